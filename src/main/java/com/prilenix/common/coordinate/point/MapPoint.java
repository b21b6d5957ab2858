/*
 * Holds one point in a given map's coordinate system and passes it as a Parcel. writeToParcel
 * writes x, y and the map type's int value in turn, and CREATOR rebuilds the point through the
 * Parcel constructor, which reads them back in that order.
 */
package com.prilenix.common.coordinate.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilenix.common.coordinate.map.MapType;

/**
 * A point in a map's own coordinates: x is the latitude and y the longitude (BD-09 for Baidu).
 */
public class MapPoint implements Parcelable {
    private double x;
    private double y;
    /**
     * Set only by the constructors, so a point never changes its map type; x and y can change.
     */
    private final MapType type;

    public MapPoint(double x, double y, MapType type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * x and y start at 0.0 here until setX and setY fill them.
     */
    public MapPoint(MapType type) {
        this.type = type;
    }

    protected MapPoint(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
        // A null type was written as 0, so what comes back for it is whatever MapType.valueOf
        // returns for 0.
        type = MapType.valueOf(in.readInt());
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public MapType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
        // Writes 0 for a null type so the int slot is always present and the reader stays aligned.
        dest.writeInt(type == null ? 0 : type.value());
    }

    public static final Parcelable.Creator<MapPoint> CREATOR = new Parcelable.Creator<MapPoint>() {
        @Override
        public MapPoint createFromParcel(Parcel in) {
            return new MapPoint(in);
        }

        @Override
        public MapPoint[] newArray(int size) {
            return new MapPoint[size];
        }
    };
}
