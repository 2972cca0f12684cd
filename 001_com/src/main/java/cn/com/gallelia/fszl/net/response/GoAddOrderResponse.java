/*
 * Extends NetResponse with a payload typed as the concrete ArrayList of CarVoBean, rather than the
 * List interface. The reference is stored and returned unchanged.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.CarVoBean;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.ArrayList;

public class GoAddOrderResponse extends NetResponse {

    private ArrayList<CarVoBean> data;

    public ArrayList<CarVoBean> getData() {
        return data;
    }

    public void setData(ArrayList<CarVoBean> data) {
        this.data = data;
    }
}
