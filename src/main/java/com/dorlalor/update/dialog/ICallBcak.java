/*
 * Declares a callback that receives a dialog result as one of three integer codes.
 */
package com.dorlalor.update.dialog;

/*
 * 用于提示框回调结果
 * */
public interface ICallBcak {
	public final static int POSITIVE = 0;
	public final static int NIGATIVE = 1;
	public final static int RIGHT_CORNER = 2;
	void callBack(int result);
}
