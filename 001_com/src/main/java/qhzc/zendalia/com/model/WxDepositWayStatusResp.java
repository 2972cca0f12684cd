/*
 * Serializable response saying whether a deposit-free option is offered.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.io.Serializable;

public class WxDepositWayStatusResp implements Serializable {

    /**
     * 0  不支持微信免押  1：支持微信免押
     */
    private String supportUnneedDeposit;


    /**
     * Returns true for anything except exactly "0", so null or empty also show the option.
     */
    public boolean isShowWxDepositWay() {
        return !TextUtils.equals(supportUnneedDeposit, "0");
    }
}
