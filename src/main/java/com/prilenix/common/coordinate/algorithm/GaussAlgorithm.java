/*
 * Projects between StandardPoint latitude/longitude and a two-value CustomPoint through the Gaosi
 * routines, all driven by one CenterMeridianLineParam. The isAutoFendai flag picks the Fendai
 * variant or the plain one in both directions. Either way the same getCenterMeridianLineOrDaikuan
 * value, both offsets, A and F are passed. Results come back in a NativePoint scratch object.
 */
package com.prilenix.common.coordinate.algorithm;

import com.prilenix.common.coordinate.algorithm.base.BaseConvertAlgorithm;
import com.prilenix.common.coordinate.algorithm.param.CenterMeridianLineParam;
import com.prilenix.common.coordinate.gaosi.Gaosi;
import com.prilenix.common.coordinate.point.CustomPoint;
import com.prilenix.common.coordinate.point.StandardPoint;

public class GaussAlgorithm extends BaseConvertAlgorithm{

	private CenterMeridianLineParam gaussAlgorithmParam;
	
	public GaussAlgorithm(CenterMeridianLineParam param){
		super(param);
		this.gaussAlgorithmParam = param;
	}
	
	@Override
	public boolean convertToCustomPoint(StandardPoint standardPoint, CustomPoint customPoint) {
		// No null checks are made, and true is returned whatever Gaosi computes.
		NativePoint nativePoint = new NativePoint();
		if (gaussAlgorithmParam.isAutoFendai()){
			Gaosi.GaussProjCalFendai(standardPoint.getLongitude(), standardPoint.getLatitude(), nativePoint, 
					gaussAlgorithmParam.getCenterMeridianLineOrDaikuan(), gaussAlgorithmParam.getXOffset(), 
					gaussAlgorithmParam.getYOffset(), gaussAlgorithmParam.getA(), gaussAlgorithmParam.getF());
		} else {
			Gaosi.GaussProjCal(standardPoint.getLongitude(), standardPoint.getLatitude(), nativePoint, 
					gaussAlgorithmParam.getCenterMeridianLineOrDaikuan(), gaussAlgorithmParam.getXOffset(), 
					gaussAlgorithmParam.getYOffset(), gaussAlgorithmParam.getA(), gaussAlgorithmParam.getF());
		}
		// Dimension 0 takes the projected x and dimension 1 the y; the inverse reads them back in
		// that order.
		customPoint.setValue(0, nativePoint.x);
		customPoint.setValue(1, nativePoint.y);
		return true;
	}

	@Override
	public boolean convertToStandardPoint(CustomPoint customPoint, StandardPoint standardPoint) {
		NativePoint nativePoint = new NativePoint();
		// Gaosi's inverse takes the east offset (FE, from y) before the north one (FN, from x)
		if (gaussAlgorithmParam.isAutoFendai()){
			Gaosi.GaussProjInvCalFendai(customPoint.getFirstDimenValue(), customPoint.getSecondDimenValue(), nativePoint, 
					gaussAlgorithmParam.getCenterMeridianLineOrDaikuan(), gaussAlgorithmParam.getYOffset(), 
					gaussAlgorithmParam.getXOffset(), gaussAlgorithmParam.getA(), gaussAlgorithmParam.getF());
		} else {
			Gaosi.GaussProjInvCal(customPoint.getFirstDimenValue(), customPoint.getSecondDimenValue(), nativePoint, 
					gaussAlgorithmParam.getCenterMeridianLineOrDaikuan(), gaussAlgorithmParam.getYOffset(), 
					gaussAlgorithmParam.getXOffset(), gaussAlgorithmParam.getA(), gaussAlgorithmParam.getF());
		}
		// setParams takes latitude then longitude elsewhere in this code, so the inverse's x is
		// read as latitude, while the forward call passes longitude first.
		standardPoint.setParams(nativePoint.x, nativePoint.y);
		return true;
	}
}
