/*
 * Wraps ShortPackageListBean entries; getPackageList returns the stored list, which may be null.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class ShortPackageRuleBean {


    private List<ShortPackageListBean> packageList;

    public List<ShortPackageListBean> getPackageList() {
        return packageList;
    }

}
