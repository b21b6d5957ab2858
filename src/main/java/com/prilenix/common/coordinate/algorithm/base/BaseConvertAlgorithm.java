/*
 * Base for converters between StandardPoint and CustomPoint, each built around one parameter group
 * given at construction. Subclasses implement both directions. Each direction takes a source point
 * and a result point and returns a boolean; SevenParamsAlgorithm signals failure by returning
 * false.
 */
package com.prilenix.common.coordinate.algorithm.base;

import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;
import com.prilenix.common.coordinate.point.CustomPoint;
import com.prilenix.common.coordinate.point.StandardPoint;

public abstract class BaseConvertAlgorithm {
    /**
     * Final, so a converter keeps the same parameter group for its whole life; null is not
     * rejected.
     */
    protected final BaseParamGroup convertAlgorithmParam;

    public BaseConvertAlgorithm(BaseParamGroup convertAlgorithmParam) {
        this.convertAlgorithmParam = convertAlgorithmParam;
    }

    public BaseParamGroup getConvertAlgorithmParam() {
        return convertAlgorithmParam;
    }

    /**
     * 将标准点表示为自定义点
     * 从WGS84直接算成用户坐标
     *
     * @param wgs84Point 标准点
     */
    public abstract boolean convertToCustomPoint(StandardPoint wgs84Point, CustomPoint result);

    /**
     * 将自定义点表示为标准点(WGS84)
     * 从用户坐标直接算回WGS84
     *
     * @param gaussPoint 自定义点
     */
    public abstract boolean convertToStandardPoint(CustomPoint gaussPoint, StandardPoint result);
}
