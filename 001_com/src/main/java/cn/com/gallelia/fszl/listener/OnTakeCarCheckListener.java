/*
 * Callbacks for the take-car check: pictures submitted, back pressed, car damage reported.
 */
package cn.com.gallelia.fszl.listener;

public interface OnTakeCarCheckListener {

    /**
     * 当车辆上传图片成功时回调
     */
    public void onPicsSubmitSuccess();

    /**
     * 当后退键按下时回调
     */
    public void onBackPressed();

    /**
     * 车有损伤
     */
    void onCarDamage();
}
