/*
 * Central place for coordinate-system settings and built-in presets. The current system id, the
 * point display style and the version flags are read and written through AppSPUtils preferences
 * under the KEY_ constants, with fallbacks when a key is unset. The getDefault methods build
 * CustomCoordinateSystem objects from the shared unit, axis names and decimal digits plus one
 * parameter group each. They hand these to CoordinateFactory, which derives each id from the name
 * and the group's MD5. Every call builds fresh objects, so callers may modify what they get back.
 */
package com.prilenix.common.coordinate;

import android.content.Context;

import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;
import com.prilenix.common.coordinate.algorithm.param.JavaGaussParam;
import com.prilenix.common.coordinate.algorithm.param.UnVariableAFGaussParam;
import com.prilenix.common.coordinate.algorithm.param.VariableAFGaussParam;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;
import com.prilenix.common.utils.AppSPUtils;

import java.util.ArrayList;
import java.util.List;

public class CoordinateConfig {
    public static final String KEY_CUR_COORDINATE_SYSTEM_ID                 = "key_cur_coordinate_system_id";
    public static final String KEY_CUR_STANDARD_POINT_DISPLAY_STYLE         = "key_cur_standard_point_display_style";
    public static final String KEY_COORD_NEW_VERSION                        = "key_coord_new_version";
    public static final String KEY_COORD_VERSION                            = "key_coord_version";

    /**
     * Style codes double as indexes into getAllStandardPointDisplayStyle, whose array lists the
     * labels in the same order 0, 1, 2.
     */
    public static final int STANDARD_POINT_DISPLAY_STYLE_DU                 = 0;
    public static final int STANDARD_POINT_DISPLAY_STYLE_DU_FEN             = 1;
    public static final int STANDARD_POINT_DISPLAY_STYLE_DU_FEN_MIAO        = 2;

    public static String getDefaultDimenUnit() {
        return "米";
    }

    /**
     * Read from preferences on each call, so systems built later pick up the digit setting in
     * force at that moment.
     */
    public static int getDefaultDecimalDigit() {
        return AppSPUtils.readZuobiaoXiaoshudianWeishu();
    }

    public static List<String> getDefaultDimenNameList() {
        List<String> dimenNames = new ArrayList<>();
        dimenNames.add("X坐标");
        dimenNames.add("Y坐标");

        return dimenNames;
    }

    public static String getCurCustomCoordId() {
        // Falls back to an empty string when no system id has been stored yet.
        return AppSPUtils.getValueFromPrefrences(KEY_CUR_COORDINATE_SYSTEM_ID, "");
    }

    public static void setCurCustomCoordId(String id) {
        AppSPUtils.setValueToPrefrences(KEY_CUR_COORDINATE_SYSTEM_ID, id);
    }

    /**
     * Returns fixed labels ordered to match the STANDARD_POINT_DISPLAY_STYLE codes, so index 2 is
     * the label for code 2.
     */
    public static String[] getAllStandardPointDisplayStyle(Context context) {
        return new String[] {"度", "度分", "度分秒"};
    }

    public static String getSettingStandardPointDisplayStyleDiscription() {
        // Defaults to style 0 when nothing is stored, the same fallback as
        // getSettingStandardPointDisplayStyle.
        int style = AppSPUtils.getValueFromPrefrences(KEY_CUR_STANDARD_POINT_DISPLAY_STYLE, 0);
        return getDisplayStyleDiscription(style);
    }

    public static int getSettingStandardPointDisplayStyle() {
        return AppSPUtils.getValueFromPrefrences(KEY_CUR_STANDARD_POINT_DISPLAY_STYLE, 0);
    }

    public static void setSettingStandardPointDisplayStyle(int curDisplayStyle) {
        AppSPUtils.setValueToPrefrences(KEY_CUR_STANDARD_POINT_DISPLAY_STYLE, curDisplayStyle);
    }

    public static boolean isNewVersion() {
        // Stays false until setNewVersion is called; no method here sets it back to false.
        return AppSPUtils.getValueFromPrefrences(KEY_COORD_NEW_VERSION, false);
    }

    public static void setNewVersion() {
        AppSPUtils.setValueToPrefrences(KEY_COORD_NEW_VERSION, true);
    }

    public static int getCurVersion() {
        return AppSPUtils.getValueFromPrefrences(KEY_COORD_VERSION, 0);
    }

    public static void setCurVersion(int version) {
        AppSPUtils.setValueToPrefrences(KEY_COORD_VERSION, version);
    }

    /**
     * Only the three Gauss presets are included; the local system and the JavaGaussParam-based one
     * are built by their own methods.
     */
    public static List<CustomCoordinateSystem> getAllDefaultCustomCoordSystems() {
        List<CustomCoordinateSystem> customCoordinateSystems = new ArrayList<>();
        customCoordinateSystems.add(getDefaultGaussBeijing54CoordSystem());
        customCoordinateSystems.add(getDefaultGaussCsgs2000CoordSystem());
        customCoordinateSystems.add(getDefaultGaussXiAnCoordSystem());

        return customCoordinateSystems;
    }

    public static CustomCoordinateSystem getDefaultBeijing54CoordSystem() {
        int displayDecimalDigit = getDefaultDecimalDigit();
        String dimensionUnit = getDefaultDimenUnit();
        String coordName = "北京54坐标";
        List<String> dimenNames = getDefaultDimenNameList();
        // Unlike the Gauss presets, this system carries a JavaGaussParam, which
        // CoordinateFactory.createConvertAlgorithm maps to GeneralBeijing54Algorithm.
        JavaGaussParam javaGaussParam = new JavaGaussParam();
        javaGaussParam.setXParam(-37);
        javaGaussParam.setYParam(-54);

        return CoordinateFactory.createDefaultCustomCoordinateSystem(coordName, dimensionUnit, dimenNames, displayDecimalDigit, javaGaussParam);
    }

    /**
     * Has the same name as getDefaultBeijing54CoordSystem; the id still depends on the parameter
     * group, because the factory hashes the name plus the group's MD5.
     */
    public static CustomCoordinateSystem getDefaultGaussBeijing54CoordSystem() {
        int displayDecimalDigit = getDefaultDecimalDigit();
        String dimensionUnit = getDefaultDimenUnit();
        String coordName = "北京54坐标";
        List<String> dimenNames = getDefaultDimenNameList();

        return CoordinateFactory.createDefaultCustomCoordinateSystem(coordName, dimensionUnit, dimenNames, displayDecimalDigit, getDefaultGaussBeijing54Param());
    }

    public static CustomCoordinateSystem getDefaultGaussLocalCoordSystem() {
        int displayDecimalDigit = getDefaultDecimalDigit();
        String dimensionUnit = getDefaultDimenUnit();
        String coordName = "地方坐标系";
        List<String> dimenNames = getDefaultDimenNameList();

        return CoordinateFactory.createDefaultCustomCoordinateSystem(coordName, dimensionUnit, dimenNames, displayDecimalDigit, getDefaultGaussLocalParam());
    }

    public static CustomCoordinateSystem getDefaultGaussCsgs2000CoordSystem() {
        int displayDecimalDigit = getDefaultDecimalDigit();
        String dimensionUnit = getDefaultDimenUnit();
        String coordName = "CGCS2000坐标";
        List<String> dimenNames = getDefaultDimenNameList();

        return CoordinateFactory.createDefaultCustomCoordinateSystem(coordName, dimensionUnit, dimenNames, displayDecimalDigit, getDefaultGaussCsgs2000Param());
    }

    public static CustomCoordinateSystem getDefaultGaussXiAnCoordSystem() {
        int displayDecimalDigit =getDefaultDecimalDigit();
        String dimensionUnit = getDefaultDimenUnit();
        String coordName = "西安80坐标";
        List<String> dimenNames = getDefaultDimenNameList();

        return CoordinateFactory.createDefaultCustomCoordinateSystem(coordName, dimensionUnit, dimenNames, displayDecimalDigit, getDefaultGaussXianParam());
    }

    /**
     * Returns four groups: the three Gauss presets plus a local group with no A or F set, unlike
     * getDefaultGaussLocalParam, which sets both.
     */
    public static List<BaseParamGroup> getAllConvertParams() {
        List<BaseParamGroup> paramGroups = new ArrayList<>();
        paramGroups.add(getDefaultGaussBeijing54Param());
        paramGroups.add(getDefaultGaussCsgs2000Param());
        paramGroups.add(getDefaultGaussXianParam());
        paramGroups.add(getLocalConvertParam());

        return paramGroups;
    }

    /***************************************** 高斯本地参数 *******************************************/
    private static VariableAFGaussParam getDefaultGaussLocalParam() {
        VariableAFGaussParam localParam = new VariableAFGaussParam("地方坐标系");
        // Uses the same A and F values that the CGCS2000 group passes to its constructor.
        localParam.setA(6378137.0);
        localParam.setF(0.003352810681182319);
        return localParam;
    }

    /**************************************** 高斯北京54参数 ******************************************/
    private static UnVariableAFGaussParam getDefaultGaussBeijing54Param() {
        // Builds the group from its name and two constructor values, then sets the X and Y offsets
        // to -43 and -58.
        UnVariableAFGaussParam gaussBeijing54 = new UnVariableAFGaussParam("北京54坐标", 6378245.0, 0.003352329869259135);
        gaussBeijing54.setXOffset(-43);
        gaussBeijing54.setYOffset(-58);

        return gaussBeijing54;
    }

    /*************************************** 高斯CSGS2000参数*******************************************/
    private static UnVariableAFGaussParam getDefaultGaussCsgs2000Param() {
        UnVariableAFGaussParam csgs2000Param = new UnVariableAFGaussParam("CGCS2000坐标", 6378137.0, 0.003352810681182319);
        // Offsets are set to 0 here and in the Xi'an group, so only the name and the constructor
        // values tell these two groups apart.
        csgs2000Param.setXOffset(0);
        csgs2000Param.setYOffset(0);

        return csgs2000Param;
    }


    /***************************************** 高斯西安80参数 *******************************************/
    private static UnVariableAFGaussParam getDefaultGaussXianParam() {
        UnVariableAFGaussParam xian80Param = new UnVariableAFGaussParam("西安80坐标", 6378140.0, 0.0033528131778969143);
        xian80Param.setXOffset(0);
        xian80Param.setYOffset(0);

        return xian80Param;
    }

    private static VariableAFGaussParam getLocalConvertParam() {
        return new VariableAFGaussParam("地方坐标系");
    }

    public static String getDisplayStyleDiscription(int displayStyle) {
        // Any code outside 0 to 2 yields null, so getSettingStandardPointDisplayStyleDiscription
        // returns null if an unknown style was stored.
        switch (displayStyle) {
            case STANDARD_POINT_DISPLAY_STYLE_DU:
                return "度";
            case STANDARD_POINT_DISPLAY_STYLE_DU_FEN:
                return "度分";
            case STANDARD_POINT_DISPLAY_STYLE_DU_FEN_MIAO:
                return "度分秒";
            default:
                return null;
        }
    }

}
