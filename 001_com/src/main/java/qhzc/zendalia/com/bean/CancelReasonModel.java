/*
 * Nests a list of key and value entries inside ModelBean. With no setters or constructors, the
 * private fields are set only by reflection.
 */
package qhzc.zendalia.com.bean;

import java.util.List;

public class CancelReasonModel {
    public static class ModelBean {
        private List<ConfigDictBean> configDict;

        public List<ConfigDictBean> getConfigDict() {
            // Null when nothing filled the list.
            return configDict;
        }

        public static class ConfigDictBean {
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
