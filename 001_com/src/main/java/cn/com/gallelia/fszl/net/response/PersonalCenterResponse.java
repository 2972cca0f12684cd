/*
 * Adds one PersonalCenterBean payload to NetResponse. The getter and setter simply pass the
 * reference through, and it is null until assigned.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.PersonalCenterBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class PersonalCenterResponse extends NetResponse {

    private PersonalCenterBean data;

    public PersonalCenterBean getData() {
        return data;
    }

    public void setData(PersonalCenterBean data) {
        this.data = data;
    }
}
