/*
 * Gauss projection parameters for a named ellipsoid whose semi-major axis a and flattening f are
 * fixed when the object is built. Only the x and y offsets can be edited, on top of the central
 * meridian settings inherited from CenterMeridianLineParam. writeToParcel writes the base fields,
 * then a, f, the x offset and the y offset, and the Parcel constructor reads them back in that
 * same order, so the two must change together. getMD5 hashes the class name, meridian or zone
 * value, offsets, a and f, and getAllAlgorithmParams exposes the two offsets followed by the
 * inherited parameters.
 */
package com.prilenix.common.coordinate.algorithm.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsano.R;
import com.prilenix.common.utils.MD5Util;
import com.prilenix.ui.application.PrileNixApplication;

import java.util.ArrayList;

/**
 * 有名字的高斯类，长半轴和扁率固定
 */

public class UnVariableAFGaussParam extends CenterMeridianLineParam {

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor below.
     */
    public static final Parcelable.Creator<UnVariableAFGaussParam> CREATOR = new Parcelable.Creator<UnVariableAFGaussParam>() {
        @Override
        public UnVariableAFGaussParam createFromParcel(Parcel source) {
            return new UnVariableAFGaussParam(source);
        }

        @Override
        public UnVariableAFGaussParam[] newArray(int size) {
            return new UnVariableAFGaussParam[size];
        }
    };

    private DoubleParam mXOffsetParam;
    private DoubleParam mYOffsetParam;

    /**
     * Set once, by the constructor or from the Parcel, and not returned by getAllAlgorithmParams,
     * so they cannot be edited as parameters.
     */
    private final double a;
    private final double f;

    public UnVariableAFGaussParam(String name,double a,double f) {
        super(name, AlgorithmType.UNCHANGEABLE_AF_GAUSS);
        this.a = a;
        this.f = f;
        // The tip text comes from string resources, so the application context must be available
        // when this constructor runs.
        setTips(PrileNixApplication.getContext().getString(R.string.add_coord_system_tips));
        initParams();
    }

    /**
     * initParams is not called here because both offsets are restored from the Parcel. Fields are
     * read in the exact order writeToParcel writes them: base fields, a, f, x offset, y offset.
     */
    protected UnVariableAFGaussParam(Parcel in) {
        super(in, AlgorithmType.UNCHANGEABLE_AF_GAUSS);
        this.a = in.readDouble();
        this.f = in.readDouble();
        mXOffsetParam = DoubleParam.CREATOR.createFromParcel(in);
        mYOffsetParam = DoubleParam.CREATOR.createFromParcel(in);
        setTips(PrileNixApplication.getContext().getString(R.string.add_coord_system_tips));
    }

    protected void initParams(){
        mXOffsetParam = new DoubleParam("x偏移量", 0d);
        mYOffsetParam = new DoubleParam("y偏移量", 0d);
    }

    /**
     * The offset is stored as a double but set and read as an int; getXOffset casts, which
     * truncates toward zero, so a stored 12.9 reads back as 12.
     */
    public void setXOffset(int xOffset) {
        mXOffsetParam.setValue(xOffset);
    }

    @Override
    public int getXOffset() {
        return (int)mXOffsetParam.getValue();
    }

    public void setYOffset(int yOffset) {
        mYOffsetParam.setValue(yOffset);
    }

    @Override
    public int getYOffset() {
        return (int)mYOffsetParam.getValue();
    }

    public double getA() {
        return a;
    }

    public double getF() {
        return f;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that the Parcel constructor's super(in, ...) consumes them
        // before it reads a and f.
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.a);
        dest.writeDouble(this.f);
        mXOffsetParam.writeToParcel(dest,flags);
        mYOffsetParam.writeToParcel(dest,flags);
    }

    @Override
    public String getMD5(){
        StringBuffer md5Source = new StringBuffer();
        // Because a and f are part of the hashed string, two systems with the same meridian and
        // offsets but different ellipsoids get different hashes.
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
    public ArrayList<AlgorithmParam> getAllAlgorithmParams() {
        // The offsets come first and the inherited parameters after them, so callers that index
        // this list depend on that order.
        ArrayList<AlgorithmParam> list = new ArrayList<>();
        list.add(mXOffsetParam);
        list.add(mYOffsetParam);

        list.addAll(super.getAllAlgorithmParams());
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
