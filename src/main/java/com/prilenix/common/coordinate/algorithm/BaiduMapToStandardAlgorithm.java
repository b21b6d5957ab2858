/*
 * Both conversion directions return false without reading or writing either point, so every caller
 * sees the conversion as failed.
 */
package com.prilenix.common.coordinate.algorithm;

import com.prilenix.common.coordinate.algorithm.base.IMapConvertAlgorithm;
import com.prilenix.common.coordinate.point.MapPoint;
import com.prilenix.common.coordinate.point.StandardPoint;

public class BaiduMapToStandardAlgorithm implements IMapConvertAlgorithm{

	@Override
	public boolean convertToMapPoint(StandardPoint standardPoint,MapPoint mapPoint) {
		return false;
	}

	@Override
	public boolean convertToStandardPoint(MapPoint mapPoint,StandardPoint standardPoint) {
		return false;
	}

}
