/*
 * Shows the clicked point of the displayed map in one result TextView: projected X and Y from the
 * corrected GPS position, the degree-minute-second text, and whatever showguanmuline and
 * showpaomuline return. On map moves it clears or redraws the grid, depending on zoom. Both
 * callbacks do nothing unless this listener's mapView is the one googleMapManager currently
 * reports. The isfangliwangclear flag, used only by onMapMoved, stops the grid from being cleared
 * again on every move while zoomed out.
 */
package com.renvinor.hellomap;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renvinor.MapView;
import com.renvinor.components.MapPos;
import com.renvinor.geometry.VectorElement;
import com.renvinor.ui.MapListener;
import com.prilenix.common.coordinate.algorithm.HuoxingToGpsConvertAlgorithm;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.utils.AppSPUtils;

import java.text.DecimalFormat;

/**
 * 点击模式: 在结果栏显示点击处的坐标及观目线、炮目线; 地图移动时照常维护方里网。
 * 与中心点模式的 MyMapEventListener 相对。
 */
public class MyMapLocationEventListener extends MapListener {

	private MapView mapView;
	private TextView mPointResult;
	private GoogleMapManager googleMapManager;
	/**
	 * Becomes true once the grid is cleared below zoom 14, so later moves at that zoom skip
	 * clearfangliwang; it is reset when the grid is drawn again.
	 */
	private boolean isfangliwangclear = false;

	public MyMapLocationEventListener(Activity activity, MapView mapView,
			TextView mPointResult, GoogleMapManager googleMapManager) {
		this.mapView = mapView;
		this.mPointResult = mPointResult;
		this.googleMapManager = googleMapManager;
		mPointResult.setVisibility(View.VISIBLE);
		mPointResult.setText("点击地图查看该点坐标");
		mPointResult.setTextColor(Color.BLUE);
	}

	@Override
	public void onMapClicked(double x, double y, boolean longClick) {
		// 只响应当前显示的地图
		if (mapView != googleMapManager.getmapView()) {
			return;
		}
		// The click comes in base-layer projection units; y is then passed first as latitude and x
		// as longitude.
		MapPos wgs = mapView.getLayers().getBaseLayer().getProjection().toWgs84(x, y);
		// 底图为火星坐标, 还原为真实坐标
		LatLng cpt = HuoxingToGpsConvertAlgorithm.convert_jingque(wgs.y, wgs.x);
		GeneralPoint gp = GeneralPointUtils.createGeneralPointByGpsPoint(cpt.latitude, cpt.longitude);
		// Pads to at least seven integer digits with three decimals: 4375012.5 gives
		// "4375012.500", 123.4 gives "0000123.400".
		DecimalFormat df2 = new DecimalFormat("0000000.000");
		mPointResult.setText("点击位置:X:"
				+ df2.format(gp.getCustomPoint().getFirstDimenValue())
				+ ",Y:"
				+ df2.format(gp.getCustomPoint().getSecondDimenValue())
				+ "\n" + AppSPUtils.getdufenmiaoString(cpt.latitude, cpt.longitude)
				+ googleMapManager.showguanmuline(gp) + googleMapManager.showpaomuline(gp));
		mPointResult.setTextColor(Color.BLUE);
	}

	@Override
	public void onMapMoved() {
		if (mapView != googleMapManager.getmapView()) {
			return;
		}
		// At zoom 14 and above the grid is redrawn on every move, even if it is already drawn.
		if (googleMapManager.getZoom() < 14) {
			if (!isfangliwangclear) {
				googleMapManager.clearfangliwang(mapView);
			}
			isfangliwangclear = true;
		} else {
			googleMapManager.drawFangliwang();
			isfangliwangclear = false;
		}
	}

	@Override
	public void onVectorElementClicked(VectorElement element, double x,
			double y, boolean longClick) {
	}

	@Override
	public void onLabelClicked(VectorElement element, boolean longClick) {
	}
}
