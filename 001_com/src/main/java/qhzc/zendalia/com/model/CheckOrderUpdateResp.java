/*
 * Response on whether an order may be changed, with package, product, coupon, promotion and
 * relation details. canChange turns the raw canUpdate string into a flag, and getOptionsCode gives
 * callers their own copy of the optional code list.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckOrderUpdateResp  {
    private String customPackageId;// 套餐Id
    private String productDesc;
    private String orderRelationType;//01-普通逻辑订单 , 02-凭证订单
    private String newCouponId; //下单营销红包Id
    private Promotion promotionInfo;//下单优惠券
    private String canUpdate;//当前订单是否能变更车型，0-否1-是
    private String canUpdateNum;//当前订单用户修改的次数
    private List<String> optionalCodeList;

    /**
     * Builds a new ArrayList on every call, so callers can change the result without touching
     * optionalCodeList.
     */
    public ArrayList<String> getOptionsCode(){
        ArrayList<String> list = new ArrayList<>();
        // A null source list gives an empty list, never null.
        if(optionalCodeList==null)return list;
        list.addAll(optionalCodeList);
        return list;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public Promotion getPromotion() {
        return promotionInfo;
    }

    /**
     * Despite its name, this stores the whole Promotion object in promotionInfo.
     */
    public void setPromotionId(Promotion promotionInfo) {
        this.promotionInfo = promotionInfo;
    }


    public String getNewCouponId() {
        return newCouponId;
    }

    public void setNewCouponId(String newCouponId) {
        this.newCouponId = newCouponId;
    }


    /**
     * 订单能否变更
     */
    public boolean canChange() {
        // Only "1" means changeable; "0", null or other text all give false.
        return TextUtils.equals(canUpdate, "1");
    }

    /**
     * 修订次数
     */
    public String getCanUpdateNum() {
        // Returned as the raw string, unparsed; a null or non-numeric value passes through
        // unchanged.
        return  canUpdateNum;
    }

    public void setCanUpdateNum(String canUpdateNum) {
        this.canUpdateNum = canUpdateNum;
    }


    public String getCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(String canUpdate) {
        this.canUpdate = canUpdate;
    }

    public String getOrderRelationType() {
        return orderRelationType;
    }

    public void setOrderRelationType(String orderRelationType) {
        this.orderRelationType = orderRelationType;
    }

    public String getCustomPackageId() {
        return customPackageId;
    }

    public void setCustomPackageId(String customPackageId) {
        this.customPackageId = customPackageId;
    }
}
