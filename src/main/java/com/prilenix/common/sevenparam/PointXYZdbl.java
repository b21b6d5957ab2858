package com.prilenix.common.sevenparam;

/**
 * 定义 XYZ 点的类
 */
public class PointXYZdbl 
{
	/**
	 * X轴坐标
	 */
	public double X;

	/**
	 * Y轴坐标
	 */
	public double Y;

	/**
	 * Z轴坐标
	 */
	public double Z;
}
