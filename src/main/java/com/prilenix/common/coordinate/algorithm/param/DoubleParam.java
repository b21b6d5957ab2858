/*
 * Holds one named double of a conversion algorithm and carries it across an Android Parcel.
 * writeToParcel writes the name and then the value, and CREATOR rebuilds the object through the
 * Parcel constructor, which reads them back in that same order.
 */
package com.prilenix.common.coordinate.algorithm.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named number of a conversion algorithm, such as "长半轴" or "带宽".
 */
public class DoubleParam extends AlgorithmParam implements Parcelable {
    private final String name;
    /**
     * Only the value can change, through setValue; the name is fixed once the object is built.
     */
    private double value;

    public DoubleParam(String name, double value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Must read in exactly the order writeToParcel writes (string, then double), or each field
     * gets the other's bytes.
     */
    protected DoubleParam(Parcel in) {
        name = in.readString();
        value = in.readDouble();
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public int getType() {
        // The AlgorithmParam type tag that marks this parameter as a double.
        return PARAM_TYPE_DOUBLE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(value);
    }

    public static final Parcelable.Creator<DoubleParam> CREATOR = new Parcelable.Creator<DoubleParam>() {
        @Override
        public DoubleParam createFromParcel(Parcel in) {
            return new DoubleParam(in);
        }

        @Override
        public DoubleParam[] newArray(int size) {
            return new DoubleParam[size];
        }
    };
}
