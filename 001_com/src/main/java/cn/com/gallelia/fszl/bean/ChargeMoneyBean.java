package cn.com.gallelia.fszl.bean;

/**
 * 充值金额界面需要的参数
 */

public class ChargeMoneyBean {
    public double chargeMoney;//充值金额
    public int requestCode;//请求码
    /**
     * Defaults to true, so the amount stays editable unless a caller turns it off.
     */
    public boolean isEnableModify = true;//是否可以修改金额
}
