/*
 * Provides a lazily created single instance of the latitude/longitude system, with two dimensions
 * (latitude first, longitude second) and 8 decimal digits. It holds one Baidu map converter, which
 * getMapConvertAlgorithm returns for MapType.Baidu; every other map type gets null.
 */
package com.prilenix.common.coordinate.system;

import com.prilenix.common.coordinate.algorithm.BaiduMapConvertAlgorithm;
import com.prilenix.common.coordinate.algorithm.base.IMapConvertAlgorithm;
import com.prilenix.common.coordinate.map.MapType;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准 坐标系
 */

public class StandardCoordinateSystem extends BaseCoordinateSystem{


    private IMapConvertAlgorithm baiduMapConvertAlgorithm = new BaiduMapConvertAlgorithm();

    /** 单例*/
    private static StandardCoordinateSystem Instance;
    public static StandardCoordinateSystem getInstance() {
        if (Instance == null) {
            List<String> dimenNames = new ArrayList();
            // Latitude is listed first to match StandardPoint, which keeps latitude at index 0 and
            // longitude at index 1.
            dimenNames.add("纬度");
            dimenNames.add("经度");

            // Two names give dimenNum 2, which StandardPoint.setParams requires before it stores
            // latitude and longitude.
            Instance = new StandardCoordinateSystem(
                    "StandardCoordinateSystem",
                    "经纬度坐标",
                    "度",
                    dimenNames,
                    8
                    );

        }
        return Instance;
    }

    private StandardCoordinateSystem(String guid, String name, String dimenUnit,
                                     List<String> dimenNames, int decimalDigit) {
        super(guid, name, dimenUnit, dimenNames, decimalDigit);
    }

    public IMapConvertAlgorithm getMapConvertAlgorithm(MapType mapType){
        IMapConvertAlgorithm converter = null;
        switch (mapType){
            case Baidu:
                converter = baiduMapConvertAlgorithm;
                break;
            default:
                break;
        }

        return converter;
    }
}
