/*
 * Keeps one fix's center in projected map units and its accuracy radius, and on each update call
 * redraws the whole layer as a single ring that grows from a twentieth to the full radius, then
 * starts over.
 */
package com.renvinor.hellomap;

import android.graphics.Color;
import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.renvinor.components.MapPos;
import com.renvinor.geometry.Line;
import com.renvinor.projections.Projection;
import com.renvinor.style.LineStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.vectorlayers.GeometryLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位圈: 以现地位置为圆心、定位精度为半径的圆, 每次 update 由小到大扩散一步, 画在给定的图层上。
 * setLocation 在主线程调用, update 在定时器线程调用。
 */
public class MyLocationCircle {
	/** 一次扩散的步数, 定时器 50 毫秒一步, 约 1 秒 */
	private static final int STEPS = 20;
	private static final int SEGMENTS = 36;
	/** 精度很高时圆也至少有这么多像素 */
	private static final double MIN_RADIUS_PIXELS = 20;
	/** EPSG3857 第 0 级每像素的米数 */
	private static final double METERS_PER_PIXEL_ZOOM0 = 40075016.686 / 256;

	private final GeometryLayer layer;
	private final StyleSet<LineStyle> styleSet;
	private MapPos center;
	/** 半径, 地图单位 */
	private double radius;
	private boolean visible;
	private int step;

	public MyLocationCircle(GeometryLayer layer) {
		this.layer = layer;
		styleSet = new StyleSet<LineStyle>(LineStyle.builder()
				.setColor(Color.argb(200, 30, 120, 255)).setWidth(0.05f).build());
	}

	/**
	 * @param location 定位结果, 取其精度(米)
	 * @param gcjPos 定位点加偏到火星坐标后的经纬度, 与地图底图一致
	 */
	public synchronized void setLocation(Projection projection, Location location, LatLng gcjPos) {
		// Example: an accuracy of 30 m at latitude 60° gives 30 / 0.5 = 60 map units.
		center = projection.fromWgs84(gcjPos.longitude, gcjPos.latitude);
		// 墨卡托投影下地面上的 1 米在地图上为 1/cos(纬度) 个单位
		radius = location.getAccuracy() / Math.cos(Math.toRadians(gcjPos.latitude));
	}

	public synchronized void setVisible(boolean visible) {
		this.visible = visible;
	}

	public synchronized void update(float zoom) {
		// Cleared first, so only the current ring shows and hiding empties the layer on the next
		// call.
		layer.clear();
		if (!visible || center == null) {
			return;
		}
		step = (step + 1) % STEPS;
		// Example: at zoom 10 this is 20 × 156543.03 / 1024 ≈ 3057 map units, about 20 pixels on
		// screen.
		double minRadius = MIN_RADIUS_PIXELS * METERS_PER_PIXEL_ZOOM0 / Math.pow(2, zoom);
		double r = Math.max(radius, minRadius) * (step + 1) / STEPS;
		List<MapPos> ring = new ArrayList<MapPos>(SEGMENTS + 1);
		// Gives SEGMENTS + 1 points, and the last repeats the first to close the ring.
		for (int i = 0; i <= SEGMENTS; i++) {
			double a = 2 * Math.PI * i / SEGMENTS;
			ring.add(new MapPos(center.x + r * Math.cos(a), center.y + r * Math.sin(a)));
		}
		layer.add(new Line(ring, null, styleSet, null));
	}
}
