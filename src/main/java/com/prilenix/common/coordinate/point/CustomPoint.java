/*
 * A BasePoint bound to a CustomCoordinateSystem, keeping a typed reference to it. Its parcel
 * creator returns null unless the id resolves to a custom system whose dimension count matches the
 * values read. The three dimension getters read indices 0 to 2 and return 0 for an absent
 * dimension.
 */
package com.prilenix.common.coordinate.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilenix.common.coordinate.system.CustomCoordinateSystem;

public class CustomPoint extends BasePoint {

    public CustomPoint(CustomCoordinateSystem cs) {
        super(cs);
        this.customCoordinateSystem = cs;
    }

    /**
     * If the id lookup yields null or a non-custom system, customCoordinateSystem stays null and
     * isValid rejects the point.
     */
    public CustomPoint(Parcel parcel) {
        super(parcel);
        if (this.baseCoordinateSystem != null && this.baseCoordinateSystem instanceof CustomCoordinateSystem) {
            this.customCoordinateSystem = (CustomCoordinateSystem) this.baseCoordinateSystem;
        }
    }

    protected CustomCoordinateSystem customCoordinateSystem;

    /**
     * Valid only with a custom system and a values array whose length equals that system's
     * dimension count.
     */
    private boolean isValid() {
        if (this.customCoordinateSystem == null) {
            return false;
        }
        if (this.getValues() == null) {
            return false;
        }
        if (this.customCoordinateSystem.getDimenNum() != this.getValues().length) {
            return false;
        }
        return true;
    }

    public CustomCoordinateSystem getCoordinateSystem() {
        return this.customCoordinateSystem;
    }

    public double getFirstDimenValue() {
        return this.getValue(0);
    }

    public double getSecondDimenValue() {
        return this.getValue(1);
    }

    public double getThirdDimenValue() {
        return this.getValue(2);
    }

    public static final Parcelable.Creator<CustomPoint> CREATOR = new Parcelable.Creator<CustomPoint>() {

        @Override
        public CustomPoint createFromParcel(Parcel source) {
            // A null result tells GeneralPoint's creator to try reading a StandardPoint instead.
            CustomPoint accPackage = new CustomPoint(source);
            if (accPackage.isValid()) {
                return accPackage;
            }
            return null;
        }

        @Override
        public CustomPoint[] newArray(int size) {
            return new CustomPoint[size];
        }
    };
}
