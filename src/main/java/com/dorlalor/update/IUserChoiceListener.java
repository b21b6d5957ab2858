package com.dorlalor.update;

/**
 * 用户选择的接口
 * 
 *
 */
public interface IUserChoiceListener {
	/**
	 * 用户确定执行
	 */
	public void sure();
	/**
	 * 用户取消
	 */
	public void cancel();
}
