/*
 * Pairs a dimension name with its formatted value text, as built by BasePoint.getDimenItemList.
 */
package com.prilenix.common.coordinate.point;

/**
 * 单维数信息
 */
public class DimenItem {

    /**
     * 维度值的文本形式
     */
    public String dimenValue;

    /**
     * 维度名称
     */
    public String dimenName;

    public DimenItem(String dimenName, String dimenValue) {
        this.dimenValue = dimenValue;
        this.dimenName = dimenName;
    }

}
