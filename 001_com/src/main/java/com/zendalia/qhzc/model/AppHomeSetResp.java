/*
 * Holds one city status entry and a list of system parameters, each a pair of key and value
 * strings, and exposes them through getters only. Nothing in these classes assigns a field, and
 * the getters return what is stored, so any of these values may be null.
 */
package com.zendalia.qhzc.model;

import java.util.List;

public class AppHomeSetResp {
    private CityStatusVoBean cityStatusVo;
    private List<SysParamList> sysParamList;

    public CityStatusVoBean getCityStatusVo() {
        return cityStatusVo;
    }

    public List<SysParamList> getSysParamList() {
        return sysParamList;
    }

    public static class CityStatusVoBean {
        private String confKey;
        private String confValue;

        public String getConfKey() {
            return confKey;
        }

        public String getConfValue() {
            return confValue;
        }
    }

    public static class SysParamList {
        private String paramValue;
        private String paramKey;

        public String getParamValue() {
            return paramValue;
        }

        public String getParamKey() {
            return paramKey;
        }
    }
}
