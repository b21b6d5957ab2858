/*
 * Models a user-defined coordinate system that carries a conversion algorithm built by
 * CoordinateFactory from a parameter group, plus a default flag and a creation time.
 * getParcelString marshals the base fields into a Parcel and packs the raw bytes into a String.
 * create turns such a string back into bytes and passes them to CREATOR. Equality between two
 * systems compares their ids only.
 */
package com.prilenix.common.coordinate.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilenix.common.coordinate.CoordinateFactory;
import com.prilenix.common.coordinate.algorithm.base.BaseConvertAlgorithm;
import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 自定义坐标系
 */
public class CustomCoordinateSystem extends BaseCoordinateSystem{

    /** parcelable 序列化 相关 */
    public static final Parcelable.Creator<CustomCoordinateSystem> CREATOR = new Parcelable.Creator<CustomCoordinateSystem>() {
        @Override
        public CustomCoordinateSystem createFromParcel(Parcel in) {
            in.readInt();
            return null;
        }
        @Override
        public CustomCoordinateSystem[] newArray(int size) {
            return new CustomCoordinateSystem[size];
        }
    };


    private final boolean isDefault;
    /** 是否 默认的自定义坐标系*/
    public boolean isDefault() {
        return isDefault;
    }

    /** 创建时间 */
    private final long createTime;
    public long getCreateTime() {
        return createTime;
    }

    /** 该坐标系的转换算法*/
    protected BaseConvertAlgorithm convertAlgorithm;
    public BaseConvertAlgorithm getConvertAlgorithm() {
        return convertAlgorithm;
    }

    /**
     * Delegates to the current algorithm, so it reflects the last paramGroup given.
     */
    public BaseParamGroup getConvertAlgorithmParam(){
        return convertAlgorithm.getConvertAlgorithmParam();
    }

    public CustomCoordinateSystem(String guid, String name, String dimenUnit,
                                  List<String> dimenNames, BaseParamGroup paramGroup,
                                  int decimalDigit, long createTime, boolean isDefault) {
        super(guid, name, dimenUnit, dimenNames, decimalDigit);
        this.isDefault = isDefault;
        this.createTime = createTime;
        // Each construction builds a fresh algorithm from paramGroup, and changeConvertAlgorithm
        // swaps it. PointFactory reads the algorithm on every conversion, so later conversions use
        // the new parameters.
        convertAlgorithm = CoordinateFactory.createConvertAlgorithm(paramGroup);
    }

    public void changeConvertAlgorithm(BaseParamGroup paramGroup){
        convertAlgorithm = CoordinateFactory.createConvertAlgorithm(paramGroup);
    }

    public String getParcelString() {
        String result = null;
        Parcel toParcel = Parcel.obtain();
        // writeToParcel is the inherited one, so only the base fields are written; isDefault,
        // createTime and the algorithm parameters are not in the string.
        writeToParcel(toParcel, 0);
        byte[] bytes = toParcel.marshall();
        try {
            // ISO-8859-1 maps each byte value 0–255 to one char and back, so the raw parcel bytes
            // survive the round trip through a String.
            result = new String(bytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            result = null;
            e.printStackTrace();
        }
        // The Parcel goes back to the pool here and must not be used afterwards.
        toParcel.recycle();
        return result;
    }

    public static CustomCoordinateSystem create(String parcelString) {
        CustomCoordinateSystem result = null;
        try {
            // Uses the same charset as getParcelString so the exact parcel bytes come back.
            byte[] bytes = parcelString.getBytes("ISO-8859-1");
            Parcel fromParcel = Parcel.obtain();
            fromParcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data; resetting it to 0 makes
            // CREATOR read from the start.
            fromParcel.setDataPosition(0);
            result = CREATOR.createFromParcel(fromParcel);
            fromParcel.recycle();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares ids only. This overload takes a CustomCoordinateSystem, so it is chosen only when
     * the static type matches; collections that call equals(Object) use Object's identity check
     * instead.
     */
    public boolean equals(CustomCoordinateSystem target) {
        if (this.getId().equals(target.getId())) {
            return true;
        } else {
            return false;
        }
    }

}
