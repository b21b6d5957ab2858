/*
 * Named tree of parameters: a list of DoubleParams used in calculation plus nested ParamGroups,
 * each found by name. Parameter writes go through addParam and setParamValue, which update an
 * existing entry instead of adding a second one with the same name. A group parcels as its name,
 * then its params, then its child groups, recursing through writeList.
 */
package com.prilenix.common.coordinate.algorithm.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilenix.common.utils.Utils;

import java.util.ArrayList;

public class ParamGroup implements Parcelable {
    private String name;
    //用于计算的参数列表
    private ArrayList<DoubleParam> mParamList;
    private ArrayList<ParamGroup> mParamGroupList;

    public ParamGroup(String name) {
        this.mParamList = new ArrayList<>();
        this.mParamGroupList = new ArrayList<>();
        this.name = name;
    }

    public ParamGroup(Parcel in) {
        this.name = in.readString();
        // Both lists are rebuilt from the type names that writeList wrote, so this class loader
        // must reach DoubleParam and ParamGroup, and the read order must match writeToParcel.
        this.mParamList = in.readArrayList(this.getClass().getClassLoader());
        this.mParamGroupList = in.readArrayList(this.getClass().getClassLoader());
    }

    public String getName() {
        return name;
    }

    /**
     * Copies the value into the existing entry rather than storing the given object; for example,
     * with k=1.0 present, adding k=2.0 sets it to 2.0 and the list size stays the same.
     */
    protected void addParam(DoubleParam param) {//通过参数名如果已经存在则用新值更新
        DoubleParam newParam = getParam(param.getName());
        if (newParam != null) {
            newParam.setValue(param.getValue());
        } else {
            mParamList.add(param);
        }
    }

    /**
     * Unknown names are ignored without notice, and nothing is added.
     */
    protected void setParamValue(String name, double value) {
        DoubleParam doubleParam = getParam(name);
        if (doubleParam != null) {
            doubleParam.setValue(value);
        }
    }

    /**
     * Returns the live list, so changes to it change this group.
     */
    public ArrayList<DoubleParam> getAllParams() {
        return mParamList;
    }

    protected double getParamValue(String name) {
        DoubleParam doubleParam = getParam(name);
        return doubleParam != null ? doubleParam.getValue() : 0d;
    }

    public DoubleParam getParam(String name) {
        if (!Utils.isEmpty(name) && mParamList != null) {
            for (int i = mParamList.size()-1; i >= 0; i--) {
                if (name.equals(mParamList.get(i).getName())) {
                    return mParamList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Appends without checking the name; getParamGroup returns the last group added under a given
     * name.
     */
    protected void addParamGroup(ParamGroup group) {
        mParamGroupList.add(group);
    }

    protected ParamGroup getParamGroup(String name) {
        if (!Utils.isEmpty(name) && mParamGroupList != null) {
            for (int i = mParamGroupList.size()-1; i >= 0; i--) {
                if (name.equals(mParamGroupList.get(i).getName())) {
                    return mParamGroupList.get(i);
                }
            }
        }
        return null;
    }

    public ArrayList<ParamGroup> getAllParamGroup() {
        return mParamGroupList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeList(mParamList);
        dest.writeList(mParamGroupList);
    }

    public static final Parcelable.Creator<ParamGroup> CREATOR = new Parcelable.Creator<ParamGroup>() {
        @Override
        public ParamGroup createFromParcel(Parcel in) {
            return new ParamGroup(in);
        }

        @Override
        public ParamGroup[] newArray(int size) {
            return new ParamGroup[size];
        }
    };
}
