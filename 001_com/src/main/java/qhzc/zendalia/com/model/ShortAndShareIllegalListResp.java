/*
 * Holds a list of IllegalBean entries; the getter returns the stored list, which may be null.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class ShortAndShareIllegalListResp {

    private List<IllegalBean> illeagalList;

    public List<IllegalBean> getIlleagalList() {
        return illeagalList;
    }

    public void setIlleagalList(List<IllegalBean> illeagalList) {
        this.illeagalList = illeagalList;
    }
}
