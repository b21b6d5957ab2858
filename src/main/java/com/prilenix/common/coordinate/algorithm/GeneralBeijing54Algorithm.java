/*
 * Converts StandardPoint latitude/longitude to and from a two-value CustomPoint with closed-form
 * series in 6-degree zones. Forward, zuobiaox and zuobiaoy each return an int, with a zone number
 * prefixed on the second value, and then the integer offsets from JavaGaussParam are added.
 * Inverse, zuobiaoweidu and zuobiaojindu subtract those offsets, split the zone number off the
 * second value and evaluate series from the footpoint latitude. Both directions return false for
 * null points or fewer than two dimensions.
 */
package com.prilenix.common.coordinate.algorithm;

import com.prilenix.common.coordinate.algorithm.base.BaseConvertAlgorithm;
import com.prilenix.common.coordinate.algorithm.param.JavaGaussParam;
import com.prilenix.common.coordinate.point.CustomPoint;
import com.prilenix.common.coordinate.point.StandardPoint;

public class GeneralBeijing54Algorithm extends BaseConvertAlgorithm{

	/**
	 * Integer offsets from getXParam and getYParam, added after projection and subtracted before
	 * inversion.
	 */
	private int xOffset;
	private int yOffset;
	
	public GeneralBeijing54Algorithm(JavaGaussParam param){
		super(param);
		this.xOffset = param.getXParam();
		this.yOffset = param.getYParam();
	}
	
	@Override
	public boolean convertToStandardPoint(CustomPoint customPoint, StandardPoint standardPoint) {
		boolean result = false;
		
		if (customPoint != null && customPoint.getDimens() > 1 && standardPoint != null){
			// Both values are truncated to int before the series, so any fractional part of the
			// stored coordinates is dropped.
			double latitude = zuobiaoweidu((int)customPoint.getFirstDimenValue(), (int)customPoint.getSecondDimenValue());
			double longitude = zuobiaojindu((int)customPoint.getFirstDimenValue(), (int)customPoint.getSecondDimenValue());
			standardPoint.setParams(latitude, longitude);
			result = true;
		}

		return result;
	}

	@Override
	public boolean convertToCustomPoint(StandardPoint standardPoint, CustomPoint customPoint) {
		boolean result = false;
		
		if (standardPoint != null && customPoint != null && customPoint.getDimens() > 1){
			// Callers pass longitude as WeiDu and latitude as JingDu, so the zone comes from the
			// longitude. For example, longitude 116.4 gives zone index 19 and central meridian
			// 117.
			double firstDimen = zuobiaox(standardPoint.getLongitude(),standardPoint.getLatitude()) + xOffset;
			double secondDimen = zuobiaoy(standardPoint.getLongitude(),standardPoint.getLatitude()) + yOffset;
			customPoint.setValue(0, firstDimen);
			customPoint.setValue(1, secondDimen);
			result = true;
		}
		
		return result;
	}
	
	private int zuobiaox(double WeiDu,double JingDu)
	{
		//计算中央子午线
		int beh = (int) (WeiDu / 6) * 6 + 3;
		// Checked only after beh is computed; any angle outside 0..360 returns 0, which the caller
		// then shifts by the offset.
		if (WeiDu > 360 || WeiDu < 0 || JingDu > 360 || JingDu < 0)
		{
			return 0;
		}

		 //将角度转换为弧度
		 double Rhudu = JingDu * Math.PI / 180;
		 double t = Math.tan(Rhudu);

		 //计算卯酉圈曲率半径
		 double Nb =  Math.pow(6378245, 2) / Math.sqrt(Math.pow(6378245, 2) * Math.pow(Math.cos(Rhudu), 2) + Math.pow(6356863.019, 2) * Math.pow(Math.sin(Rhudu), 2));
		 //第二偏心率平方乘cos平方
		 double E2 = Math.pow(Math.cos(Rhudu), 2) * 0.006738525415;

		 //计算常量
		 double c11 = Math.cos(Rhudu) * (WeiDu - beh) * Math.PI / 180;

		 double a0, a2, a4, a6;
		 a0 = 111134.861;
		 a2 = 32005.780;
		 a4 = 133.924;
		 a6 = 0.697;

		 double x1, x2, x;
		 x1 = a0 * JingDu;
		 x2 = Math.sin(Rhudu) * a2 + Math.pow(Math.sin(Rhudu), 3) * a4 + Math.pow(Math.sin(Rhudu), 5) * a6;
		 x2 = x2 * Math.cos(Rhudu);
		 x = x1 - x2 + Nb * t * (0.5 * Math.pow(c11, 2) + (5 - Math.pow(t, 2) + 9 * E2) * (1.0 / 24) * Math.pow(c11, 4));

		return (int) x;
	}

	private int zuobiaoy(double WeiDu,double JingDu)
	{
		//计算带号
		int L = (int) (WeiDu / 6);
		int host = L * 6 + 3;			//计算中央子午线
		int y;						//临时存放y
		int yshift = L + 1;

		if (WeiDu > 360 || WeiDu < 0 || JingDu > 360 || JingDu < 0)
		{
			return 0;
		}

		 //将角度转换为弧度
		 double Rhudu = JingDu * Math.PI / 180;
		 double t = Math.tan(Rhudu);
		         
		 double Nb =  Math.pow(6378245, 2) / Math.sqrt(Math.pow(6378245, 2) * Math.pow(Math.cos(Rhudu), 2) + Math.pow(6356863.019, 2) * Math.pow(Math.sin(Rhudu), 2));
		 double E2 = Math.pow(Math.cos(Rhudu), 2) * 0.006738525415;

		 //计算常量
		 double L2 = Math.cos(Rhudu) * (WeiDu - host) * Math.PI / 180;

		 double B, BB;
		 B = 1 - Math.pow(t, 2) + E2;
		 BB = 5 - 18 * Math.pow(t, 2) + Math.pow(t, 4);

		 y = (int) (Nb * (B * (1.0 / 6) * Math.pow(L2, 3) + L2 + BB * (1.0 / 120) * Math.pow(L2, 5)) + 500000);
		 // The prefix is the zone index plus one. For longitude 116.4 that adds 20,000,000 on top
		 // of the 500000 shift, so a point on the central meridian gives 20,500,000.
		 y += 1000000 * yshift;

		 return y;
	}

	/** 
	 * 由平面坐标计算纬度
	 */
	private double zuobiaoweidu(int x,int y)
	{
		// Offsets come off first so that the zone split below sees the raw prefixed value.
		x -= xOffset;
		y -= yOffset;

		double h;//纬度
		double p, x2, x3, x4, x5, x6;

		p = (double)x / 1000000;
		//带内横坐标，去掉带号和500公里偏移
		int q = y % 1000000 - 500000;

		x2 = Math.pow(p, 2);
		x3 = Math.pow(p, 3);
		x4 = Math.pow(p, 4);
		x5 = Math.pow(p, 5);
		x6 = Math.pow(p, 6);

		//计算常量      
		double a0, a2, a4, a6, a8, a10;
		a0 = 9.04353692458;
		a2 = 0.00001007623;
		a4 = 0.00074438304;
		a6 = 0.00000463064;
		a8 = 0.00000505846;
		a10 = 0.00000016754;

		//计算底点纬度(度)
		double Bf = a0 * p - a2 * x2 - a4 * x3 - a6 * x4 + a8 * x5 - a10 * x6;
		double Rhudu = Bf * 3.1415926 / 180;

		double sin = Math.sin(Rhudu);
		double cos = Math.cos(Rhudu);
		double t = Math.tan(Rhudu);

		//子午圈曲率半径
		double M = 6335552.717000208 / Math.pow(Math.sqrt(1 - Math.pow(sin, 2) * 0.006693421623), 3);
		//卯酉圈曲率半径
		double N = Math.pow(6378245, 2) / Math.sqrt(Math.pow(6378245, 2) * Math.pow(cos, 2) + Math.pow(6356863.019, 2) * Math.pow(sin, 2));
		double l = q / N;
		double E2 = Math.pow(cos, 2) * 0.006738525415;

		h = Bf - N / M * 0.5 * t * (Math.pow(l, 2) - (Math.pow(t, 2) * 3 + 5 + E2 - E2 * 9 * Math.pow(t, 2)) * (1.0 / 12) * Math.pow(l, 4)) * 180 / 3.1415926;

		return h;
	}

	/** 
	 * 由平面坐标计算经度
	 */
	private double zuobiaojindu(int x,int y)
	{
		x -= xOffset;
	    y -= yOffset;

		double X = (double)x / 1000000;
		//带号
		int L = y / 1000000;
		//带内横坐标，去掉500公里偏移
		int q = y % 1000000 - 500000;
		//中央子午线
		int host = (L - 1) * 6 + 3;

		double x2, x3, x4, x5, x6;
		x2 = Math.pow(X, 2);
		x3 = Math.pow(X, 3);
		x4 = Math.pow(X, 4);
		x5 = Math.pow(X, 5);
		x6 = Math.pow(X, 6);

		//计算常量      
		double a0, a2, a4, a6, a8, a10;
		a0 = 9.04353692458;
		a2 = 0.00001007623;
		a4 = 0.00074438304;
		a6 = 0.00000463064;
		a8 = 0.00000505846;
		a10 = 0.00000016754;

		 //计算底点纬度(弧度)
		 double Rhudu = a0 * X - a2 * x2 - a4 * x3 - a6 * x4 + a8 * x5 - a10 * x6;
		 Rhudu = Rhudu * 3.1415926 / 180;

		 double sin = Math.sin(Rhudu);
		 double cos = Math.cos(Rhudu);
		 double N = Math.pow(6378245, 2) / Math.sqrt(Math.pow(6378245, 2) * Math.pow(cos, 2) + Math.pow(6356863.019, 2) * Math.pow(sin, 2));
		 double l = q / N;
		 double t = Math.tan(Rhudu);
		 double E2 = Math.pow(cos, 2) * 0.006738525415;

	     return host + 1.0 / cos * l * (1.0 - (Math.pow(t, 2) * 2 + 1 + E2) * (1.0 / 6) * Math.pow(l, 2)
	    		 + (Math.pow(t, 2) * 28 + 5 + Math.pow(t, 2) * 24 + 6 * E2 + E2 * 8 * Math.pow(t, 2)) * (1.0 / 120) * Math.pow(l, 4)) * 180 / 3.1415926;
	 }
}
