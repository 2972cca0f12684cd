/*
 * Wraps one list of MedalBean entries, which is null when the response has no resultList key.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryCurrentAchieveByUmNoResp {


    private List<MedalBean> resultList;

    public List<MedalBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<MedalBean> resultList) {
        this.resultList = resultList;
    }

}
