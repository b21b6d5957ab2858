/*
 * Parameter group whose projection zone comes from a two-option CheckBoxParam. The item 自动分带 holds
 * 带宽, defaulting to 6.0, and the item 手动分带 holds 中央经线, defaulting to 0.0. The choice and its
 * values are parcelled after the base type and name, and the CheckBoxParam is the only entry
 * getAllAlgorithmParams reports.
 */
package com.prilenix.common.coordinate.algorithm.param;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 可自定义投影面的基类
 */
public abstract class CenterMeridianLineParam extends BaseParamGroup implements IGaussParam {
    private CheckBoxParam mCheckBoxParam;

    public CenterMeridianLineParam(String algorithmName, AlgorithmType algorithmType) {
        super(algorithmName, algorithmType);
        initParams();
    }

    protected CenterMeridianLineParam(Parcel in, AlgorithmType algorithmType) {
        super(in, algorithmType);
        mCheckBoxParam = CheckBoxParam.CREATOR.createFromParcel(in);
    }

    /**
     * Item order matters: CheckBoxParam starts at index 0, so a new group stays in 自动分带 mode until
     * another item is checked.
     */
    private void initParams() {
        CheckBoxParam.CheckBoxParamGroupItem autoParams = new CheckBoxParam.CheckBoxParamGroupItem("自动分带");
        autoParams.addParam(new DoubleParam("带宽", 6.0d));
        CheckBoxParam.CheckBoxParamGroupItem handParams = new CheckBoxParam.CheckBoxParamGroupItem("手动分带");
        handParams.addParam(new DoubleParam("中央经线", 0.0d));
        mCheckBoxParam = new CheckBoxParam();
        mCheckBoxParam.addItem(autoParams);
        mCheckBoxParam.addItem(handParams);
    }

    public boolean isAutoFendai() {
        return mCheckBoxParam.getCheckedItem().getName().equals("自动分带");
    }

    @Override
    public double getCenterMeridianLineOrDaikuan() {
        // Looks up the name only inside the checked item, so the value returned changes with the
        // mode; a missing name gives 0.
        return isAutoFendai() ? mCheckBoxParam.getCheckedParamValue("带宽") : mCheckBoxParam.getCheckedParamValue("中央经线");
    }

    public CheckBoxParam getCheckBoxParam() {
        return mCheckBoxParam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        mCheckBoxParam.writeToParcel(dest, flags);
    }

    @Override
    public ArrayList<AlgorithmParam> getAllAlgorithmParams() {
        ArrayList<AlgorithmParam> list = new ArrayList<>();
        list.add(mCheckBoxParam);
        return list;
    }
}
