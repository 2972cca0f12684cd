/*
 * Public-field holder for a user profile response: identity and emergency contact, account figures
 * in the nested bean, counts, and credit-score details.
 */
package cn.com.gallelia.fszl.bean;

public class InteractiveResp {

    public String name;
    public String email;
    public String cardType;
    public String cardNo;
    public String emergencyPeople;
    public String emergencyPhone;
    public AccountInfoBean accountInfo;

    public String phone;//手机号
    public String couponCount;//优惠券个数
    public String headImageUrl;//头像地址
    public String authed;//授权状态
    public String integralCount;//积分数

    public long zmaGetScoreTime;//芝麻信用分获取时间（时间戳）
    public String zmaIsMatch;//芝麻信用匹配结果
    public String zmaLevel;//芝麻信用等级
    public String zmaRemark;//芝麻信用描述信息
    public String zmaScore;//芝麻信用分


    /**
     * Static nested class, so it can be built without an outer instance. Its balances are kept as
     * strings.
     */
    public static class AccountInfoBean {

        public String accountNo;
        public String balanceAmount;
        public String frozenAmount;
        public String _view_;
    }
}
