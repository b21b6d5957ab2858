/*
 * Builds conversion algorithms and custom coordinate systems from parameter groups.
 * createConvertAlgorithm picks an algorithm class by the runtime type of the group. The two
 * CoordinateSystem builders both derive the id as the MD5 of the name joined with the group's own
 * MD5, and both stamp the current time. They differ in where the unit, axis names and digits come
 * from, and in the final boolean flag.
 */
package com.prilenix.common.coordinate;

import com.prilenix.common.coordinate.algorithm.GaussAlgorithm;
import com.prilenix.common.coordinate.algorithm.GeneralBeijing54Algorithm;
import com.prilenix.common.coordinate.algorithm.base.BaseConvertAlgorithm;
import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;
import com.prilenix.common.coordinate.algorithm.param.CenterMeridianLineParam;
import com.prilenix.common.coordinate.algorithm.param.JavaGaussParam;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;
import com.prilenix.common.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;

public class CoordinateFactory {

    public static BaseConvertAlgorithm createConvertAlgorithm(BaseParamGroup paramGroup) {
        if (paramGroup != null) {
            // JavaGaussParam is tested first; a null group, or any type that matches neither
            // branch, returns null, so callers must check the result.
            if (paramGroup instanceof JavaGaussParam) {
                return new GeneralBeijing54Algorithm((JavaGaussParam) paramGroup);
            } else if (paramGroup instanceof CenterMeridianLineParam) {
                return new GaussAlgorithm((CenterMeridianLineParam) paramGroup);
            }
        }
        return null;
    }

    /**
     * 创建自定义坐标系
     *
     * @param name        名称
     * @param convertParamGroup 坐标转换参数组
     */
    public static CustomCoordinateSystem createCustomCoordinateSystem(String name, BaseParamGroup convertParamGroup) {
        // The group must not be null because its MD5 is read here. The same name and the same
        // group MD5 always give the same id, so recreating a system with unchanged settings
        // reproduces its earlier id.
        String customId = MD5Util.getStringMD5(name + convertParamGroup.getMD5());
        String dimensionUnit = CoordinateConfig.getDefaultDimenUnit();
        int displayDecimalDigit = CoordinateConfig.getDefaultDecimalDigit();
        List<String> dimensionNames = new ArrayList<>();
        dimensionNames.add("X坐标");
        dimensionNames.add("Y坐标");

        // Passes false for the last flag, where createDefaultCustomCoordinateSystem passes true;
        // the timestamp differs on each call even when the id does not.
        return new CustomCoordinateSystem(customId, name, dimensionUnit, dimensionNames, convertParamGroup, displayDecimalDigit, System.currentTimeMillis(), false);
    }

    /**
     * 创建默认自定义坐标系
     * @param name 名称
     * @param dimensionUnit 单位
     * @param dimensionNameList 每个坐标轴名称
     * @param displayDecimalDigit 保留小数位数
     * @param baseParamGroup BaseParamGroup子类
     */
    public static CustomCoordinateSystem createDefaultCustomCoordinateSystem(String name, String dimensionUnit, List<String> dimensionNameList, int displayDecimalDigit, BaseParamGroup baseParamGroup) {
        String customId = MD5Util.getStringMD5(name + baseParamGroup.getMD5());
        return new CustomCoordinateSystem(customId, name, dimensionUnit, dimensionNameList, baseParamGroup, displayDecimalDigit, System.currentTimeMillis(), true);
    }
}
