/*
 * Wraps one point given as a map, standard or custom point and records which form it came from.
 * The other forms are derived lazily through PointFactory and cached, with the standard point as
 * the hub: custom and map forms convert via it. Serialisation always writes the standard form
 * under the SOURCE_STANDARD tag, so a round trip yields a standard-sourced point. The string form
 * is the marshalled Parcel bytes read as ISO-8859-1, one char per byte.
 */
package com.prilenix.common.coordinate.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilenix.common.coordinate.map.MapType;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GeneralPoint implements Parcelable {

    /**
     * Fixed at construction, source selects which field holds the original and which conversions
     * the getters run.
     */
    private final int source;

    private static final int SOURCE_MAP = 10;

    private static final int SOURCE_STANDARD = 11;

    private static final int SOURCE_CUSTOM = 12;

    protected GeneralPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
        this.source = SOURCE_MAP;
        init();
    }

    protected GeneralPoint(StandardPoint standardPoint) {
        this.standardPoint = standardPoint;
        this.source = SOURCE_STANDARD;
        init();
    }

    protected GeneralPoint(CustomPoint customPoint) {
        this.customPoint = customPoint;
        this.source = SOURCE_CUSTOM;
        init();
    }

    /**
     * Reads nothing from the parcel and sets no point. isValid is therefore false and every getter
     * returns null.
     */
    public GeneralPoint(Parcel parcel) {
        this.source = SOURCE_CUSTOM;
    }

    /*
     * 地图坐标点
     */
    private MapPoint mapPoint;

    /**
     * 道路坐标点
     */
    private StandardPoint standardPoint;

    private CustomPoint customPoint;

    /**
     * The result is cached on the first successful call, so later calls with a different mapType
     * return the first map point. A custom source also caches the intermediate standard point.
     */
    public MapPoint getMapPoint(MapType mapType) {
        if (this.mapPoint == null) {
            if (isValid()) {// 道路点和自定义点是否 为有效的道路点
                switch (this.source) {
                    case SOURCE_MAP:
                        break;
                    case SOURCE_STANDARD:
                        this.mapPoint = PointFactory.createMapPoint(this.standardPoint, mapType);
                        break;
                    case SOURCE_CUSTOM:
                        this.standardPoint = PointFactory.createStandardPoint(this.customPoint);
                        this.mapPoint = PointFactory.createMapPoint(this.standardPoint, mapType);
                        break;
                    default:
                        break;
                }
            }
        }
        return mapPoint;
    }

    /**
     * Map and custom sources each convert straight to the standard form; a standard source returns
     * its own field.
     */
    public StandardPoint getStandardPoint() {
        if (this.standardPoint == null) {// 道路点和自定义点是否 为有效的道路点
            if (isValid()) {
                switch (this.source) {
                    case SOURCE_MAP:
                        this.standardPoint = PointFactory.createStandardPoint(this.mapPoint);
                        break;
                    case SOURCE_STANDARD:
                        break;
                    case SOURCE_CUSTOM:
                        this.standardPoint = PointFactory.createStandardPoint(this.customPoint);
                        break;
                    default:
                        break;
                }
            }
        }
        return this.standardPoint;
    }

    /**
     * The custom point is always derived from the standard point. A map source builds and caches
     * that standard point first.
     */
    public CustomPoint getCustomPoint() {
        if (this.customPoint == null) {
            if (isValid()) {// 道路点和地图点是否 为有效的道路点
                if (this.standardPoint == null && this.source == SOURCE_MAP) {
                    this.standardPoint = PointFactory.createStandardPoint(mapPoint);
                }
                if (this.standardPoint != null) {
                    this.customPoint = PointFactory.createCustomPoint(standardPoint);
                }
            }
        }
        return customPoint;
    }

    /**
     * 序列化成字符串
     */
    public String getParcelString() {
        String parcelStr = null;
        Parcel dest = Parcel.obtain();
        writeToParcel(dest, 0);
        byte[] mar = dest.marshall();
        try {
            parcelStr = new String(mar, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            parcelStr = null;
            e.printStackTrace();
        }
        dest.recycle();
        return parcelStr;
    }

    /**
     * 创建坐标点
     *
     * @param parcelStr
     *            序列化的字符串
     */
    public static GeneralPoint create(String parcelStr) {
        // parcelStr must be non-null, because getBytes is called on it directly.
        GeneralPoint result = null;
        byte[] bytes = null;
        try {
            bytes = parcelStr.getBytes("ISO-8859-1");
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // Rewinds to the start so the creator reads the source tag first.
            parcel.setDataPosition(0);
            result = GeneralPoint.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 获取自定义坐标系描述
     */
    public String getCustomPointDiscription(int type) {
        // Returns null when no custom point can be derived. type is one of the style constants
        // below.
        if (customPoint == null) {
            getCustomPoint();
        }
        if (customPoint != null) {
            return customPoint.getDiscription(type);
        }
        return null;
    }

    /**
     * 获取自定义坐标系维度和值
     */
    public List<DimenItem> getCustomPointDimenItems() {
        if (customPoint == null) {
            getCustomPoint();
        }
        if (customPoint != null) {
            return customPoint.getDimenItemList();
        }
        return null;
    }

    /**
     * 获取道路坐标系描述
     */
    public String getStandardPointDiscription(int type) {
        if (standardPoint == null) {
            getStandardPoint();
        }
        if (standardPoint != null) {
            return standardPoint.getDiscription(type);
        }
        return null;
    }

    /*
     * 获取道路坐标系维度和值
     */
    public List<DimenItem> getStandardPointDimenItems() {
        if (standardPoint == null) {
            getStandardPoint();
        }
        if (standardPoint != null) {
            return standardPoint.getDimenItemList();
        }
        return null;
    }

    /**
     * True when the field named by source is set. The default branch answers true for a source
     * value none of the constructors assign.
     */
    public boolean isValid() {
        switch (this.source) {
            case SOURCE_MAP:
                if (this.mapPoint != null) {
                    return true;
                }
                break;
            case SOURCE_STANDARD:
                if (this.standardPoint != null) {
                    return true;
                }
                break;
            case SOURCE_CUSTOM:
                if (this.customPoint != null) {
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }

    private void init() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag is SOURCE_STANDARD whatever the source. When no standard point can be derived,
        // only the tag is written.
        dest.writeInt(SOURCE_STANDARD);
        this.standardPoint = getStandardPoint();
        if (standardPoint != null) {
            standardPoint.writeToParcel(dest, flags);
        }
    }

    /**
     * Style codes for BasePoint.getDiscription: values only, names with values, or system name
     * wrapping names with values.
     */
    public static final int style_only_value = 1;

    public static final int style_dimen_name_and_value = 2;

    public static final int style_coord_name_and_dimen_name_and_value = 3;

    public static final Parcelable.Creator<GeneralPoint> CREATOR = new Parcelable.Creator<GeneralPoint>() {

        // Reads the source tag and delegates to the matching point creator. An unknown tag yields
        // null.
        public GeneralPoint createFromParcel(Parcel parcel) {
            GeneralPoint generalPoint = null;
            int m_source = parcel.readInt();
            switch (m_source) {
                case SOURCE_MAP: {
                    MapPoint mapPoint = MapPoint.CREATOR.createFromParcel(parcel);
                    generalPoint = new GeneralPoint(mapPoint);
                    break;
                }
                case SOURCE_STANDARD: {
                    StandardPoint standardPoint = StandardPoint.CREATOR.createFromParcel(parcel);
                    generalPoint = new GeneralPoint(standardPoint);
                    break;
                }
                // When the custom creator rejects the point, the rest of the parcel is read as a
                // StandardPoint.
                case SOURCE_CUSTOM: {
                    CustomPoint customPoint = CustomPoint.CREATOR.createFromParcel(parcel);
                    if (customPoint != null) {
                        generalPoint = new GeneralPoint(customPoint);
                    } else {
                        StandardPoint standardPoint = StandardPoint.CREATOR.createFromParcel(parcel);
                        generalPoint = new GeneralPoint(standardPoint);
                    }
                    break;
                }
                default:
                    break;
            }
            return generalPoint;
        }

        public GeneralPoint[] newArray(int size) {
            return new GeneralPoint[size];
        }
    };

}
