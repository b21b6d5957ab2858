/*
 * Abstract fragment base that puts a map view from MapManager into mMapContainer and passes pause,
 * resume and destroy on to that manager. initIMapToView registers a callback through which the map
 * pushes point text into mPointResult. The same callback shows a save icon on rootLayout, and
 * tapping it opens the single-target screen for the offered point. Subclasses must set mapManager,
 * mMapContainer, rootLayout and mPointResult and implement Activity() before calling mapInit or
 * initIMapToView.
 */
package com.prilenix.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.map.IMapToView;
import com.prilenix.ui.map.MapManager;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public abstract class BaseMapFragment extends BaseFragment
{
	protected View mMapView;
	protected MapManager mapManager;
	protected LinearLayout mMapContainer;
	protected RelativeLayout rootLayout;
	/**
	 * Points offered for saving, kept free of duplicates as judged by GeneralPoint.equals.
	 */
	private ArrayList<GeneralPoint> mTarget = new ArrayList<GeneralPoint>();
	/**
	 * Last point reported by the map callback; the save icon's click goes ahead only while this is
	 * non-null.
	 */
	protected GeneralPoint mapPoint = null;
	public TextView mPointResult = null;
	
	  /**
	   * Needs rootLayout and mapManager already set; adds a hidden save icon at the right middle
	   * of rootLayout, then installs the callback that reveals it.
	   */
	  public void initIMapToView() 
		 {
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			TextView pointText = new TextView(Activity());
			pointText.setText("显示坐标888888888888888888888888888888888888");
			pointText.setTextSize(2.1310998E09F);
			
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, 0, 10, 0);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp2.addRule(RelativeLayout.CENTER_VERTICAL);
			final ImageView iv = new ImageView(Activity());
			iv.setImageResource(R.drawable.img_save_point);
			iv.setVisibility(View.GONE);
			rootLayout.addView(iv,lp2);
			mapManager.setImapToView(new IMapToView()
			{
				@Override
				public void showString(GeneralPoint mapPoint,int routType)
				{
					if(mPointResult.getVisibility()!=View.VISIBLE)
						mPointResult.setVisibility(View.VISIBLE);
					// The parameter hides the field of the same name, so the outer instance is
					// named explicitly to store the point.
					BaseMapFragment.this.mapPoint = mapPoint;
					// routType 0 prefixes "C点: ", 1 prefixes "C坐标: ", and any other value shows
					// the two descriptions with no prefix.
					if(routType==0)
						mPointResult.setText("C点: " + mapPoint.getCustomPointDiscription(2) + " " + mapPoint.getStandardPointDiscription(2));
					else if(routType==1)
						mPointResult.setText("C坐标: " + mapPoint.getCustomPointDiscription(2) + " " + mapPoint.getStandardPointDiscription(2));
					else 
						mPointResult.setText(mapPoint.getCustomPointDiscription(2) + " " + mapPoint.getStandardPointDiscription(2));
				}
				@Override
				public void TargetPointToBeSave(final GeneralPoint point)
				{
					mapPoint = point;
					if(iv.getVisibility()!=View.VISIBLE)
						iv.setVisibility(View.VISIBLE);
					if (!mTarget.contains(point)) {
						mTarget.add(point);
					}
					mapPoint = point;
			        // Each call replaces the listener, so a click always sends the latest point
			        // passed to this method, then hides the icon again.
			        iv.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							if(mapPoint!=null)
							{
								Bundle bundle = new Bundle();
								Target target = new Target();
								target.setPoint(point);
								bundle.putSerializable("get_target", target);
								JumpManager.goToSignleTargetActivity(Activity(), bundle);
								iv.setVisibility(View.GONE);
							}
						}
					});
				}
				@Override
				public void showString(String info,int routeType) {
					if(mPointResult.getVisibility()!=View.VISIBLE)
						mPointResult.setVisibility(View.VISIBLE);
					mPointResult.setText(info);
				}
			});
		}

	/**
	 * 地图初始化
	 */
	protected void mapInit(Context context)
	{
		// Without a manager there is no view to create, so nothing is set up.
		if(mapManager==null)
			return;
		mapManager.mapInit(context);
		// The manager is initialised with the context first, because the view is created from it.
		this.mMapView= this.mapManager.CreateMapView();
		this.mMapContainer.addView(this.mMapView);
		mapManager.setShowZoomControls(false);
		mapManager.setbNeedInitLoc(true);
		mapManager.setbNeedInitMarkClick(true);
		mapManager.setbNeedOritationListener(true);
		mapManager.mapStart(context,true);
	}

	@Override
	public void onPause()
	{
		if(mapManager!=null)
		{
			this.mapManager.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		if(mapManager!=null)
		{
			this.mapManager.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		if(mapManager!=null)
		{
			// Saves the map center through the hosting activity before the manager's own onDestroy
			// runs.
			mapManager.saveCenter(getActivity());
			this.mapManager.onDestroy();
		}
		super.onDestroy();
	}
	/**
	 * Supplies the activity used to build the icon and text views and to start the target screen.
	 */
	protected abstract Activity Activity();
}
