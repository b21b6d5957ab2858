/*
 * Describes a coordinate system by name, unit, dimension names and count, decimal digits and id,
 * and makes it Parcelable. writeToParcel and the Parcel constructor must handle the fields in the
 * same order: name, dimension count, unit, name list, decimal digits, id. The public constructor
 * derives the dimension count from the name list instead of taking it as an argument.
 */
package com.prilenix.common.coordinate.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilenix.common.utils.AppSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：com.prilenix.common.coordinate.system 基类坐标系
 */
public class BaseCoordinateSystem implements Parcelable {

    /** parcelable 序列化 相关 */
    public static final Parcelable.Creator<BaseCoordinateSystem> CREATOR = new Parcelable.Creator<BaseCoordinateSystem>() {
        @Override
        public BaseCoordinateSystem createFromParcel(Parcel in) {
            return new BaseCoordinateSystem(in);
        }
        @Override
        public BaseCoordinateSystem[] newArray(int size) {
            return new BaseCoordinateSystem[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in this same order. Adding or reordering a
        // field needs the same change in both places, or every later field is read from the wrong
        // position.
        dest.writeString(name);
        dest.writeInt(dimenNum);
        dest.writeString(dimenUnit);
        dest.writeStringList(dimenNameList);
        dest.writeInt(decimalDigit);
        dest.writeString(id);
    }
    protected BaseCoordinateSystem(Parcel in) {
        name = in.readString();
        dimenNum = in.readInt();
        dimenUnit = in.readString();
        // Builds a new list from the data written by writeStringList.
        dimenNameList = in.createStringArrayList();
        decimalDigit = in.readInt();
        id = in.readString();
    }

    /**
     * 坐标系名称
     */
    private String name;
    /**
     * 维度
     */
    private int dimenNum;
    /**
     * 各维度单位
     */
    private String dimenUnit;
    /**
     * 各维度名称(如:经纬度)
     */
    private List<String> dimenNameList = new ArrayList();
    /**
     * 小数位数
     */
    private int decimalDigit = AppSPUtils.readZuobiaoXiaoshudianWeishu();

    /**
     * 唯一Id
     */
    private String id;

    /**
     * dimenNum comes from the size of dimenNames, and guid becomes the id. A null or empty name
     * list leaves dimenNum at 0 and the name list empty.
     */
    public BaseCoordinateSystem(String guid,String name, String dimenUnit, List<String> dimenNames, int decimalDigit) {
        this.name = name;
        this.dimenUnit = dimenUnit;
        if (dimenNames != null && dimenNames.size() > 0) {
            this.dimenNum = dimenNames.size();
            // The list is cleared first so it holds exactly the given names.
            this.dimenNameList.clear();
            this.dimenNameList.addAll(dimenNames);
        }
        this.decimalDigit = decimalDigit;
        this.id = guid;
    }

    public String getId() {
        return this.id;
    }

    public int getDecimalDigit(){
        return decimalDigit;
    }

    public int getDimenNum() {
        return dimenNum;
    }
    public String getName() {
        return name;
    }
    public String getDimenUnit() {
        return dimenUnit;
    }
    /**
     * Returns the live list, not a copy.
     */
    public List<String> getDimenNameList() {
        return dimenNameList;
    }
}
