/*
 * Groups a boolean flag and four bean references, each exposed by a getter. All but
 * hourRentAmountVo also have setters.
 */
package qhzc.zendalia.com.model;

import qhzc.zendalia.com.model.hourRent.HourRentAmountVoBean;

/**
 * Holds separate rule objects. Each one is null when the response leaves it out.
 */
public class CustomedNowUseLeaseAmountInfoResp {

    /**
     * A primitive boolean, so it reads false when never set. Its setter is named
     * setRecommendDiscountActivitysSuccess, without the is prefix the getter keeps.
     */
    private boolean isRecommendDiscountActivitysSuccess;
    private SharePriceRuleBean sharePriceRule;
    private ShortPackageRuleBean shortPackageRule;
    /**
     * No setter exists, so code in this class never assigns it. It is null unless set by
     * reflection.
     */
    private HourRentAmountVoBean hourRentAmountVo;
    /**
     * Shares EnterpriseBenefitsBean with other code. Its rule checks, such as
     * isEnterpriseAndConpon, are read through getUmEnterpriseBenefits.
     */
    private EnterpriseBenefitsBean umEnterpriseBenefits;

    public boolean isRecommendDiscountActivitysSuccess() {
        return isRecommendDiscountActivitysSuccess;
    }

    public void setRecommendDiscountActivitysSuccess(boolean recommendDiscountActivitysSuccess) {
        isRecommendDiscountActivitysSuccess = recommendDiscountActivitysSuccess;
    }

    public SharePriceRuleBean getSharePriceRule() {
        return sharePriceRule;
    }

    public void setSharePriceRule(SharePriceRuleBean sharePriceRule) {
        this.sharePriceRule = sharePriceRule;
    }

    public HourRentAmountVoBean getHourRentAmountVo() {
        return hourRentAmountVo;
    }

    public ShortPackageRuleBean getShortPackageRule() {
        return shortPackageRule;
    }

    public void setShortPackageRule(ShortPackageRuleBean shortPackageRule) {
        this.shortPackageRule = shortPackageRule;
    }

    public EnterpriseBenefitsBean getUmEnterpriseBenefits() {
        return umEnterpriseBenefits;
    }

    public void setUmEnterpriseBenefits(EnterpriseBenefitsBean umEnterpriseBenefits) {
        this.umEnterpriseBenefits = umEnterpriseBenefits;
    }
}
