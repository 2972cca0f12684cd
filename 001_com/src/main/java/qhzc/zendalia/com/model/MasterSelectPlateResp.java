/*
 * Response holding a list of plate items, each with a plate number and a state text. The toString
 * overrides nest, so logging the response prints every item's fields.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 查询车主手机号码下是否有车
 */
public class MasterSelectPlateResp {


    private List<PlateItem> list;

    public List<PlateItem> getList() {
        return list;
    }

    public void setList(List<PlateItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // List.toString calls PlateItem.toString for each element. A null list prints as
        // "list=null".
        return "MasterSelectPlateResp{" +
                "list=" + list +
                '}';
    }

    public static class  PlateItem{

        private String plateNo;
        private String stateStr;

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getStateStr() {
            return stateStr;
        }

        public void setStateStr(String stateStr) {
            this.stateStr = stateStr;
        }

        @Override
        public String toString() {
            // Quotes both values. A null field appears as 'null' in the output.
            return "PlateItem{" +
                    "plateNo='" + plateNo + '\'' +
                    ", stateStr='" + stateStr + '\'' +
                    '}';
        }
    }
}
