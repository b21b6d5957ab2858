package com.prilenix.common.coordinate.system;

/**
 * @description：com.prilenix.common.coordinate.system 坐标系的类型
 */
public class CoordinateSystemType {
}
