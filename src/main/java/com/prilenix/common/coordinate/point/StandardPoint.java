/*
 * Models a latitude/longitude point bound to a StandardCoordinateSystem, with latitude at index 0
 * and longitude at index 1 of the BasePoint values. A point rebuilt from a Parcel is returned by
 * CREATOR only when its system is a standard one and its value count equals that system's
 * dimension count; otherwise CREATOR returns null. For display, getStringValue picks decimal,
 * degree-minute or degree-minute-second text according to CoordinateConfig's display style. The
 * degree-minute and degree-minute-second breakdowns are computed lazily and cached on the point.
 */
package com.prilenix.common.coordinate.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.coordinate.system.StandardCoordinateSystem;
import com.prilenix.ui.application.LogUtil;

import java.text.NumberFormat;

public class StandardPoint extends BasePoint {
    private static final String TAG = "StandardPoint";

    /** parcelable 序列化 相关 */
    public static final Parcelable.Creator<StandardPoint> CREATOR = new Parcelable.Creator<StandardPoint>() {
        @Override
        public StandardPoint createFromParcel(Parcel in) {
            StandardPoint standardPoint = new StandardPoint(in);
            // A parcel whose system is not standard, or whose value count differs from the
            // dimension count, gives null instead of a point.
            if (standardPoint.isValid()){
                return standardPoint;
            }else {
                return null;
            }
        }
        @Override
        public StandardPoint[] newArray(int size) {
            return new StandardPoint[size];
        }
    };

    private StandardCoordinateSystem standardCoordinateSystem;

    /**
     * Leaves the values unset; the conversion factories use this constructor and let an algorithm
     * fill the point.
     */
    protected StandardPoint(StandardCoordinateSystem standardCoordinateSystem){
        super(standardCoordinateSystem);
        this.standardCoordinateSystem = standardCoordinateSystem;
    }

    protected StandardPoint(Parcel in){
        super(in);
        // If the parcelled system is not a StandardCoordinateSystem, the field stays null, which
        // makes isValid fail so CREATOR returns null.
        if (baseCoordinateSystem != null
                && baseCoordinateSystem instanceof StandardCoordinateSystem) {
            this.standardCoordinateSystem = (StandardCoordinateSystem)baseCoordinateSystem;
        }
    }

    protected StandardPoint(double latitude, double longitude, StandardCoordinateSystem standardCoordinateSystem) {
        super(standardCoordinateSystem);
        // The field must be assigned before setParams, which reads it for the dimension count.
        this.standardCoordinateSystem = standardCoordinateSystem;
        setParams(latitude, longitude);
    }

    /**
     * Example: a two-dimension system with a two-element value array is valid; the same system
     * with three values, or with no values, is not.
     */
    private boolean isValid() {
        if (standardCoordinateSystem != null
                && getValues() != null
                && standardCoordinateSystem.getDimenNum() == getValues().length) {
            return true;
        } else {
            return false;
        }
    }

    public void setParams(double latitude, double longitude) {
        // On a system with fewer than two dimensions the call only logs, leaving the values as
        // they were.
        if (standardCoordinateSystem.getDimenNum() >= 2) {
            setValue(0, latitude);//纬度
            setValue(1, longitude);//经度
        } else {
            LogUtil.e(TAG, "setParams failed! standardCoordinateSystem.getDimenNum() = " + standardCoordinateSystem.getDimenNum());
        }
    }

    /**
     * Index 1 is longitude and index 0 is latitude, matching the order of the standard system's
     * dimension names.
     */
    public double getLongitude() {
        return getValue(1);
    }
    public double getLatitude() {
        return getValue(0);
    }

    public StandardCoordinateSystem getStandardCoordinateSystem() {
        return standardCoordinateSystem;
    }

    /** 度分秒*/
    public DuFenMiao duFenMiao;
    /**
     * Computed once and cached; later changes to the values do not refresh it. Example: 116.5
     * gives 116° 30' 0". Split in thousandths of a second, the shown precision, so 59.9999"
     * carries over into the minutes; negative inputs give negative minutes and seconds too.
     */
    public DuFenMiao getDuFenMiao() {
        if (duFenMiao == null) {
            long jindufen0 = Math.round(getLongitude() * 3600000);
            int jindudu = (int) (jindufen0 / 3600000);
            int jindufen = (int) (jindufen0 / 60000 % 60);
            double jindumiao = jindufen0 % 60000 / 1000.0;
            // Trace for latitude 39.9: rounding 39.9 × 3600000 gives 143640000, which yields 39
            // degrees, 2394 minutes modulo 60 = 54, and a remainder of 0 ms = 0.0 seconds, so 39°
            // 54' 0".
            long weidufen0 = Math.round(getLatitude() * 3600000);
            int weidudu = (int) (weidufen0 / 3600000);
            int weidufen = (int) (weidufen0 / 60000 % 60);
            double weidumiao = weidufen0 % 60000 / 1000.0;
            duFenMiao = new DuFenMiao(jindudu,jindufen,jindumiao,
                    weidudu,weidufen,weidumiao);
        }
        return duFenMiao;
    }
    /**
     * Immutable breakdown of both axes: getDuFenMiao passes the longitude parts to the jin fields
     * and the latitude parts to the wei fields.
     */
    public class DuFenMiao{
        public DuFenMiao(int jindudu, int jindufen, double jindumiao,
                         int weidudu, int weidufen, double weidumiao) {
            this.jindudu = jindudu;
            this.jindufen = jindufen;
            this.jindumiao = jindumiao;
            this.weidudu = weidudu;
            this.weidufen = weidufen;
            this.weidumiao = weidumiao;
        }

        public final int jindudu;
        public final int jindufen;
        public final double jindumiao;
        public final int weidudu;
        public final int weidufen;
        public final double weidumiao;
    }

    /** 度分*/
    public DuFen duFen;

    public DuFen getDuFen() {
        // Also computed once and cached. The (int) cast truncates toward zero, so 116.5 gives 116
        // degrees and 30.0 minutes, and -116.5 gives -116 and -30.0. Minutes are not rounded here,
        // so 39.9 gives a value slightly under 54, which format with three digits shows as 54.
        if (duFen == null) {
            //经度 度
            int jindudu = (int)getLongitude();
            //经度 分
            double jindufen = (getLongitude() - jindudu) * 60;

            //纬度 度
            int weidudu = (int)getLatitude();
            //纬度 分
            double weidufen = (getLatitude() - weidudu) * 60;

            duFen = new DuFen(jindudu,jindufen,
                    weidudu,weidufen);
        }
        return duFen;
    }

    public class DuFen{
        public DuFen(int jindudu, double jindufen,
                         int weidudu, double weidufen) {
            this.jindudu = jindudu;
            this.jindufen = jindufen;
            this.weidudu = weidudu;
            this.weidufen = weidufen;
        }

        public final int jindudu;
        public final double jindufen;
        public final int weidudu;
        public final double weidufen;
    }


    /** 显示值 */
    @Override
    public String getStringValue(int dimenIndex) {
        String value = "";
        // Style 0 shows the raw value with the system's decimal digits, style 1 shows degrees and
        // decimal minutes, and style 2 shows degrees, minutes and seconds. Any other style value
        // returns the empty string.
        switch (CoordinateConfig.getSettingStandardPointDisplayStyle()) {
            case 0:
                value = format(getValue(dimenIndex), baseCoordinateSystem.getDecimalDigit());
                break;
            case 1:
                DuFen duFen = getDuFen();
                // Index 0 gives latitude; every other index gives longitude.
                if (dimenIndex == 0) {
                    value = duFen.weidudu + "° " +
                            format(duFen.weidufen,3) + "'";
                } else {
                    value = duFen.jindudu + "° " +
                            format(duFen.jindufen,3) + "'";
                }

                break;
            case 2:
                DuFenMiao duFenMiao = getDuFenMiao();
                if (dimenIndex == 0) {
                    value = duFenMiao.weidudu + "° " +
                            format(duFenMiao.weidufen,3) + "' " +
                            format(duFenMiao.weidumiao,3) + "\"";
                } else {
                    value = duFenMiao.jindudu + "° " +
                            format(duFenMiao.jindufen,3) + "' " +
                            format(duFenMiao.jindumiao,3) + "\"";
                }

                break;
        }
        return value;
    }

    private String format(double value,int digit) {
        // NumberFormat.getInstance follows the default locale, so the decimal separator can be a
        // comma. Grouping is off, so 116000 prints without separators. The fraction is cut to at
        // most digit places with trailing zeros dropped, so 30.0 shows as 30.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(digit);
        return format.format(value);
    }

}
