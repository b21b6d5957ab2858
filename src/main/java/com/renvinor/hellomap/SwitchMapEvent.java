package com.renvinor.hellomap;

/**
 * EventBus 事件: 切换到百度地图或在线地图, 显示或隐藏在线地图
 */
public enum SwitchMapEvent {
	/**
	 * Subscribers get all four through the one enum type and branch on the constant.
	 */
	showbaidu, showgoogle, showmap, hidemap
}
