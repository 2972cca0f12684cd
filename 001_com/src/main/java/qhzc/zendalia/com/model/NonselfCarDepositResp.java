/*
 * Holds deposit details for a non-self-operated car and turns noDepositStatus into a yes/no flag
 * for showing the Zm pay way.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class NonselfCarDepositResp {
    private String carId;
    private String illeagalDeposit;
    /**
     * Returns true only when noDepositStatus is exactly "1"; null, empty or any other value gives
     * false, and TextUtils.equals handles null without throwing.
     */
    public boolean isShowZmPayWay() {
        return TextUtils.equals(this.noDepositStatus,"1");
    }
    private String noDepositStatus;
    private String offlineDeposit;
    private String offlineDepositDesc;
    private String tipsOfflineDeposit;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getOfflineDeposit() {
        return offlineDeposit;
    }

    public void setOfflineDeposit(String offlineDeposit) {
        this.offlineDeposit = offlineDeposit;
    }

    public String getOfflineDepositDesc() {
        return offlineDepositDesc;
    }

    public void setOfflineDepositDesc(String offlineDepositDesc) {
        this.offlineDepositDesc = offlineDepositDesc;
    }

    public String getTipsOfflineDeposit() {
        return tipsOfflineDeposit;
    }

    public String getIlleagalDeposit() {
        return illeagalDeposit;
    }

    public void setTipsOfflineDeposit(String tipsOfflineDeposit) {
        this.tipsOfflineDeposit = tipsOfflineDeposit;
    }
}
