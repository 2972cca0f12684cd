/*
 * Response listing the fees of an order. Each FeelistBean holds a fee name, an amount, a creation
 * date in raw and string form, and image URLs, as public fields with getters.
 */
package qhzc.zendalia.com.bean;

import java.util.List;

public class AppOrderFeeDetaiResp {

    public List<FeelistBean> feeList;

    public List<FeelistBean> getFeeList() {
        // Has no initializer, so this returns null when the list was never filled in.
        return feeList;
    }


    public static class FeelistBean {

        public String feeName;
        public String amount;
        public String dateCreate;
        public String dateCreateStr;
        public List<String> imgUrls;

        public String getFeeName() {
            return feeName;
        }

        public String getAmount() {
            return amount;
        }

        public String getDateCreate() {
            return dateCreate;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getDateCreateStr() {
            return dateCreateStr;
        }
    }
}
