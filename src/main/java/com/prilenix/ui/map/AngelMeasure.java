/*
 * Computes, from a start and an end point, the straight-line distance, a bearing in degrees and in
 * mils, and, when heights are given, a slope. Both constructors do all the work and leave their
 * results in public fields. The bearing turns from the positive hengzuobiao direction toward
 * positive zongzuobiao and runs from 0 to 360 degrees.
 */
package com.prilenix.ui.map;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 计算方位度和俯视角度
 */
public class AngelMeasure {
	public int juli;//距离（单位：米）
	public double qidianhengzuobiao;//经度
	public double qidianzongzuobiao;//纬度
	public double qidiangao;//起点高程
	public double zhongdianhengzuobiao;//经度
	public double zhongdianzongzuobiao;//纬度
	public double zhongdiangao;//终点高程
	public double fangweidu;//方位角
	public int fangweimiwei;//方位角密位
	public double podudu;//坡度
	public double podumiwei;//坡度密位	

	public AngelMeasure(double qidianhengzuobiao, double qidianzongzuobiao,
			double zhongdianhengzuobiao, double zhongdianzongzuobiao) {
		this.qidianhengzuobiao = qidianhengzuobiao;
		this.qidianzongzuobiao = qidianzongzuobiao;
		this.zhongdianhengzuobiao = zhongdianhengzuobiao;
		this.zhongdianzongzuobiao = zhongdianzongzuobiao;
		// Zongzuobiao gaps of 1000000 or more are rejected, leaving -1 in juli, fangweidu and
		// fangweimiwei.
		if (Math.abs(qidianzongzuobiao - zhongdianzongzuobiao) >= 1000000) {
			juli = -1;
			fangweidu = -1;
			fangweimiwei = -1;
			return;
		}
		double dx = this.zhongdianhengzuobiao - this.qidianhengzuobiao;
		double dy = this.zhongdianzongzuobiao - this.qidianzongzuobiao;
		boolean xposFlag = dx >= 0;
		boolean yposFlag = dy >= 0;
		double cd = Math.sqrt(Math.abs(dx) * Math.abs(dx) + Math.abs(dy)
				* Math.abs(dy));
		juli = (int) (cd);
		
 		// This is the angle to the hengzuobiao axis, from 0 to 90 degrees: dx=-3 and dy=4 give
 		// cd=5 and acos(0.6)=53.13.
 		double cos = Math.acos(Math.abs(qidianhengzuobiao
				- zhongdianhengzuobiao)
				/ cd);
		double dudu = (cos / Math.PI * 180);
		// The four quadrant cases are exclusive and cover every sign combination; the example
		// takes 180-53.13=126.87, and at 3000 mils per 180 degrees that truncates to 2114.
		if (xposFlag & yposFlag) {
			fangweidu = dudu;
		}
		if (!xposFlag & yposFlag) {
			fangweidu = 180 - dudu;
		}
		if (!xposFlag & !yposFlag) {
			fangweidu = 180 + dudu;
		}
		if (xposFlag & !yposFlag) {
			fangweidu = 360 - dudu;
		}
		fangweimiwei = (int) (fangweidu/180*3000);
		DecimalFormat df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
		// Locale.US keeps '.' as the separator so parseDouble can read the three-decimal text
		// back.
		fangweidu=Double.parseDouble(df.format(fangweidu));
		
	}

	/**
	 * 计算方位度和坡度
	 */
	public AngelMeasure(double qidianhengzuobiao, double qidianzongzuobiao,
			double qidiangao, double zhongdianhengzuobiao,
			double zhongdianzongzuobiao, double zhongdiangao) {
		this.qidianhengzuobiao = qidianhengzuobiao;
		this.qidianzongzuobiao = qidianzongzuobiao;
		this.qidiangao = qidiangao;
		this.zhongdianhengzuobiao = zhongdianhengzuobiao;
		this.zhongdianzongzuobiao = zhongdianzongzuobiao;
		this.zhongdiangao = zhongdiangao;
		double gd = zhongdiangao - qidiangao;
		// This guard compares hengzuobiao values instead; on rejection podudu and podumiwei stay
		// 0.
		if (Math.abs(qidianhengzuobiao - zhongdianhengzuobiao) >= 1000000) {
			juli = -1;
			fangweidu = -1;
			fangweimiwei = -1;
			return;
		}
		double dx = this.zhongdianhengzuobiao - this.qidianhengzuobiao;
		double dy = this.zhongdianzongzuobiao - this.qidianzongzuobiao;
		boolean xposFlag = dx >= 0;
		boolean yposFlag = dy >= 0;
		double cd = Math.sqrt(Math.abs(dx) * Math.abs(dx) + Math.abs(dy)
				* Math.abs(dy));
		juli = (int) (cd);
		double cos = Math.acos(Math.abs(qidianhengzuobiao
				- zhongdianhengzuobiao)
				/ cd);
		double dudu = (cos / Math.PI * 180);
		// atan keeps the slope within -90 to 90 degrees; gd=5 over cd=5 gives 45, so podumiwei is
		// 750.
		double dudu2 = (Math.atan(gd / cd) / Math.PI * 180);
		podudu = dudu2;
		if (xposFlag & yposFlag) {
			fangweidu = dudu;
		}
		if (!xposFlag & yposFlag) {
			fangweidu = 180 - dudu;
		}
		if (!xposFlag & !yposFlag) {
			fangweidu = 180 + dudu;
		}
		if (xposFlag & !yposFlag) {
			fangweidu = 360 - dudu;
		}
		fangweimiwei = (int) (fangweidu/180*3000);
		// This uses podudu before it is rounded.
		podumiwei = (int) (podudu/180*3000);
		DecimalFormat df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
		fangweidu=Double.parseDouble(df.format(fangweidu));
		podudu=Double.parseDouble(df.format(podudu));
	}

}
