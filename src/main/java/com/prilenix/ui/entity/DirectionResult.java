/*
 * Mutable holder pairing a double fangweidu with an int fangweimiwei. The constructor sets both,
 * and each getter and setter reads or writes its field directly, without checks or conversion.
 */
package com.prilenix.ui.entity;

public class DirectionResult {

	//方位度
	private double fangweidu;
	
	//方位米位
	private int fangweimiwei;

	public DirectionResult(double fangweidu, int fangweimiwei) {
		this.fangweidu = fangweidu;
		this.fangweimiwei = fangweimiwei;
	}

	
	/**
	 * 获取方位度
	 * @return
	 */
	public double getFangweidu() {
		return fangweidu;
	}

	/**
	 *设置方位度
	 * @param fangweidu
	 */
	public void setFangweidu(double fangweidu) {
		this.fangweidu = fangweidu;
	}

	/**
	 * 获取方位米位
	 * @return
	 */
	public int getFangweimiwei() {
		return fangweimiwei;
	}

	/**
	 *设置方位米位
	 * @param fangweimiwei
	 */
	public void setFangweimiwei(int fangweimiwei) {
		this.fangweimiwei = fangweimiwei;
	}
	
	
	
	
}
