/*
 * Holds the int and String codes shared across the map code, grouped as provider type, mode, mark
 * kind, style, zoom, handler messages and delays, bundle keys, click behaviour, display limits and
 * show modes. Values repeat across groups, so 1 is both MAP_TYPE_BAIDU and MAP_MODE_ONLINE, and a
 * code only has meaning beside the setting it belongs to.
 */
package com.prilenix.ui.map;

import com.dorsano.R;

public class MapConstant {
	// 地图类型
	public static final int MAP_TYPE_BAIDU = 1;
	public static final int MAP_TYPE_GOOGLE = 2;

	// 地图模式
	public static final int MAP_MODE_ONLINE = 1;
	public static final int MAP_MODE_OFFLINE = 2;
	public static final int MAP_MODE_AUTO = 3;

	// 地图方向
	public static final int MAP_ORIENTATION_DRAWABLE = R.drawable.navi_map_gps_locked;

	// mark type
	public static final int MAP_MARK_CENTER_POINT = 0;
	public static final int MAP_MARK_CURRENT_POINT = 1;
	public static final int MAP_MARK_TARGET = 2;
	public static final int MAP_MARK_POINT = 3;

	// 地图styl
	public static final int MAP_STYLE_NORMAL = 1;
	public static final int MAP_STYLE_SATALITE = 2;
	public static final int MAP_STYLE_RENVINOR = 3;

	// zoom
	public static final int MAP_MARK_ZOOM_LEVEL = 18;

	// 显示中心点
	public static final int SHOW_CENTER_MSG_COUNT = 10;
	public static final int SHOW_CENTER_MSG_DELAY_TIME = 10;// ms
	/**
	 * Message code 0, while MESSAGE_SHOW_CURRENT_POINT uses 1, so the two stay distinct if one
	 * handler receives both.
	 */
	public static final int MESSAGE_SHOW_CENTER_POINT = 0;

	// 实时点
	public static final int SHOW_CURRENT_MSG_DELAY_TIME = 500; // ms
	public static final int MESSAGE_SHOW_CURRENT_POINT = 1;

	// bundle中标注信息的key
	public static final String BUNDLE_MARK_INFO = "bundle_info";
	// 使用以上bundle，还会携带一个type。值为：BUNDLE_MARK_INFO创建的原因创建的该地图上图标。
	public static final String BUNDLE_MARK_INFO_TYPE = "bundle_type";
	// bundle携带 BUNDLE_MARK_INFO 的标志。该mark为在地图的target被点击的时候被创建的
	public static final int BUNDLE_MARK_INFO_TYPE_TARGET = 1;
	// bundle携带 BUNDLE_MARK_INFO 的标志。该mark为在地图的mark被点击的时候被创建的
	public static final int BUNDLE_MARK_INFO_TYPE_MARK = 2;

	//无点击事件
	public static final int MAP_CLICK_DONOTHING = 0;
	//点到只是隐藏窗口
	public static final int MAP_CLICK_HIDEWINDOW = 1;

	// 最小显示的点线
	public static final int MAP_MIN_SHOW_ROUTE = 1;
	/**
	 * Lower and upper bounds of 1 and 100 for routes; the target pair below uses the same range.
	 */
	public static final int MAP_MAX_SHOW_ROUTE = 100;

	public static final int MAP_MIN_SHOW_TARGET = 1;
	public static final int MAP_MAX_SHOW_TARGET = 100;

    public static final int MAP_SHOW_MODE_NORMAL=1;
    public static final int MAP_SHOW_MODE_COMPASS=2;
    public static final int MAP_SHOW_MODE_NORMAL_YANCHANXIAN=3;
    /**
     * This is kept as a double, unlike the int codes above, so it enters length arithmetic without
     * a cast.
     */
    public static final double MAP_YANCHANGXIAN_LENGTH=50;

}
