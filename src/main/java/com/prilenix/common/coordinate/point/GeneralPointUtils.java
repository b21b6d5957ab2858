/*
 * Wraps points from each coordinate system in a GeneralPoint: custom and standard points come from
 * PointFactory, while Baidu map points are built directly as a MapPoint. The other methods read
 * the name and dimension names of the standard system and of the setting custom system from the
 * CoordinateManager singleton. Their answers therefore follow whatever that manager holds at the
 * moment of the call.
 */
package com.prilenix.common.coordinate.point;

import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.map.MapType;

import java.util.List;

public class GeneralPointUtils {

    /** 初始化对象*/

    //根据 自定义 坐标系中值 创建 一般点对象
    public static GeneralPoint createGeneralPointByCustomPoint(double dimen1, double dimen2){
        // dimen1 becomes value 0 and dimen2 becomes value 1 of a point in the setting custom
        // system, with no conversion.
        CustomPoint customPoint = PointFactory.createCustomPoint(dimen1, dimen2);
        GeneralPoint generalPoint = new GeneralPoint(customPoint);
        return generalPoint;
    }
    public static GeneralPoint createGeneralPointByCustomDimenItems(List<DimenItem> dimenItems){
        CustomPoint customPoint = PointFactory.createCustomPoint(dimenItems);
        GeneralPoint generalPoint = new GeneralPoint(customPoint);
        return generalPoint;
    }

    //根据 标准 坐标系中值 创建 一般点对象
    public static GeneralPoint createGeneralPointByGpsPoint(double latitude, double longitude){
        // Latitude is stored at index 0 and longitude at index 1 of the standard point.
        StandardPoint gpsPoint = PointFactory.createStandardPoint(latitude, longitude);
        GeneralPoint generalPoint = new GeneralPoint(gpsPoint);
        return generalPoint;
    }
    public static GeneralPoint createGeneralPointByStandardDimenItems(List<DimenItem> dimenItems){
        StandardPoint standardPoint = PointFactory.createStandardPoint(dimenItems);
        GeneralPoint generalPoint = new GeneralPoint(standardPoint);
        return generalPoint;
    }

    public static GeneralPoint createGeneralPointByBaiduMapPoint(double dimen1, double dimen2){
        // The values stay in Baidu's own coordinates; getting latitude and longitude needs
        // PointFactory.createStandardPoint(MapPoint).
        MapPoint mapPoint = new MapPoint(dimen1, dimen2, MapType.Baidu);
        GeneralPoint generalPoint = new GeneralPoint(mapPoint);
        return generalPoint;
    }

    public static String getStandardCoordinateSystemName(){
        return CoordinateManager.getInstance().getStandardCoordSystem().getName();
    }

    public static List<String> getStandardCoordinateSystemDimenNames(){
        // The standard system hands back its own list, so changing the result changes the system's
        // dimension names.
        return CoordinateManager.getInstance().getStandardCoordSystem().getDimenNameList();
    }

    public static String getCustomCoordinateSystemName(){
        return CoordinateManager.getInstance().getSettingCustomCoordSystem().getName();
    }

    public static List<String> getCustomCoordinateSystemDimenNames(){
        return CoordinateManager.getInstance().getSettingCustomCoordSystem().getDimenNameList();
    }
}
