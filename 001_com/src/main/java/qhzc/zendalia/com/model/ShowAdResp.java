/*
 * Holds the ad entries returned for display, each with a name, picture, link, ordering key and
 * end-time fields. Entries implement Parcelable: writeToParcel emits fields in a fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR is the hook the framework
 * calls to rebuild an entry.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShowAdResp {
  private List<AdvertListBean> advertList;

  public List<AdvertListBean> getAdvertList() {
    return advertList;
  }

  public void setAdvertList(List<AdvertListBean> advertList) {
    this.advertList = advertList;
  }

  public static class AdvertListBean implements Parcelable {
    private String advertName;
    private String picDesc;
    private String picUrl;
    private String advertSeq;
    /**
     * The only field written and read as a long; it sits fifth in both the write sequence and the
     * read sequence.
     */
    private long endTimeDate;
    private String linkUrl;
    private String endTime;
    private String key;
    private String linkType;
    private String appId;

    public String getAdvertName() {
      return advertName;
    }

    public void setAdvertName(String advertName) {
      this.advertName = advertName;
    }

    public String getPicDesc() {
      return picDesc;
    }

    public void setPicDesc(String picDesc) {
      this.picDesc = picDesc;
    }

    public String getPicUrl() {
      return picUrl;
    }

    public void setPicUrl(String picUrl) {
      this.picUrl = picUrl;
    }

    public String getAdvertSeq() {
      return advertSeq;
    }

    public void setAdvertSeq(String advertSeq) {
      this.advertSeq = advertSeq;
    }

    public long getEndTimeDate() {
      return endTimeDate;
    }

    public void setEndTimeDate(long endTimeDate) {
      this.endTimeDate = endTimeDate;
    }

    public String getLinkUrl() {
      return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
      this.linkUrl = linkUrl;
    }

    public String getEndTime() {
      return endTime;
    }

    public void setEndTime(String endTime) {
      this.endTime = endTime;
    }

    public String getKey() {
      return key;
    }

    public void setKey(String key) {
      this.key = key;
    }

    /**
     * Empty constructor for building an entry through setters, alongside the protected Parcel
     * constructor.
     */
    public AdvertListBean() {
    }

    public String getLinkType() {
      return linkType;
    }

    public void setLinkType(String linkType) {
      this.linkType = linkType;
    }

    public String getAppId() {
      return appId;
    }

    public void setAppId(String appId) {
      this.appId = appId;
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<AdvertListBean> CREATOR = new Parcelable.Creator<AdvertListBean>() {
      @Override
      public AdvertListBean createFromParcel(Parcel source) {
        return new AdvertListBean(source);
      }

      @Override
      public AdvertListBean[] newArray(int size) {
        return new AdvertListBean[size];
      }
    };

    /**
     * 0 means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * The order here is a contract with the Parcel constructor. A parcel carries no field names,
     * so a write added or moved without the matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.advertName);
      dest.writeString(this.picDesc);
      dest.writeString(this.picUrl);
      dest.writeString(this.advertSeq);
      dest.writeLong(this.endTimeDate);
      dest.writeString(this.linkUrl);
      dest.writeString(this.endTime);
      dest.writeString(this.key);
    }

    /**
     * Mirror of writeToParcel, reading the same eight values in the same order.
     */
    protected AdvertListBean(Parcel in) {
      this.advertName = in.readString();
      this.picDesc = in.readString();
      this.picUrl = in.readString();
      this.advertSeq = in.readString();
      this.endTimeDate = in.readLong();
      this.linkUrl = in.readString();
      this.endTime = in.readString();
      this.key = in.readString();
    }
  }
}
