/*
 * Holds string labels for coordinate parameters under PARAM_NAME_ constants, plus two numeric
 * defaults, 6 and 0. Nothing here reads or writes state; other code refers to these constants by
 * name, so changing a string changes the label text without touching callers.
 */
package com.prilenix.common.coordinate;

public class CoordConst {
    public static final String PARAM_NAME_FENDAI_SETTING                = "分带设置";
    public static final String PARAM_NAME_AUTO_FENDAI                   = "自动分带";
    public static final String PARAM_NAME_MANU_FENDAI                   = "手动分带";
    public static final String PARAM_NAME_DAIKUAN                       = "带宽";
    public static final String PARAM_NAME_X_OFFSET                      = "x偏移量";
    public static final String PARAM_NAME_Y_OFFSET                      = "y偏移量";
    public static final String PARAM_NAME_CENTER_MERIDIAN_LINE          = "中央经线";
    public static final String PARAM_NAME_A                             = "长半轴";
    public static final String PARAM_NAME_F                             = "扁率";

    /*********************************** 默认值 **********************************************/
    public static final double DEFAULT_DAIKUAN =  6;
    public static final double DEFAULT_ZHONG_YANG_JING_XIAN = 0;
}
