/*
 * Usable only when the flag equals "1" and remainSeconds exceeds 0; ("1", 0) or (null, 30) gives
 * false.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class QueryRedEnvelopeCityResp {
    private String isRedEnvelopeCity;
    private int remainSeconds;

    // 是否是可用的红包城市
    public boolean isValidRedEnvelopeCity() {
        return TextUtils.equals(isRedEnvelopeCity,"1") && remainSeconds > 0;
    }

    public int getRemainSeconds() {
        return remainSeconds;
    }
}
