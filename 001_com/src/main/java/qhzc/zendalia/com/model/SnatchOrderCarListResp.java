/*
 * Holds one page of a car list response: the page number, the total count and the cars on that
 * page. The outer response and each car bean are Parcelable. The outer writeToParcel writes pageNo
 * and total, then the list as a typed list. The Parcel constructor reads them back in the same
 * order and rebuilds each car through SnatchOrderCarBean.CREATOR. Cars store coordinates as
 * strings; getLat and getLon turn them into doubles and fall back to 0 when they cannot be parsed.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SnatchOrderCarListResp implements Parcelable {

  private int pageNo;
  private int total;
  /**
   * A null list written by writeTypedList comes back as null from createTypedArrayList, so readers
   * must null-check it.
   */
  private List<SnatchOrderCarBean> list;

  public int getPageNo() {
    return pageNo;
  }

  public void setPageNo(int pageNo) {
    this.pageNo = pageNo;
  }

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public List<SnatchOrderCarBean> getList() {
    return list;
  }

  public void setList(List<SnatchOrderCarBean> list) {
    this.list = list;
  }

  /**
   * Prints the list through each bean's own toString, so every car on the page appears inline.
   */
  @Override
  public String toString() {
    return "SnatchOrderCarListResp{" +
        "pageNo=" + pageNo +
        ", total=" + total +
        ", list=" + list +
        '}';
  }

  public static class SnatchOrderCarBean implements Parcelable {
    private String modelLevel;
    private String modelName;
    private String carId;
    private String carModel;
    private String featureName;
    private String fileUrl;
    private String plateNo;
    private String state;
    private String stateStr;
    private String umNo;
    private String cityId;
    private String latitude;
    private String longitude;
    private String addressDetail;
    private String addressSimple;
    private String updatedBy;
    /**
     * Boolean selection state, read by isSelected and changed by setSelected; it starts false.
     */
    private boolean isSelected;
    private String seats;
    private String dateUpdated;
    private String dateCreated;
    private String createdBy;
    private String brandId;

    public boolean isSelected() {
      return isSelected;
    }

    public void setSelected(boolean selected) {
      isSelected = selected;
    }

    public String getModelLevel() {
      return modelLevel;
    }

    public void setModelLevel(String modelLevel) {
      this.modelLevel = modelLevel;
    }

    public String getModelName() {
      return modelName;
    }

    public void setModelName(String modelName) {
      this.modelName = modelName;
    }

    public String getCarId() {
      return carId;
    }

    public void setCarId(String carId) {
      this.carId = carId;
    }

    public String getCarModel() {
      return carModel;
    }

    public void setCarModel(String carModel) {
      this.carModel = carModel;
    }

    public String getFeatureName() {
      return featureName;
    }

    public void setFeatureName(String featureName) {
      this.featureName = featureName;
    }

    public String getFileUrl() {
      return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
      this.fileUrl = fileUrl;
    }

    public String getPlateNo() {
      return plateNo;
    }

    public void setPlateNo(String plateNo) {
      this.plateNo = plateNo;
    }

    public String getState() {
      return state;
    }

    public void setState(String state) {
      this.state = state;
    }

    public String getStateStr() {
      return stateStr;
    }

    public void setStateStr(String stateStr) {
      this.stateStr = stateStr;
    }

    public String getUmNo() {
      return umNo;
    }

    public void setUmNo(String umNo) {
      this.umNo = umNo;
    }

    public String getCityId() {
      return cityId;
    }

    public void setCityId(String cityId) {
      this.cityId = cityId;
    }

    /**
     * Parses latitude as a double. A null value throws NullPointerException and non-numeric text
     * throws NumberFormatException; both are caught and turned into 0, so 0 cannot be told apart
     * from a missing coordinate. Example: "31.23" gives 31.23, and "abc" gives 0.
     */
    public double getLat() {
      try {
        return Double.parseDouble(latitude);
      } catch (Exception e) {
        return 0;
      }
    }

    public String getLatitude() {
      return latitude;
    }

    public void setLatitude(String latitude) {
      this.latitude = latitude;
    }

    /**
     * Same fallback as getLat, for longitude: "121.47" yields 121.47, while null or text such as
     * "east" yields 0.
     */
    public double getLon() {
      try {
        return Double.parseDouble(longitude);
      } catch (Exception e) {
        return 0;
      }
    }

    public String getLongitude() {
      return longitude;
    }

    public void setLongitude(String longitude) {
      this.longitude = longitude;
    }

    public String getAddressDetail() {
      return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
      this.addressDetail = addressDetail;
    }

    public String getAddressSimple() {
      return addressSimple;
    }

    public void setAddressSimple(String addressSimple) {
      this.addressSimple = addressSimple;
    }

    public String getUpdatedBy() {
      return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
      this.updatedBy = updatedBy;
    }

    public String getSeats() {
      return seats;
    }

    public void setSeats(String seats) {
      this.seats = seats;
    }

    public String getDateUpdated() {
      return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
      this.dateUpdated = dateUpdated;
    }

    public String getDateCreated() {
      return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
      this.dateCreated = dateCreated;
    }

    public String getCreatedBy() {
      return createdBy;
    }

    public void setCreatedBy(String createdBy) {
      this.createdBy = createdBy;
    }

    public String getBrandId() {
      return brandId;
    }

    public void setBrandId(String brandId) {
      this.brandId = brandId;
    }

    /**
     * brandId is printed without quotes, unlike the other string fields, so brandId "7" shows as
     * brandId=7.
     */
    @Override
    public String toString() {
      return "SnatchOrderCarBean{" +
          "modelLevel='" + modelLevel + '\'' +
          ", modelName='" + modelName + '\'' +
          ", carId='" + carId + '\'' +
          ", carModel='" + carModel + '\'' +
          ", featureName='" + featureName + '\'' +
          ", fileUrl='" + fileUrl + '\'' +
          ", plateNo='" + plateNo + '\'' +
          ", state='" + state + '\'' +
          ", stateStr='" + stateStr + '\'' +
          ", umNo='" + umNo + '\'' +
          ", cityId='" + cityId + '\'' +
          ", latitude='" + latitude + '\'' +
          ", longitude='" + longitude + '\'' +
          ", addressDetail='" + addressDetail + '\'' +
          ", addressSimple='" + addressSimple + '\'' +
          ", seats='" + seats + '\'' +
          ", brandId=" + brandId +
          '}';
    }

    /**
     * Empty constructor for building a bean through setters; the protected Parcel constructor is
     * the other way in.
     */
    public SnatchOrderCarBean() {
    }

    /**
     * Framework hook, also passed to createTypedArrayList by the outer class to rebuild each car
     * from the parcel.
     */
    public static final Parcelable.Creator<SnatchOrderCarBean> CREATOR = new Parcelable.Creator<SnatchOrderCarBean>() {
      @Override
      public SnatchOrderCarBean createFromParcel(Parcel source) {
        return new SnatchOrderCarBean(source);
      }

      @Override
      public SnatchOrderCarBean[] newArray(int size) {
        return new SnatchOrderCarBean[size];
      }
    };

    /**
     * 0 means no file descriptors or other special objects are written.
     */
    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Writes seventeen string fields in a fixed order. The Parcel constructor must read the same
     * fields in the same order, because a parcel carries no field names and one shift misassigns
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.modelLevel);
      dest.writeString(this.modelName);
      dest.writeString(this.carId);
      dest.writeString(this.carModel);
      dest.writeString(this.featureName);
      dest.writeString(this.fileUrl);
      dest.writeString(this.plateNo);
      dest.writeString(this.state);
      dest.writeString(this.stateStr);
      dest.writeString(this.umNo);
      dest.writeString(this.cityId);
      dest.writeString(this.latitude);
      dest.writeString(this.longitude);
      dest.writeString(this.addressDetail);
      dest.writeString(this.addressSimple);
      dest.writeString(this.seats);
      dest.writeString(this.brandId);
    }

    /**
     * Mirror of writeToParcel: reads the same seventeen strings in the same order, starting with
     * modelLevel and ending with brandId.
     */
    protected SnatchOrderCarBean(Parcel in) {
      this.modelLevel = in.readString();
      this.modelName = in.readString();
      this.carId = in.readString();
      this.carModel = in.readString();
      this.featureName = in.readString();
      this.fileUrl = in.readString();
      this.plateNo = in.readString();
      this.state = in.readString();
      this.stateStr = in.readString();
      this.umNo = in.readString();
      this.cityId = in.readString();
      this.latitude = in.readString();
      this.longitude = in.readString();
      this.addressDetail = in.readString();
      this.addressSimple = in.readString();
      this.seats = in.readString();
      this.brandId = in.readString();
    }
  }

  /**
   * Rebuilds a whole page from a parcel via the protected constructor; newArray only allocates an
   * array of nulls.
   */
  public static final Parcelable.Creator<SnatchOrderCarListResp> CREATOR = new Parcelable.Creator<SnatchOrderCarListResp>() {
    @Override
    public SnatchOrderCarListResp createFromParcel(Parcel source) {
      return new SnatchOrderCarListResp(source);
    }

    @Override
    public SnatchOrderCarListResp[] newArray(int size) {
      return new SnatchOrderCarListResp[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * pageNo and total go first as ints, then the list. writeTypedList calls each car's
   * writeToParcel, so changing the bean layout changes this parcel too.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.pageNo);
    dest.writeInt(this.total);
    dest.writeTypedList(this.list);
  }

  /**
   * Empty constructor for filling the page through setters.
   */
  public SnatchOrderCarListResp() {
  }

  /**
   * Reads the two ints before the list, matching the write order. createTypedArrayList applies
   * SnatchOrderCarBean.CREATOR to each element.
   */
  protected SnatchOrderCarListResp(Parcel in) {
    this.pageNo = in.readInt();
    this.total = in.readInt();
    this.list = in.createTypedArrayList(SnatchOrderCarBean.CREATOR);
  }
}
