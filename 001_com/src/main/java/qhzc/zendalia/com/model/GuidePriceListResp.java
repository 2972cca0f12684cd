/*
 * Holds a list of guide-price entries, each describing one car model level with its id, version,
 * level code and name, average daily amount and description, all as strings. Each TpGuidePriceBean
 * implements Android's Parcelable, so single entries can be passed between components; the outer
 * response is not Parcelable. Writing and reading a bean go through writeToParcel and the Parcel
 * constructor, which must handle the six fields in the same order.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GuidePriceListResp {

    /**
     * guidePriceId : 96333d0c5a8b491bafa5dc3e560e16b0
     * version : bficD3PtrE
     * carModelLevel : XMJ
     * carModelLevelName : 小面级
     * avgDayAmount : 123.00
     * productDesc : 最便宜的车型
     */

    private List<TpGuidePriceBean> list;

    /**
     * Returns the stored list, or null when the response had no list.
     */
    public List<TpGuidePriceBean> getList() {
        return list;
    }

    public void setList(List<TpGuidePriceBean> list) {
        this.list = list;
    }

    public static class TpGuidePriceBean implements Parcelable {
            /**
         * guidePriceId : 96333d0c5a8b491bafa5dc3e560e16b0
         * version : bficD3PtrE
         * carModelLevel : XMJ
         * carModelLevelName : 小面级
         * avgDayAmount : 123.00
         * productDesc : 最便宜的车型
             */
        private String guidePriceId;
        private String version;
        private String carModelLevel;
        private String carModelLevelName;
        /**
         * Kept as text, e.g. "123.00" in the sample above, so parse it before doing arithmetic.
         */
        private String avgDayAmount;
        private String productDesc;

        public String getGuidePriceId() {
            return guidePriceId;
        }

        public void setGuidePriceId(String guidePriceId) {
            this.guidePriceId = guidePriceId;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getCarModelLevel() {
            return carModelLevel;
        }

        public void setCarModelLevel(String carModelLevel) {
            this.carModelLevel = carModelLevel;
        }

        public String getCarModelLevelName() {
            return carModelLevelName;
        }

        public void setCarModelLevelName(String carModelLevelName) {
            this.carModelLevelName = carModelLevelName;
        }

        public String getAvgDayAmount() {
            return avgDayAmount;
        }

        public void setAvgDayAmount(String avgDayAmount) {
            this.avgDayAmount = avgDayAmount;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        /**
         * Leaves all six fields null until setters fill them.
         */
        public TpGuidePriceBean() {

        }

        @Override
        public int describeContents() {
            // Returning 0 tells Android the parcel holds no special objects such as file
            // descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the parcel layout: guidePriceId, version, carModelLevel,
            // carModelLevelName, avgDayAmount, productDesc. A new field must be added here and in
            // the Parcel constructor at the same position.
            dest.writeString(this.guidePriceId);
            dest.writeString(this.version);
            dest.writeString(this.carModelLevel);
            dest.writeString(this.carModelLevelName);
            dest.writeString(this.avgDayAmount);
            dest.writeString(this.productDesc);
        }

        /**
         * Reads in exactly the order writeToParcel wrote. Swapping two lines would put one field's
         * value into the other with no error, since all six are strings.
         */
        protected TpGuidePriceBean(Parcel in) {
            this.guidePriceId = in.readString();
            this.version = in.readString();
            this.carModelLevel = in.readString();
            this.carModelLevelName = in.readString();
            this.avgDayAmount = in.readString();
            this.productDesc = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild beans from a
         * parcel. newArray returns an array of the given size filled with nulls.
         */
        public static final Creator<TpGuidePriceBean> CREATOR = new Creator<TpGuidePriceBean>() {
            @Override
            public TpGuidePriceBean createFromParcel(Parcel source) {
                return new TpGuidePriceBean(source);
            }

            @Override
            public TpGuidePriceBean[] newArray(int size) {
                return new TpGuidePriceBean[size];
            }
        };
    }
}
