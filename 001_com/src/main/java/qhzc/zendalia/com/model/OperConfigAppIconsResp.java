/*
 * Wraps the list of home tab icon items; the field is package-private and exposed through a getter
 * and a setter.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class OperConfigAppIconsResp {
    List<HomeTabItemBean> operConfigAppIconsVos;

    public List<HomeTabItemBean> getOperConfigAppIconsVos() {
        return operConfigAppIconsVos;
    }

    public void setOperConfigAppIconsVos(List<HomeTabItemBean> operConfigAppIconsVos) {
        this.operConfigAppIconsVos = operConfigAppIconsVos;
    }
}
