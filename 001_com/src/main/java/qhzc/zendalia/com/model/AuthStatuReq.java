/*
 * Request carrying only outRequestNo, set and read through its setter and getter.
 */
package qhzc.zendalia.com.model;

public class AuthStatuReq {
	
	private String outRequestNo;
	public void setOutRequestNo(String outRequestNo) {
	        this.outRequestNo = outRequestNo;
	}
	 
	public String getOutRequestNo() {
	        return outRequestNo;
	}
	
}
