/*
 * Returns the entries of a data dictionary as DataDictBean key and value pairs. Each entry also
 * carries a selected flag that a list or picker can toggle.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * Description： 获取枚举字典项响应
 */
public class QueryDataDictResp {

    private List<DataDictBean> dataDictList;

    public List<DataDictBean> getDataDictList() {
        return dataDictList;
    }

    public void setDataDictList(List<DataDictBean> dataDictList) {
        this.dataDictList = dataDictList;
    }

    public static class DataDictBean {
        private String dictkey;
        private String dictValue;
        /**
         * A primitive flag that defaults to false. It is the only field that is not received text,
         * and callers change it through setSelected to mark a chosen entry.
         */
        private boolean isSelected;
        public String getDictValue() {
            return dictValue;
        }

        public void setDictValue(String dictValue) {
            this.dictValue = dictValue;
        }

        public String getDictkey() {
            return dictkey;
        }

        public void setDictkey(String dictkey) {
            this.dictkey = dictkey;
        }

        /**
         * Bean-style accessor pair: isSelected() reads the flag and setSelected(boolean) writes
         * it.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
