/*
 * Holds two example calls into SevenParam: fitting parameters from four reference point pairs, and
 * transforming four points with a default SevenP.
 */
package com.prilenix.common.sevenparam;

public class Coventer {

	/**
	 * 测试计算7参数
	 */
	public static void calc7Para()
	{
		PointXYZdbl[] wgs84 = new PointXYZdbl[4];//目标坐标系参考点
		PointXYZdbl[] src = new PointXYZdbl[4];//源坐标系参考点

		SevenParam.Calc7Para(src, wgs84);//计算转换参数
	}

	/**
	 * 转换dpoint_dfnm中的点
	 */
	public static void coventPoint()
	{
		PointXYZdbl[] dpoint_dfnm = new PointXYZdbl[4];//测试需要转换的地方
		PointXYZdbl[] points = new PointXYZdbl[4];//转换后的地方

		//转成wgs84
		SevenParam.CalcXYZby7Para(dpoint_dfnm, new SevenP(), points);
	}
}
