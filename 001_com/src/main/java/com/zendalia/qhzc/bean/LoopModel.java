/*
 * Holds a list of adverts. Each advert is Parcelable and carries a picture url, a description and
 * a link url as strings, and the Parcel constructor reads the three strings in the same order that
 * writeToParcel writes them.
 */
package com.zendalia.qhzc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class LoopModel {
    public static class ModelBean {
        private List<AdvertListBean> advertList;

        public List<AdvertListBean> getAdvertList() {
            return advertList;
        }

        public static class AdvertListBean implements Parcelable {
            private String picUrl;
            /**
             * This field is public and has no getter, yet it is still parcelled, between picUrl
             * and linkUrl.
             */
            public String picDesc;
            private String linkUrl;

            public AdvertListBean() {
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            /**
             * The read order must match writeToParcel exactly; any mismatch shifts values into the
             * wrong fields.
             */
            protected AdvertListBean(Parcel in) {
                picUrl = in.readString();
                picDesc = in.readString();
                linkUrl = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(picUrl);
                dest.writeString(picDesc);
                dest.writeString(linkUrl);
            }

            @Override
            public int describeContents() {
                // Zero means the parcelled contents hold no file descriptors.
                return 0;
            }

            /**
             * Parcel rebuild hook. newArray returns an array of the given size filled with nulls.
             */
            public static final Creator<AdvertListBean> CREATOR = new Creator<AdvertListBean>() {
                @Override
                public AdvertListBean createFromParcel(Parcel source) {
                    return new AdvertListBean(source);
                }

                @Override
                public AdvertListBean[] newArray(int size) {
                    return new AdvertListBean[size];
                }
            };
        }
    }
}
