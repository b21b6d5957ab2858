/*
 * Seven-parameter converter that is tied to a SevenAlgorithmParam through the base class. Both
 * directions return false and never write to result, so callers see every conversion as failed and
 * should not read the result point.
 */
package com.prilenix.common.coordinate.algorithm;

import com.prilenix.common.coordinate.algorithm.base.BaseConvertAlgorithm;
import com.prilenix.common.coordinate.algorithm.param.SevenAlgorithmParam;
import com.prilenix.common.coordinate.point.CustomPoint;
import com.prilenix.common.coordinate.point.StandardPoint;

/**
 * 七参算法
 */
public class SevenParamsAlgorithm extends BaseConvertAlgorithm {

    public SevenParamsAlgorithm(SevenAlgorithmParam convertAlgorithmParam) {
        super(convertAlgorithmParam);
    }

    @Override
    public boolean convertToCustomPoint(StandardPoint src, CustomPoint result) {
        return false;
    }

    @Override
    public boolean convertToStandardPoint(CustomPoint src, StandardPoint result) {
        return false;
    }
}
