/*
 * Response holding the payment result voucher, with a getter but no setter.
 */
package qhzc.zendalia.com.model;

public class H5CashierDeskResp {
    //支付结果凭证
    private PayDataBean appPayVo;

    public PayDataBean getAppPayVo() {
        return appPayVo;
    }
}
