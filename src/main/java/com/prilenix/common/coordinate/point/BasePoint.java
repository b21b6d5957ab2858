/*
 * Holds one double per dimension of a coordinate system and formats those values using the
 * system's dimension names and decimal digit count. The parcel form is the system id, then a
 * count, then that many doubles. The parcel constructor resolves the id through the
 * CoordinateManager singleton. Out-of-range reads return 0 and out-of-range writes are dropped.
 */
package com.prilenix.common.coordinate.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.system.BaseCoordinateSystem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 坐标系值及其他信息
 */
public class BasePoint implements Parcelable {

    /**
     * The array length is fixed here from cs.getDimenNum(), so cs must be non-null.
     */
    protected BasePoint(BaseCoordinateSystem cs) {
        initValues(cs.getDimenNum());
        this.baseCoordinateSystem = cs;
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, count, values. A count of 0
     * leaves values null, so every getter returns 0 and the descriptions come out empty.
     */
    protected BasePoint(Parcel parcel) {
        String coorId = parcel.readString();
        this.baseCoordinateSystem = CoordinateManager.getInstance().getCoordSystemById(coorId);
        int len = parcel.readInt();
        if (len > 0) {
            initValues(len);
            for (int i = 0; i < len; i++) {
                values[i] = parcel.readDouble();
            }
        }
    }

    protected BaseCoordinateSystem baseCoordinateSystem;

    /**
     * 坐标系值
     */
    private double[] values;

    public double[] getValues() {
        return values;
    }

    public int getDimens() {
        return this.baseCoordinateSystem.getDimenNum();
    }

    private void initValues(int dimens) {
        values = new double[dimens];
        for (int i = values.length - 1; i >= 0; i--) {
            values[i] = 0d;
        }
    }

    /**
     * Negative or too-large indices, or a null array, are ignored without error.
     */
    public void setValue(int index, double value) {
        if (index >= 0 && values != null) {
            if (index < values.length) {
                values[index] = value;
            }
        }
    }

    /**
     * The same out-of-range cases return 0, which makes a missing value look the same as a stored
     * zero.
     */
    public double getValue(int index) {
        if (index >= 0 && values != null) {
            if (index < values.length) {
                return values[index];
            }
        }
        return 0;
    }

    /**
     * Formatting uses the default-locale NumberFormat with grouping off and at most
     * getDecimalDigit() fraction digits. For example, 1234.56789 with 3 digits gives "1234.568".
     */
    public String getStringValue(int index) {
        double value = getValue(index);
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(this.baseCoordinateSystem.getDecimalDigit());
        String result = nf.format(value);
        return result;
    }

    /**
     * Joins every value with ", ", for example "116.4, 39.9".
     */
    protected String getOnlyValueDiscription() {
        String result = "";
        if (values != null) {
            int count = values.length;
            for (int i = 0; i < count; i++) {
                result += getStringValue(i);
                if (i < count - 1) {
                    result += ", ";
                }
            }
        }
        return result;
    }

    /**
     * Returns "" unless the name list and the values have the same length. Otherwise it builds
     * pairs such as "lon:116.4, lat:39.9".
     */
    protected String getNameAndValueDiscription() {
        String result = "";
        List<String> dimenNameList = this.baseCoordinateSystem.getDimenNameList();
        if (dimenNameList == null || values == null || dimenNameList.size() != values.length) {
            return result;
        }
        for (int j = 0; j < values.length; j++) {
            result += dimenNameList.get(j) + ":" + getStringValue(j);
            if (j < values.length - 1) {
                result += ", ";
            }
        }
        return result;
    }

    /**
     * The style codes are GeneralPoint's constants; any other code returns null.
     */
    public String getDiscription(int style) {
        switch (style) {
        case GeneralPoint.style_only_value:
            return getOnlyValueDiscription();
        case GeneralPoint.style_dimen_name_and_value:
            return getNameAndValueDiscription();
        case GeneralPoint.style_coord_name_and_dimen_name_and_value:
            String result = this.baseCoordinateSystem.getName() + "(" + getNameAndValueDiscription() + ")";
            return result;
        }
        return null;
    }

    /**
     * Returns null, never an empty list, when values, system or names are missing or their counts
     * disagree.
     */
    public List<DimenItem> getDimenItemList() {

        if (values == null || values.length <= 0) {
            return null;
        }

        if (baseCoordinateSystem == null) {
            return null;
        }
        List<String> dimenNames = baseCoordinateSystem.getDimenNameList();// 获取维度名称，如：经度和纬度

        if (dimenNames == null || dimenNames.size() <= 0) {
            return null;
        }

        if (dimenNames.size() != values.length)// 防止数据出错
        {
            return null;
        }
        List<DimenItem> dimenItemList = new ArrayList<DimenItem>();

        int count = dimenNames.size();// 维度个数
        for (int i = 0; i < count; i++) {
            DimenItem item = new DimenItem(dimenNames.get(i), getStringValue(i));
            dimenItemList.add(item);
        }
        return dimenItemList;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A null or empty array is written as count 0, which the parcel constructor reads back as a
     * null array.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baseCoordinateSystem.getId());
        if (this.values != null && this.values.length > 0) {
            dest.writeInt(this.values.length);
            for (int k = 0; k < this.values.length; k++) {
                dest.writeDouble(this.values[k]);
            }
        }
        else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<BasePoint> CREATOR = new Parcelable.Creator<BasePoint>() {

        public BasePoint createFromParcel(Parcel in) {
            return new BasePoint(in);
        }

        public BasePoint[] newArray(int size) {
            return new BasePoint[size];
        }
    };
}
