/*
 * Lookup request carrying only a car id, set through its setter.
 */
package qhzc.zendalia.com.model;

/**
 * 第三方提车资料查询
 */
public class ThirdCarCertificateReq {
	private String carId;



	public void setCarId(String carId) {
		this.carId = carId;
	}
}
