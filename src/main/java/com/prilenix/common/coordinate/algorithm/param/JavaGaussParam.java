/*
 * Parameter group for the 北京54坐标 algorithm, holding two whole-number offsets stored as
 * DoubleParams named x偏移量 and y偏移量, both starting at 0. The offsets are parcelled after the base
 * type and name, listed by getAllAlgorithmParams and fed into getMD5.
 */
package com.prilenix.common.coordinate.algorithm.param;

import android.os.Parcel;

import com.prilenix.common.utils.MD5Util;

import java.util.ArrayList;

public class JavaGaussParam extends BaseParamGroup {
    private static final String ALGORITHM_NAME = "北京54坐标";

    private static final String NAME_PARAM1 = "x偏移量";

    private static final String NAME_PARAM2 = "y偏移量";

    private DoubleParam param1;

    private DoubleParam param2;

    public JavaGaussParam() {
        super(ALGORITHM_NAME, AlgorithmType.GENERAL);
        initParams();
    }

    /**
     * Sets the name and type itself instead of reading them, then reads the two params, x first,
     * from the parcel's current position.
     */
    private JavaGaussParam(Parcel in) {
        super(ALGORITHM_NAME, AlgorithmType.GENERAL);
        param1 = DoubleParam.CREATOR.createFromParcel(in);
        param2 = DoubleParam.CREATOR.createFromParcel(in);
    }

    public void setXParam(int value) {
        param1.setValue(value);
    }

    /**
     * The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2, although setXParam only
     * stores whole numbers.
     */
    public int getXParam() {
        return (int) param1.getValue();
    }

    public void setYParam(int value) {
        param2.setValue(value);
    }

    public int getYParam() {
        return (int) param2.getValue();
    }

    protected void initParams() {
        param1 = new DoubleParam(NAME_PARAM1, 0);
        param2 = new DoubleParam(NAME_PARAM2, 0);
    }

    @Override
    public String getMD5() {
        // Hashes the class name followed by the two offsets as decimal text; for example, x 100
        // and y -5 append 100-5.
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getName());
        builder.append(getXParam());
        builder.append(getYParam());
        return MD5Util.getStringMD5(builder.toString());
    }

    @Override
    public ArrayList<AlgorithmParam> getAllAlgorithmParams() {
        ArrayList<AlgorithmParam> list = new ArrayList<>();
        list.add(param1);
        list.add(param2);
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        param1.writeToParcel(dest, flags);
        param2.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
