/*
 * Holds a list of adverts, each a Parcelable record of picture, link, name, key, link type and app
 * id strings. Parcelling writes the six strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.zendalia.qhzc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class AdvertiResp {
    private List<AdvertListBean> advertList;

    public List<AdvertListBean> getAdvertList() {
        return advertList;
    }

    public static class AdvertListBean implements Parcelable {
        private String picUrl;
        private String linkUrl;
        private String advertName;
        private String key;
        private String linkType;
        private String appId;

        /**
         * Builds a bean with every field null. It is needed because declaring the Parcel
         * constructor removes the implicit no-argument one.
         */
        public AdvertListBean() {
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getAdvertName() {
            return advertName;
        }

        public String getKey() {
            return key;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getAppId() {
            return appId;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing the order on
         * one side and not the other shifts values into the wrong fields.
         */
        protected AdvertListBean(Parcel in) {
            picUrl = in.readString();
            linkUrl = in.readString();
            advertName = in.readString();
            key = in.readString();
            linkType = in.readString();
            appId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(picUrl);
            dest.writeString(linkUrl);
            dest.writeString(advertName);
            dest.writeString(key);
            dest.writeString(linkType);
            dest.writeString(appId);
        }

        @Override
        public int describeContents() {
            // Zero means the parcelled contents hold no file descriptors.
            return 0;
        }

        /**
         * Lets a Parcel rebuild beans. createFromParcel calls the protected constructor, and
         * newArray returns an array of the given size filled with nulls.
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
