/*
 * Holds car brands, each with its list of car models. Only the two nested beans are Parcelable, so
 * a single brand or model can be written to a Parcel while the outer response cannot. Both beans
 * keep an isSelected flag beside their data, and CarBrandBean normalizes its first letter whenever
 * it is read.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandCarModelResp {
	private List<CarBrandBean> brandCarModelBaseDtos;

	public List<CarBrandBean> getBrandCarModelBaseDtos() {
		return brandCarModelBaseDtos;
	}

	public void setBrandCarModelBaseDtos(List<CarBrandBean> brandCarModelBaseDtos) {
		this.brandCarModelBaseDtos = brandCarModelBaseDtos;
	}


	/**
	 * A brand with its id, index letter and models; writeToParcel and the Parcel constructor must
	 * keep the same field order.
	 */
	public static class CarBrandBean implements Parcelable {

		private String brand;
		private String brandId;
		private String firstLetters;
		private List<CarModelBean> vmCarModelBaseDtos;
		private boolean isSelected;

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getBrandId() {
			return brandId;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

		/**
		 * Normalizes the stored field on each call: null or empty becomes "#", and a longer value
		 * is cut to its first char, so "BMW" becomes "B". The change is written back, so toString
		 * and writeToParcel show the short form only after this getter has run.
		 */
		public String getFirstLetters() {
			if(TextUtils.isEmpty(firstLetters)){
				firstLetters = "#";
			}else if(firstLetters.length()>1){
				firstLetters = firstLetters.substring(0,1);
			}
			return firstLetters;
		}

		public void setFirstLetters(String firstLetters) {
			this.firstLetters = firstLetters;
		}

		public List<CarModelBean> getVmCarModelBaseDtos() {
			return vmCarModelBaseDtos;
		}

		public void setVmCarModelBaseDtos(List<CarModelBean> vmCarModelBaseDtos) {
			this.vmCarModelBaseDtos = vmCarModelBaseDtos;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}

		@Override
		public String toString() {
			return "CarBrandBean{" +
					"brand='" + brand + '\'' +
					", brandId='" + brandId + '\'' +
					", firstLetters='" + firstLetters + '\'' +
					", vmCarModelBaseDtos=" + vmCarModelBaseDtos +
					", isSelected=" + isSelected +
					'}';
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			// Order is brand, brandId, firstLetters, models, then the flag as one byte; the
			// constructor below reads in exactly this order, so any change must be made in both.
			parcel.writeString(this.brand);
			parcel.writeString(this.brandId);
			parcel.writeString(this.firstLetters);
			// writeList writes each CarModelBean as a Parcelable value; a null list is written as
			// a -1 count.
			parcel.writeList(this.vmCarModelBaseDtos);
			parcel.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
		}

		public CarBrandBean() {
		}

		protected CarBrandBean(Parcel in) {
			this.brand = in.readString();
			this.brandId = in.readString();
			this.firstLetters = in.readString();
			// The list is always created before readList fills it, so a brand written with a null
			// model list comes back with an empty one. The CarModelBean class loader lets readList
			// find that class.
			this.vmCarModelBaseDtos = new ArrayList<CarModelBean>();
			in.readList(this.vmCarModelBaseDtos, CarModelBean.class.getClassLoader());
			this.isSelected = in.readByte() != 0;
		}

		public static final Parcelable.Creator<CarBrandBean> CREATOR = new Parcelable.Creator<CarBrandBean>() {
			@Override
			public CarBrandBean createFromParcel(Parcel source) {
				return new CarBrandBean(source);
			}

			@Override
			public CarBrandBean[] newArray(int size) {
				return new CarBrandBean[size];
			}
		};
	}

	/**
	 * One model of a brand with its code, name, feature name and selection flag.
	 */
	public static class CarModelBean implements Parcelable {
		private String carModel;
		private String modelName;
		private String featureName;
		private boolean isSelected;

		public String getCarModel() {
			return carModel;
		}

		public void setCarModel(String carModel) {
			this.carModel = carModel;
		}

		public String getModelName() {
			return modelName;
		}

		public void setModelName(String modelName) {
			this.modelName = modelName;
		}

		public String getFeatureName() {
			return featureName;
		}

		public void setFeatureName(String featureName) {
			this.featureName = featureName;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}

		@Override
		public String toString() {
			return "CarModelBean{" +
					"carModel='" + carModel + '\'' +
					", modelName='" + modelName + '\'' +
					", featureName='" + featureName + '\'' +
					", isSelected=" + isSelected +
					'}';
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(this.carModel);
			parcel.writeString(this.modelName);
			parcel.writeString(this.featureName);
			// Stored as one byte, 1 for true and 0 for false; the constructor treats any non-zero
			// byte as true.
			parcel.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
		}

		public CarModelBean() {
		}

		protected CarModelBean(Parcel in) {
			this.carModel = in.readString();
			this.modelName = in.readString();
			this.featureName = in.readString();
			this.isSelected = in.readByte() != 0;
		}

		public static final Parcelable.Creator<CarModelBean> CREATOR = new Parcelable.Creator<CarModelBean>() {
			@Override
			public CarModelBean createFromParcel(Parcel source) {
				return new CarModelBean(source);
			}

			@Override
			public CarModelBean[] newArray(int size) {
				return new CarModelBean[size];
			}
		};
	}
}
