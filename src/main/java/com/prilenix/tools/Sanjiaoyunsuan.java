/*
 * Solves a triangle entirely in its constructor. The two given angles are converted to radians,
 * the third angle is π minus their sum, and the sides opposite A and B follow from the law of
 * sines scaled by AB. Results are stored in fields and read through getters, while the setters
 * overwrite single fields without recomputing the others. The static unit codes decide between
 * degrees and mils, and they can be changed at run time through their static setters.
 */
package com.prilenix.tools;

public class Sanjiaoyunsuan {

	/**
	 * This static is mutable, so setFangxiang_Du changes the code that every later construction
	 * compares the passed type with.
	 */
	public static int Fangxiang_Du = 1;// 表示方向角类型为度
	public static int Fangxiang_Miwei = 2;// 表示方向角类型为密位

	private double A;// A点方向角
	private double B;// b点方向角

	private final int fangxiangleixing;// 方向角类型

	private double AB;// 已知ab之间的距离
	private double C;// c点角度
	private double BC;// c点到b点
	private double AC;// c点到a点

	public Sanjiaoyunsuan(double A, double B, double AB, int fangxiangtype) {
		this.A = A;
		this.B = B;
		this.AB = AB;
		this.fangxiangleixing = fangxiangtype;
		// These stay 0 when the code matches neither unit, which makes CGR equal to π while C
		// stays 0, and both sides 0 because sin 0 is 0.
		double AGR = 0;// A的弧度值
		double BGR = 0;// B的弧度值
		double CGR = 0;// C的弧度值
		if (fangxiangleixing == Fangxiang_Du) {
			AGR = (A * Math.PI / 180);
			BGR = (B * Math.PI / 180);
		}
		if (fangxiangleixing == Fangxiang_Miwei) {
			// Here π radians counts as 3000 mils, so a full turn is 6000 mils and 1500 mils gives
			// π/2.
			AGR = (A * Math.PI / 3000);
			BGR = (B * Math.PI / 3000);
		}
		// The angles of a triangle sum to π; for example, in degrees A=50 and B=60 give C=70.
		CGR = Math.PI - AGR - BGR;
		if (fangxiangleixing == Fangxiang_Du) {
			this.C = CGR * 180 / Math.PI;
		}
		if (fangxiangleixing == Fangxiang_Miwei) {
			this.C = CGR * 3000 / Math.PI;
		}
		// By the law of sines, BC lies opposite A and AC opposite B. Example: A=B=60°, AB=10 gives
		// C=60° and both sides ≈10. When A+B nears 180° sin C nears zero and the sides grow
		// without bound; above 180° C is negative and the sides can come out negative.
		this.BC = (AB / Math.sin(CGR)) * Math.sin(AGR);
		this.AC = (AB / Math.sin(CGR)) * Math.sin(BGR);
	}

	public static int getFangxiang_Miwei() {
		return Fangxiang_Miwei;
	}

	public static void setFangxiang_Miwei(int fangxiang_Miwei) {
		Fangxiang_Miwei = fangxiang_Miwei;
	}

	public static int getFangxiang_Du() {
		return Fangxiang_Du;
	}

	public static void setFangxiang_Du(int fangxiang_Du) {
		Fangxiang_Du = fangxiang_Du;
	}

	public double getAC() {
		return AC;
	}

	/**
	 * This setter and the others change only their own field; C, BC and AC are not recalculated
	 * after A, B or AB changes.
	 */
	public void setAC(double aC) {
		AC = aC;
	}

	public double getBC() {
		return BC;
	}

	public void setBC(double bC) {
		BC = bC;
	}

	public double getAB() {
		return AB;
	}

	public void setAB(double aB) {
		AB = aB;
	}

	public double getC() {
		return C;
	}

	public void setC(double c) {
		C = c;
	}

	public int getFangxiangleixing() {
		return fangxiangleixing;
	}

	public double getB() {
		return B;
	}

	public void setB(double b) {
		B = b;
	}

	public double getA() {
		return A;
	}

	public void setA(double a) {
		A = a;
	}

}
