/*
 * Gauss projection parameters whose semi-major axis and flattening are editable DoubleParam
 * values, kept alongside x and y offsets and the central meridian settings from
 * CenterMeridianLineParam. The public constructor starts all four values at zero through
 * initParams, while the Parcel constructor restores them instead. writeToParcel writes the base
 * fields, then a, f, x and y, and the Parcel constructor reads them back in that same order.
 * getAllAlgorithmParams lists a, f, x and y, followed by the inherited parameters. getMD5 hashes
 * the class name, the meridian or zone value, both offsets, a and f.
 */
package com.prilenix.common.coordinate.algorithm.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsano.R;
import com.prilenix.common.utils.MD5Util;
import com.prilenix.ui.application.PrileNixApplication;

import java.util.ArrayList;

/**
 * 自定义高斯类，长半轴和扁率在界面可以自行设置，不同于名字的高斯参数有固定的长半轴和扁率
 */

public class VariableAFGaussParam extends CenterMeridianLineParam {

    public static final Parcelable.Creator<VariableAFGaussParam> CREATOR = new Parcelable.Creator<VariableAFGaussParam>() {
        @Override
        public VariableAFGaussParam createFromParcel(Parcel source) {
            return new VariableAFGaussParam(source);
        }

        @Override
        public VariableAFGaussParam[] newArray(int size) {
            return new VariableAFGaussParam[size];
        }
    };

    /**
     * These two hold the semi-major axis and flattening values themselves; getA and getF return
     * them unchanged.
     */
    private DoubleParam mAOffsetParam;
    private DoubleParam mFOffsetParam;
    private DoubleParam mXOffsetParam;
    private DoubleParam mYOffsetParam;

    public VariableAFGaussParam(String name) {
        super(name, AlgorithmType.CHANGEABLE_AF_GAUSS);
        setTips(PrileNixApplication.getContext().getString(R.string.add_coord_system_tips));
        initParams();
    }

    /**
     * The read order a, f, x, y must match writeToParcel. It differs from the order used in
     * initParams, which matters only for construction, not for the stream.
     */
    protected VariableAFGaussParam(Parcel in) {
        super(in, AlgorithmType.CHANGEABLE_AF_GAUSS);
        mAOffsetParam = DoubleParam.CREATOR.createFromParcel(in);
        mFOffsetParam = DoubleParam.CREATOR.createFromParcel(in);
        mXOffsetParam = DoubleParam.CREATOR.createFromParcel(in);
        mYOffsetParam = DoubleParam.CREATOR.createFromParcel(in);
        setTips(PrileNixApplication.getContext().getString(R.string.add_coord_system_tips));
    }

    protected void initParams(){
        mXOffsetParam = new DoubleParam("x偏移量", 0d);
        mYOffsetParam = new DoubleParam("y偏移量", 0d);
        mAOffsetParam = new DoubleParam("长半轴", 0d);
        mFOffsetParam = new DoubleParam("扁率", 0d);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        mAOffsetParam.writeToParcel(dest,flags);
        mFOffsetParam.writeToParcel(dest,flags);
        mXOffsetParam.writeToParcel(dest,flags);
        mYOffsetParam.writeToParcel(dest,flags);
    }

    /**
     * The offset is stored as a double but read back through an int cast, so a stored 3.7 becomes
     * 3.
     */
    public void setXOffset(int xOffset) {
        mXOffsetParam.setValue(xOffset);
    }

    public int getXOffset() {
        return (int)mXOffsetParam.getValue();
    }

    public void setYOffset(int yOffset) {
        mYOffsetParam.setValue(yOffset);
    }

    public int getYOffset() {
        return (int)mYOffsetParam.getValue();
    }

    /**
     * Kept as a full double, unlike the offsets, which lose their fraction on read.
     */
    public void setA(double a){
        mAOffsetParam.setValue(a);
    }

    public double getA() {
        return mAOffsetParam.getValue();
    }

    public void setF(double f){
        this.mFOffsetParam.setValue(f);
    }

    public double getF() {
        return mFOffsetParam.getValue();
    }

    /**
     * Ellipsoid values come first, then the offsets, then the inherited parameters.
     */
    @Override
    public ArrayList<AlgorithmParam> getAllAlgorithmParams() {
        ArrayList<AlgorithmParam> list = new ArrayList<>();
        list.add(mAOffsetParam);
        list.add(mFOffsetParam);
        list.add(mXOffsetParam);
        list.add(mYOffsetParam);

        list.addAll(super.getAllAlgorithmParams());
        return list;
    }

    @Override
    public String getMD5(){
        StringBuffer md5Source = new StringBuffer();
        // a and f are read through the getters, so the hash follows the values last set. With the
        // defaults, the offsets append as "0" and a and f append as "0.0".
        md5Source.append(getClass().getName())
                .append(getCenterMeridianLineOrDaikuan())
                .append(getXOffset())
                .append(getYOffset())
                .append(getA())
                .append(getF());
        String md5 = MD5Util.getStringMD5(md5Source.toString());
        return md5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
