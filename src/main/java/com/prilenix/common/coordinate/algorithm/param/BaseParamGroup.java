/*
 * Parcelable root of the parameter groups. A group is serialized as an int type code, then the
 * name, then whatever the subclass appends. CREATOR reads the type code and hands the rest of the
 * parcel to the matching subclass CREATOR, whose Parcel constructor is expected to call the
 * protected one here to read the name. getParcelString and create wrap this round trip in a String
 * so a group can be stored as text.
 */
package com.prilenix.common.coordinate.algorithm.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class BaseParamGroup implements Parcelable {
    /**
     * writeToParcel never writes tips, so they are lost on every parcel or string round trip.
     */
    private String tips;
    protected String algorithmName;
    private final AlgorithmType algorithmType;

    public BaseParamGroup(String algorithmName, AlgorithmType algorithmType) {
        this.algorithmType = algorithmType;
        this.algorithmName = algorithmName;
    }

    /**
     * Expects CREATOR to have already consumed the type code, so this constructor reads only the
     * name.
     */
    protected BaseParamGroup(Parcel in, AlgorithmType algorithmType) {
        this.algorithmType = algorithmType;
        algorithmName = in.readString();
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public AlgorithmType getParamType() {
        return algorithmType;
    }

    public static final Creator<BaseParamGroup> CREATOR = new Creator<BaseParamGroup>() {
        @Override
        public BaseParamGroup createFromParcel(Parcel in) {
            BaseParamGroup param = null;
            AlgorithmType type = AlgorithmType.valueOf(in.readInt());
            // Only the two AF Gauss types are rebuilt; any other type code, such as GENERAL,
            // yields null.
            switch (type) {
                case UNCHANGEABLE_AF_GAUSS:
                    param = UnVariableAFGaussParam.CREATOR.createFromParcel(in);
                    break;
                case CHANGEABLE_AF_GAUSS:
                    param = VariableAFGaussParam.CREATOR.createFromParcel(in);
                    break;
            }
            return param;
        }

        @Override
        public BaseParamGroup[] newArray(int size) {
            return new BaseParamGroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(algorithmType.value());
        dest.writeString(algorithmName);
    }

    public String getParcelString() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        String targetString = null;
        try {
            // ISO-8859-1 maps each of the 256 byte values to one char and back, so create gets
            // back the exact marshalled bytes.
            targetString = new String(bytes, "ISO-8859-1"); // 没有使用本地编码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parcel.recycle();
        return targetString;
    }

    public static BaseParamGroup create(String params) {
        BaseParamGroup baseParamGroup = null;
        try {
            byte[] paramBytes = params.getBytes("ISO-8859-1");
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(paramBytes, 0, paramBytes.length);
            // unmarshall leaves the read position at the end of the data, so it must be rewound
            // before CREATOR reads the type code.
            parcel.setDataPosition(0);
            baseParamGroup = BaseParamGroup.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        } catch (UnsupportedEncodingException ignore) {
            ignore.printStackTrace();
        }
        return baseParamGroup;
    }

    public abstract String getMD5();

    public abstract ArrayList<AlgorithmParam> getAllAlgorithmParams();
}
