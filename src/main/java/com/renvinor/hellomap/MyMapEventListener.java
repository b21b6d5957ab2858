/*
 * Keeps a labelled marker at the map's focus point and refreshes a text view with that point's
 * coordinates as the map moves. The constructor builds the marker layer, places the marker at the
 * focus point and shows the centre point supplied by GoogleMapManager. After that, each onMapMoved
 * for the manager's own map view projects the focus point to WGS84 and converts it with
 * HuoxingToGpsConvertAlgorithm. From the result it derives the custom coordinates, asks the
 * manager for extra label text, and has it draw or clear its overlay depending on zoom. hiderecord
 * and addrecord take the marker off the map and put it back.
 */
package com.renvinor.hellomap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renvinor.MapView;
import com.renvinor.components.MapPos;
import com.renvinor.geometry.Marker;
import com.renvinor.geometry.VectorElement;
import com.renvinor.style.MarkerStyle;
import com.renvinor.ui.DefaultLabel;
import com.renvinor.ui.MapListener;
import com.renvinor.utils.UnscaledBitmapLoader;
import com.renvinor.vectorlayers.MarkerLayer;
import com.dorsano.R;
import com.prilenix.common.coordinate.algorithm.HuoxingToGpsConvertAlgorithm;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.utils.AppSPUtils;

import java.text.DecimalFormat;

public class MyMapEventListener extends MapListener {

	private final MapPos markerLocation1;
	private final MarkerStyle markerStyle;
	private final MarkerLayer markerLayer1;
	private Marker mark1;
	private MapView mapView;
	private Activity activity;
	private TextView mPointResult;
	private GoogleMapManager googleMapManager;

	public MyMapEventListener(Activity activity, MapView mapView,
			TextView mPointResult, GoogleMapManager googleMapManager) {
		this.activity = activity;
		this.mapView = mapView;
		this.mPointResult = mPointResult;
		this.googleMapManager = googleMapManager;
		Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(
				activity.getResources(), R.drawable.img_c);
		markerStyle = MarkerStyle.builder().setBitmap(pointMarker)
				.setSize(0.5f).setColor(Color.WHITE).build();

		// 添加常态中心点
		GeneralPoint gp = googleMapManager.getcenterpoint();
		int x = (int) gp.getCustomPoint().getFirstDimenValue();
		int y = (int) gp.getCustomPoint().getSecondDimenValue();
		// Only the last five digits of the truncated custom coordinates go into the label: x =
		// 4523456 gives 23456, and 1234 is padded by the 00000 pattern to 01234.
		int xx = x % 100000;
		int yy = y % 100000;
		DecimalFormat df = new DecimalFormat("00000");
		DefaultLabel label = new DefaultLabel("常坐标：( " + df.format(xx) + " ，"
				+ df.format(yy) + " )");
		double longitude = 117;
		double latitude = 44;
		// The marker is first built at a fixed WGS84 position in the base layer's projection and
		// is moved to the focus point once its layer is on the map.
		markerLocation1 = mapView.getLayers().getBaseLayer().getProjection()
				.fromWgs84(longitude, latitude);
		markerLayer1 = new MarkerLayer(mapView.getLayers().getBaseLayer()
				.getProjection());

		mark1 = new Marker(markerLocation1, label, markerStyle, null);

		markerLayer1.add(mark1);

		mapView.getLayers().addLayer(markerLayer1);

		// 获取中心点坐标
		MapPos centerpoint = mapView.getFocusPoint();
		
		mark1.setMapPos(centerpoint);
		
		mPointResult.setVisibility(View.VISIBLE);

		DecimalFormat df1 = new DecimalFormat("00.00000000");
		mPointResult.setText("C点：X:"+gp.getCustomPoint().getFirstDimenValue()
				+ ",Y:"+gp.getCustomPoint().getSecondDimenValue()
				+ "\n纬度:"+df1.format(gp.getStandardPoint().getLatitude()) +
				",经度:"+df1.format(gp.getStandardPoint().getLongitude()));
		mPointResult.setTextColor(Color.BLUE);
	}

	@Override
	public void onLabelClicked(VectorElement element, boolean longClick) {
		element.getLabel();
	}

	@Override
	public void onMapClicked(double x, double y, boolean longClick) {

	}

	@Override
	public void onVectorElementClicked(VectorElement element, double x,
			double y, boolean longClick) {
		element.getLabel();
	}
	/**
	 * True once clearfangliwang has run after the zoom dropped under 14, so further moves at low
	 * zoom do not clear again.
	 */
	private boolean isfangliwangclear = false;
	@Override
	public void onMapMoved() {
		// This is a reference comparison: events are handled only when this listener's map view is
		// the one the manager currently reports.
		if (mapView == googleMapManager.getmapView()) {
			onmapmove();
			
		}
	}

	public void onmapmove() {

		// 获取中心点坐标
		final MapPos centerpoint = mapView.getFocusPoint();
		mark1.setMapPos(centerpoint);

		mPointResult.setVisibility(View.VISIBLE);
		MapPos gpoint = mapView.getFocusPoint();
		MapPos gcpt2 = mapView.getLayers().getBaseLayer().getProjection()
				.toWgs84(gpoint.x, gpoint.y);
		// toWgs84 returns longitude in x and latitude in y, so the order is swapped here to build
		// the LatLng.
		LatLng cpt = new LatLng(gcpt2.y, gcpt2.x);
		cpt = HuoxingToGpsConvertAlgorithm.convert_jingque(cpt.latitude, cpt.longitude);
		GeneralPoint gp = GeneralPointUtils.createGeneralPointByGpsPoint(
				cpt.latitude, cpt.longitude);
		int ax = (int) gp.getCustomPoint().getFirstDimenValue();
		int ay = (int) gp.getCustomPoint().getSecondDimenValue();
		int axx = ax % 100000;
		int ayy = ay % 100000;
		DecimalFormat df = new DecimalFormat("00000");
		DecimalFormat df1 = new DecimalFormat("00.00000000");
		// df2 keeps three decimals, so for example 4523456.7891 is shown as 4523456.789.
		DecimalFormat df2 = new DecimalFormat("0000000.000");
		String string = AppSPUtils.getdufenmiaoString(cpt.latitude, cpt.longitude);
		mPointResult.setText("C 点:X:"
				+ df2.format(gp.getCustomPoint().getFirstDimenValue())
				+ ",Y:"
				+ df2.format(gp.getCustomPoint().getSecondDimenValue())
				+"\n"+string
				);

		mPointResult.setTextColor(Color.BLUE);
		String guanmuline = googleMapManager.showguanmuline(gp);
		String paomuline = googleMapManager.showpaomuline(gp);
		
		
		DefaultLabel label = new DefaultLabel("常坐标:(" + df.format(axx) + " ，"
				+ df.format(ayy) + ")"+guanmuline+paomuline);
		mark1.setLabel(label);
		
		// Below zoom 14 the overlay is cleared once and then left alone. At 14 or more it is
		// redrawn on every move, and the flag is reset so the next zoom-out clears again.
		if(googleMapManager.getZoom() < 14)
		{
			if(!isfangliwangclear)
			{
				googleMapManager.clearfangliwang(mapView);
			}
			isfangliwangclear =true;
		}
		else
		{
			googleMapManager.drawFangliwang();
			isfangliwangclear =false;
		}
	}
	//隐藏标点
	public void hiderecord()
	{
		// Removes mark1 from its layer; addrecord undoes this by adding it back.
		markerLayer1.clear();
		googleMapManager.clearguanpaorecord();
	}
	public void addrecord()
	{
		markerLayer1.add(mark1);
	}

	private LocationListener locationListener;
	private LocationManager locationManager;
}
