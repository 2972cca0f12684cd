/*
 * Read-only dictionary result: a list of ConfigDictListBean entries, each carrying a profession
 * list and an education list of dictKey/dictValue string pairs.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryMulitDicListResp {
    private List<ConfigDictListBean> configDictList;

    public List<ConfigDictListBean> getConfigDictList() {
        return configDictList;
    }

    /**
     * Each entry holds both lists at once; either may be null because nothing here assigns them.
     */
    public static class ConfigDictListBean {
        private List<ProfessionBean> profession;
        private List<EducationBean> education;

        public List<ProfessionBean> getProfession() {
            return profession;
        }

        public List<EducationBean> getEducation() {
            return education;
        }

        /**
         * Has the same shape as ProfessionBean but is a distinct type, so the two lists are not
         * interchangeable.
         */
        public static class EducationBean {
            private String dictKey;
            private String dictValue;

            public String getDictKey() {
                return dictKey;
            }

            public String getDictValue() {
                return dictValue;
            }
        }

        public static class ProfessionBean {
            private String dictValue;
            private String dictKey;

            public String getDictValue() {
                return dictValue;
            }

            public String getDictKey() {
                return dictKey;
            }
        }
    }
}
