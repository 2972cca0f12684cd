/*
 * Holds two int counts, cancelSum and sum, each with a plain getter and setter and defaulting to
 * 0.
 */
package cn.com.gallelia.fszl.bean;

public class CancleOrderSumBean {
	private int cancelSum;
	private int sum;

	public int getCancelSum() {
		return cancelSum;
	}

	public void setCancelSum(int cancelSum) {
		this.cancelSum = cancelSum;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}


	
}
