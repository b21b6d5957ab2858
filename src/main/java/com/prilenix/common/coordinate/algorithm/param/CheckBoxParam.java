/*
 * Radio-style choice among named items, where each item holds its own list of DoubleParams and
 * index marks the one in use. Lookups by name always go through the checked item, so the same
 * parameter name can appear in several items without clashing. The choice parcels as the index
 * followed by the item list, and each item parcels as its name followed by its params.
 */
package com.prilenix.common.coordinate.algorithm.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * CheckBox 样式的参数
 */
public class CheckBoxParam extends AlgorithmParam implements Parcelable {

    private ArrayList<CheckBoxParamGroupItem> checkBoxParamItemList;
    /**
     * Defaults to the first item; getCheckedItem throws IndexOutOfBoundsException while the list
     * is empty.
     */
    private int index = 0;

    public CheckBoxParam() {
        checkBoxParamItemList = new ArrayList<>();
    }

    public CheckBoxParam(Parcel in) {
        index = in.readInt();
        // Reads in the same order as writeToParcel: first the index, then the list, whose items
        // are rebuilt through the class loader given here.
        checkBoxParamItemList = in.readArrayList(CheckBoxParamGroupItem.class.getClassLoader());
    }

    public void addItem(CheckBoxParamGroupItem paramGroupItem) {
        checkBoxParamItemList.add(paramGroupItem);
    }

    public ArrayList<CheckBoxParamGroupItem> getAllItem() {
        return checkBoxParamItemList;
    }


    /**
     * Scans from the end and reassigns on every name match, so with duplicate names the lowest
     * index wins; when nothing matches, the selection is left unchanged.
     */
    public void setCheckedItem(CheckBoxParamGroupItem paramGroupItem) {
        for (int i = checkBoxParamItemList.size()-1; i >= 0; i--) {
            if (paramGroupItem.equals(checkBoxParamItemList.get(i))) {
                this.index = i;
            }
        }
    }

    /**
     * Returns 0 when the checked item has no param of that name, which callers cannot tell apart
     * from a stored 0.
     */
    public double getCheckedParamValue(String name) {
        DoubleParam doubleParam = getCheckedParam(name);
        return doubleParam != null ? doubleParam.getValue() : 0.d;
    }

    /**
     * Searches the checked item from its last param backwards, so the most recently added
     * duplicate wins; a null name returns null.
     */
    public DoubleParam getCheckedParam(String name) {
        if (name != null) {
            for (int i = getCheckedItem().paramList.size()-1; i >= 0; i--) {
                if (name.equals(getCheckedItem().paramList.get(i).getName())){
                    return getCheckedItem().paramList.get(i);
                }
            }
        }
        return null;
    }

    public CheckBoxParamGroupItem getCheckedItem() {
        return checkBoxParamItemList.get(index);
    }

    public static final Creator<CheckBoxParam> CREATOR = new Creator<CheckBoxParam>() {
        @Override
        public CheckBoxParam createFromParcel(Parcel in) {
            return new CheckBoxParam(in);
        }

        @Override
        public CheckBoxParam[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeList(checkBoxParamItemList);
    }

    @Override
    public int getType() {
        return PARAM_TYPE_CHECK_BOX;
    }

    public static class CheckBoxParamGroupItem implements Parcelable {
        private final String name;
        private ArrayList<DoubleParam> paramList;

        public CheckBoxParamGroupItem(String name) {
            this.name = name;
            paramList = new ArrayList<>();
        }

        public CheckBoxParamGroupItem(Parcel in) {
            name = in.readString();
            paramList = in.readArrayList(DoubleParam.class.getClassLoader());
        }

        public void addParam(DoubleParam value) {
            paramList.add(value);
        }

        public String getName() {
            return name;
        }

        public ArrayList<DoubleParam> getParamList() {
            return paramList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeList(paramList);
        }

        public static final Creator<CheckBoxParamGroupItem> CREATOR = new Creator<CheckBoxParamGroupItem>() {
            @Override
            public CheckBoxParamGroupItem createFromParcel(Parcel in) {
                return new CheckBoxParamGroupItem(in);
            }

            @Override
            public CheckBoxParamGroupItem[] newArray(int size) {
                return new CheckBoxParamGroupItem[size];
            }
        };

        /**
         * Matches on name alone; this overload takes the item type, so collections calling
         * equals(Object) still compare by identity.
         */
        public boolean equals(CheckBoxParamGroupItem item) {
            return this.name.equals(item.name);
        }
    }
}
