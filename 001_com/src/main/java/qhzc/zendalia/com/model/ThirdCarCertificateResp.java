/*
 * Read-only view of a car's commercial insurance, compulsory insurance and license status. Each
 * has date strings, an expiry flag and a picture list, and there is also a car picture list.
 * Expiry arrives as ints, and the is...Expired methods turn them into booleans, treating any
 * nonzero value as expired.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 车辆保险信息
 */

public class ThirdCarCertificateResp {
	private String carId;
	private String commercialCompany;
	private String commercialEndDateStr;
	/**
	 * 0 means not expired; isCommercialExpired reports true for 1 and equally for any other
	 * nonzero value, such as 2 or -1.
	 */
	private int commercialIsExpired;
	private String commercialStartDateStr;
	private String compulsoryEndDateStr;
	private int compulsoryIsExpired;
	private String compulsoryStartDateStr;
	/**
	 * Exposed through isCommitAdjust; it stays false when never filled.
	 */
	private boolean isCommitAdjust;
	private int licenseIsExpired;
	private String licenseValidityTimeStr;
	/**
	 * Picture lists stay null when never filled, so callers iterating them need a null check.
	 */
	private List<CarAdjustPicBean> carList;
	private List<CarAdjustPicBean> commercialList;
	private List<CarAdjustPicBean> compulsoryList;
	private List<CarAdjustPicBean> licenseList;

	public String getCarId() {
		return carId;
	}

	public boolean isCommitAdjust() {
		return isCommitAdjust;
	}

	public List<CarAdjustPicBean> getCarList() {
		return carList;
	}

	public String getCommercialCompany() {
		return commercialCompany;
	}

	public String getCommercialEndDateStr() {
		return commercialEndDateStr;
	}

	public boolean isCommercialExpired() {
		return commercialIsExpired != 0;
	}

	public List<CarAdjustPicBean> getCommercialList() {
		return commercialList;
	}

	public String getCommercialStartDateStr() {
		return commercialStartDateStr;
	}

	public String getCompulsoryEndDateStr() {
		return compulsoryEndDateStr;
	}

	public boolean isCompulsoryExpired() {
		return compulsoryIsExpired != 0;
	}

	public List<CarAdjustPicBean> getCompulsoryList() {
		return compulsoryList;
	}

	public String getCompulsoryStartDateStr() {
		return compulsoryStartDateStr;
	}

	public boolean isLicenseExpired() {
		return licenseIsExpired != 0;
	}

	public List<CarAdjustPicBean> getLicenseList() {
		return licenseList;
	}

	public String getLicenseValidityTimeStr() {
		return licenseValidityTimeStr;
	}


	/**
	 * Prints the raw int expiry codes rather than the boolean views, and each picture list through
	 * its elements' toString.
	 */
	@Override
	public String toString() {
		return "ThirdCarCertificateResp{" +
				"carId='" + carId + '\'' +
				", carList=" + carList +
				", commercialCompany='" + commercialCompany + '\'' +
				", commercialEndDateStr='" + commercialEndDateStr + '\'' +
				", commercialIsExpired=" + commercialIsExpired +
				", commercialList=" + commercialList +
				", commercialStartDateStr='" + commercialStartDateStr + '\'' +
				", compulsoryEndDateStr='" + compulsoryEndDateStr + '\'' +
				", compulsoryIsExpired=" + compulsoryIsExpired +
				", compulsoryList=" + compulsoryList +
				", compulsoryStartDateStr='" + compulsoryStartDateStr + '\'' +
				", licenseIsExpired=" + licenseIsExpired +
				", licenseList=" + licenseList +
				", licenseValidityTimeStr='" + licenseValidityTimeStr + '\'' +
				'}';
	}
}
