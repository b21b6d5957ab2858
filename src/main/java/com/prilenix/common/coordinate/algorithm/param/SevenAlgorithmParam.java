/*
 * Holds a group of seven numeric parameters for the AlgorithmType.SEVEN conversion under a fixed
 * display name. The constructor passes that name and type to BaseParamGroup, then initParams
 * builds each of the seven DoubleParam fields with a value of zero, so none of them is null once
 * construction returns.
 */
package com.prilenix.common.coordinate.algorithm.param;

import java.util.ArrayList;

/**
 * 七参数类
 */
public class SevenAlgorithmParam extends BaseParamGroup {
    private static final String ALGORITHM_NAME = "万能七参坐标系";

    private static final String NAME_PARAM1 = "参数1";
    private static final String NAME_PARAM2 = "参数2";
    private static final String NAME_PARAM3 = "参数3";
    private static final String NAME_PARAM4 = "参数4";
    private static final String NAME_PARAM5 = "参数5";
    private static final String NAME_PARAM6 = "参数6";
    private static final String NAME_PARAM7 = "参数7";

    /**
     * Package-visible, so code in this package can read or set the values directly; each field is
     * assigned only in initParams.
     */
    DoubleParam param1;
    DoubleParam param2;
    DoubleParam param3;
    DoubleParam param4;
    DoubleParam param5;
    DoubleParam param6;
    DoubleParam param7;

    public SevenAlgorithmParam() {
        super(ALGORITHM_NAME, AlgorithmType.SEVEN);
        initParams();
    }

    /**
     * Runs from the constructor after super(...). Calling it again replaces all seven parameters
     * with fresh zero-valued ones and drops any values set earlier.
     */
    protected void initParams() {
        param1 = new DoubleParam(NAME_PARAM1, 0d);
        param2 = new DoubleParam(NAME_PARAM2, 0d);
        param3 = new DoubleParam(NAME_PARAM3, 0d);
        param4 = new DoubleParam(NAME_PARAM4, 0d);
        param5 = new DoubleParam(NAME_PARAM5, 0d);
        param6 = new DoubleParam(NAME_PARAM6, 0d);
        param7 = new DoubleParam(NAME_PARAM7, 0d);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<AlgorithmParam> getAllAlgorithmParams() {
        return null;
    }

    @Override
    public String getMD5() {
        return null;
    }
}
