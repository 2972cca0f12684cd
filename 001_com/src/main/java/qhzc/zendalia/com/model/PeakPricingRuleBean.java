/*
 * Holds one peak-period pricing rule as strings and is Serializable so it can travel in an Intent
 * or Bundle. The per-km and per-minute getters return the discounted price when the caller asks
 * for it and one is present, otherwise the peak price; original prices have their own getters.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 高峰期规则
 */
public class PeakPricingRuleBean implements Serializable {

    private String period;//高峰期时段(格式:0700-1000；0700-1000,1800-1900)
    private String priceOfKm;//高峰期里程费（元/千米）
    private String priceOfKmOriginal;//原里程费
    private String priceOfKmDisPrice;//折扣后里程费
    private String priceOfMinute;//高峰期时长费（元/分钟）
    private String priceOfMinuteOriginal;//原时长费
    private String priceOfMinuteDisPrice;//折扣后时长费

    public String getPeriod() {
        return period;
    }

    /**
     * Example: with isDisPrice true and priceOfKmDisPrice "" or null, this falls back to
     * priceOfKm, which may itself be null.
     */
    public String getPriceOfKm(boolean isDisPrice) {
        if (isDisPrice && !TextUtils.isEmpty(priceOfKmDisPrice)) {
            return priceOfKmDisPrice;
        }
        return priceOfKm;
    }

    public String getPriceOfMinute(boolean isDisPrice) {
        if (isDisPrice && !TextUtils.isEmpty(priceOfMinuteDisPrice)) {
            return priceOfMinuteDisPrice;
        }
        return priceOfMinute;
    }

    public String getPriceOfKmOriginal() {
        return priceOfKmOriginal;
    }

    public String getPriceOfMinuteOriginal() {
        return priceOfMinuteOriginal;
    }
}
