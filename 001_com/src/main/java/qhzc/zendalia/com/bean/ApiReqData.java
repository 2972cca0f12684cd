/*
 * Carries per-request display options: whether to show a loading dialog, whether it can be
 * cancelled, the isHideWithSuccess flag, and an int ACTION code. Each constructor sets only the
 * values it takes, so the rest keep their defaults of false, false, true and 111.
 */
package qhzc.zendalia.com.bean;

public class ApiReqData {
    //显示Loading对话框
    private boolean isShowLoading;
    //dialog  取消
    private boolean dialogCancelable;
    //隐藏之前的Loading 对话框
    private boolean isHideWithSuccess = true;
    //请求，获取错误提示时，提示
    private int ACTION = 111;

    public ApiReqData() {
    }

    public ApiReqData(int ACTION) {
        this.ACTION = ACTION;
    }

    /**
     * Sets only the loading flag; cancelable stays false and ACTION stays 111.
     */
    public ApiReqData(boolean loading) {
        this.isShowLoading = loading;
    }

    public ApiReqData(boolean loading, boolean cancelable) {
        this.isShowLoading = loading;
        this.dialogCancelable = cancelable;
    }

    public ApiReqData(boolean loading, boolean cancelable, int ACTION) {
        this.dialogCancelable = cancelable;
        this.isShowLoading = loading;
        this.ACTION = ACTION;
    }

    public ApiReqData(boolean loading, boolean cancelable, boolean isHideWithSuccess, int ACTION) {
        this.isShowLoading = loading;
        this.dialogCancelable = cancelable;
        this.isHideWithSuccess = isHideWithSuccess;
        this.ACTION = ACTION;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    public boolean isDialogCancelable() {
        return dialogCancelable;
    }

    public void setDialogCancelable(boolean dialogCancelable) {
        this.dialogCancelable = dialogCancelable;
    }

    public boolean isHideWithSuccess() {
        return isHideWithSuccess;
    }

    public void setHideWithSuccess(boolean hideWithSuccess) {
        isHideWithSuccess = hideWithSuccess;
    }

    public int getACTION() {
        return ACTION;
    }

    /**
     * Returns this so calls can be chained, unlike the boolean setters, which return void.
     */
    public ApiReqData setACTION(int ACTION) {
        this.ACTION = ACTION;
        return this;
    }
}
