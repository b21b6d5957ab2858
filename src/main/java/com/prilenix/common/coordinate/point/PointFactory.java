/*
 * Creates map, standard and custom points and converts between them, using the standard and
 * setting custom systems held by the CoordinateManager singleton. Each conversion makes an empty
 * target point and lets the matching algorithm fill it in place and report success. The method
 * returns the filled point on success and null on null input or a failed conversion.
 * Map-to-standard conversion runs only for Baidu points; every other map type gives null.
 */
package com.prilenix.common.coordinate.point;

import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;

import java.util.List;

public class PointFactory {

    public static MapPoint createMapPoint(double dimen1, double dimen2, MapType mapType){
        MapPoint mapPoint = new MapPoint(dimen1, dimen2, mapType);
        return  mapPoint;
    }

    public static MapPoint createMapPoint(StandardPoint standardPoint, MapType mapType){
        boolean isSuccess = false;
        // The MapPoint starts with only its type set; convertToMapPoint writes the converted
        // values into it.
        MapPoint mapPoint = new MapPoint(mapType);
        if (standardPoint != null) {
            // StandardCoordinateSystem has a converter only for MapType.Baidu and returns null for
            // any other type.
            isSuccess = CoordinateManager.getInstance().getStandardCoordSystem().
                    getMapConvertAlgorithm(mapType).convertToMapPoint(standardPoint, mapPoint);
        }
        if (isSuccess) {
            return mapPoint;
        } else {
            return null;
        }
    }

    public static StandardPoint createStandardPoint(MapPoint mapPoint){
        boolean isSuccess = false;
        StandardPoint standardPoint = null;
        if (mapPoint != null) {
            standardPoint = new StandardPoint(CoordinateManager.getInstance().getStandardCoordSystem());
            // The switch limits the lookup to Baidu, the one type with a converter, so any other
            // type leaves isSuccess false and yields null.
            switch (mapPoint.getType()) {
                case Baidu:
                    isSuccess = CoordinateManager.getInstance().getStandardCoordSystem().
                            getMapConvertAlgorithm(mapPoint.getType()).convertToStandardPoint(mapPoint, standardPoint);
                    break;
                default:
                    break;
            }
        }
        if (isSuccess) {
            return standardPoint;
        } else {
            return null;
        }
    }

    public static StandardPoint createStandardPoint(List<DimenItem> dimenItems){
        return null;
    }

    public static StandardPoint createStandardPoint(double dimen1, double dimen2){
        // The constructor calls setParams, which writes the values only when the standard system
        // has at least two dimensions.
        StandardPoint standardPoint = new StandardPoint(dimen1, dimen2, CoordinateManager.getInstance().getStandardCoordSystem());
        return standardPoint;
    }

    public static StandardPoint createStandardPoint(CustomPoint customPoint){
        boolean isSuccess = false;
        StandardPoint standardPoint = null;
        if (customPoint != null) {
            standardPoint = new StandardPoint(CoordinateManager.getInstance().getStandardCoordSystem());
            // Uses the algorithm of the custom point's own system, not the current setting system,
            // so a point keeps converting with the parameters of the system it was made in.
            isSuccess = customPoint.getCoordinateSystem().getConvertAlgorithm().convertToStandardPoint(customPoint, standardPoint);
        }
        if (isSuccess) {
            return standardPoint;
        } else {
            return null;
        }
    }

    public static CustomPoint createCustomPoint(double dimen1, double dimen2){
        CustomCoordinateSystem customCoordinateSystem = CoordinateManager.getInstance().getSettingCustomCoordSystem();
        CustomPoint customPoint = new CustomPoint(customCoordinateSystem);
        // Index 0 and index 1 take the two values in order, with no conversion.
        customPoint.setValue(0, dimen1);
        customPoint.setValue(1, dimen2);
        return customPoint;
    }

    public static CustomPoint createCustomPoint(StandardPoint standardPoint){
        boolean isSuccess = false;
        CustomCoordinateSystem customCoordinateSystem = CoordinateManager.getInstance().getSettingCustomCoordSystem();
        CustomPoint customPoint = null;
        if (standardPoint != null) {
            customPoint = new CustomPoint(customCoordinateSystem);
            // The result belongs to the setting custom system at call time and is converted with
            // that system's current algorithm.
            isSuccess = customCoordinateSystem.getConvertAlgorithm().convertToCustomPoint(standardPoint, customPoint);
        }
        if (isSuccess) {
            return customPoint;
        } else {
            return null;
        }
    }

    public static CustomPoint createCustomPoint(List<DimenItem> dimenItems){
        return null;
    }



}
