package com.zendalia.qhzc.widget.security;

public interface ISecurityKeyboardListener {
	/** 当键盘输入完成时调用
	 * 
	 * @param data
	 *            输入内容
	 */
	public void onInputComplete(String data);

	/**
	 * 当键盘关闭时，调用
	 */
	public void onCancel();
}
