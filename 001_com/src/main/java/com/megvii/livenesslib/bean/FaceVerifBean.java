/*
 * Holds six strings describing a face verification result and lets Android move them between
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor. If either
 * order changes without the other, values land in the wrong fields. toString lists every field for
 * logging.
 */
package com.megvii.livenesslib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceVerifBean implements Parcelable {

    private String  reviewType;
    /**
     * headImgUrl, detla and headBestStr start as empty strings, while reviewType, headEnvStr and
     * headActionStr start as null. Parcel passes nulls through writeString and readString, so a
     * null field stays null after unparcelling.
     */
    private String headImgUrl ="" ;
    private String detla ="";
    private String headBestStr ="";
    private String headEnvStr;
    private String headActionStr;

    public FaceVerifBean() {
    }


    /**
     * Must read in the same sequence as writeToParcel: reviewType, headImgUrl, detla, headBestStr,
     * headEnvStr, headActionStr.
     */
    protected FaceVerifBean(Parcel in) {
        reviewType = in.readString();
        headImgUrl = in.readString();
        detla = in.readString();
        headBestStr = in.readString();
        headEnvStr = in.readString();
        headActionStr = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<FaceVerifBean> CREATOR = new Creator<FaceVerifBean>() {
        @Override
        public FaceVerifBean createFromParcel(Parcel in) {
            return new FaceVerifBean(in);
        }

        @Override
        public FaceVerifBean[] newArray(int size) {
            return new FaceVerifBean[size];
        }
    };



    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getDetla() {
        return detla;
    }

    public void setDetla(String detla) {
        this.detla = detla;
    }


    public String getHeadBestStr() {
        return headBestStr;
    }

    public void setHeadBestStr(String headBestStr) {
        this.headBestStr = headBestStr;
    }

    public String getHeadEnvStr() {
        return headEnvStr;
    }

    public void setHeadEnvStr(String headEnvStr) {
        this.headEnvStr = headEnvStr;
    }

    public String getHeadActionStr() {
        return headActionStr;
    }

    public void setHeadActionStr(String headActionStr) {
        this.headActionStr = headActionStr;
    }

    @Override
    public String toString() {
        return "FaceVerifBean{" +
                "reviewType='" + reviewType + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", detla='" + detla + '\'' +
                ", headBestStr='" + headBestStr + '\'' +
                ", headEnvStr='" + headEnvStr + '\'' +
                ", headActionStr='" + headActionStr + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reviewType);
        dest.writeString(headImgUrl);
        dest.writeString(detla);
        dest.writeString(headBestStr);
        dest.writeString(headEnvStr);
        dest.writeString(headActionStr);
    }
}
