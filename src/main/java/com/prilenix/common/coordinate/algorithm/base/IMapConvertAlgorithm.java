/*
 * Contract for converting between StandardPoint and MapPoint in both directions, with the target
 * as second argument and a boolean result.
 */
package com.prilenix.common.coordinate.algorithm.base;

import com.prilenix.common.coordinate.point.MapPoint;
import com.prilenix.common.coordinate.point.StandardPoint;

/**
 * 地图坐标转换接口
 */
public interface IMapConvertAlgorithm {
    boolean convertToMapPoint(StandardPoint standardPoint, MapPoint mapPoint);
    boolean convertToStandardPoint(MapPoint mapPoint, StandardPoint standardPoint);
}
