/*
 * Keeps one location listener registered while the widget is in use and shows the latest fix as
 * two integers on the home-screen widget. onUpdate gets the LocationManager, registers the
 * listener once (guarded by isRegist), then starts UpdateService. UpdateService builds RemoteViews
 * from the static fields mCurrentHeng and mCurrentZong and pushes them to the widget. The
 * listener, and a cached last-known fix at registration, feed refreshLocation, which converts
 * latitude and longitude through GeneralPointUtils and writes those two fields. onDisabled removes
 * the listener and clears the flag so that a later onUpdate registers again.
 */
package com.prilenix.ui.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.ui.application.LogUtil;

public class LocationWidget extends AppWidgetProvider {
	private static final String TAG = "LocationWidget";
	/**
	 * Static, so it is shared by every provider instance; onUpdate reassigns it on each call, and
	 * the listener and unRegisterLocationListener read it.
	 */
	private static LocationManager locationManager; 
    /**
     * Non-null exactly while updates are requested; register and unregister use it as their guard,
     * so updates are never requested twice or removed twice.
     */
    private static MyLocationListener mLocationListener;

    /**
     * Truncated results of the last conversion; both start at 0, so the widget shows "(0," and
     * "0)" until a fix arrives.
     */
    private static int mCurrentHeng;
    private static int mCurrentZong;
    /**
     * Set after the first registration so that later onUpdate calls only restart the service.
     */
    private static boolean isRegist = false;
    
    public LocationWidget() {
    }
    
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);	
	}
	
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Runs when the last widget instance is removed; the flag is reset after unregistering so
		// that a later onUpdate registers a fresh listener.
		unRegisterLocationListener();
		isRegist = false;
	}
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManage, int[] ints) {
		Log.i(TAG, "on Update------");
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(!isRegist) {
			registerLocationListener();
			isRegist = true;
		}
		// The widget text changes only here, through the service, not when a fix arrives.
		context.startService(new Intent(context, UpdateService.class));
	}

	public static class UpdateService extends Service {
		 
	    @Override 
	    public void onStart(Intent intent, int startId) {
			RemoteViews updateViews=buildUpdate(this);
			Log.i(TAG, "on onStart------");
			
			// The ComponentName addresses every instance of this provider, not only the ids passed
			// to onUpdate.
			ComponentName thisWidget = new ComponentName(this, LocationWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, updateViews);
	    }
	    
	    public RemoteViews buildUpdate(Context context) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.location_widget);
			// For example, mCurrentHeng = 123 and mCurrentZong = 45 give "(123," and "45)" in two
			// separate TextViews.
			String hengStr = "(" + mCurrentHeng + ",";
			views.setTextViewText(R.id.heng, hengStr);
			String zongStr = mCurrentZong + ")";
			views.setTextViewText(R.id.zong, zongStr);
			
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://en.wikipedia.org/wiki/Will_Rogers"));
			PendingIntent.getActivity(context, 0, 
					launchBrowser, 0);
			return views;
	    }

		@Override
		public IBinder onBind(Intent intent) {
			// The service is only started, never bound, so no binder is returned.
			return null;
		}	    
	}
	
    private void refreshLocation(Location location) {
    	Log.i(TAG, "refreshLocation location = " + location);
    	if(location != null) {
        	GeneralPoint currentTY = GeneralPointUtils.createGeneralPointByGpsPoint(location.getLatitude(), location.getLongitude());
        	currentTY.getParcelString();
    		// The int casts truncate toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
    		mCurrentHeng = (int)currentTY.getCustomPoint().getFirstDimenValue();
    		mCurrentZong = (int)currentTY.getCustomPoint().getSecondDimenValue();
    	}
    }
    
    private void registerLocationListener() {
    	Log.i(TAG, "registerLocationListener ");
    	// locationManager is null until the first onUpdate, and a non-null listener means updates
    	// are already requested.
    	if(locationManager != null && mLocationListener == null) {
    		mLocationListener = new MyLocationListener();
          Criteria criteria = new Criteria();
          criteria.setAccuracy(Criteria.ACCURACY_FINE);//（ACCURACY_FINE-精度 ACCURACY_COARSE-较低）  
          criteria.setAltitudeRequired(false);//是否获取海拔高度　　
          criteria.setBearingRequired(false);
          criteria.setCostAllowed(true);//是否支付网费？ 
          criteria.setPowerRequirement(Criteria.POWER_LOW);//电源耗尽要求,（POWER_LOW-能耗低 POWER_MEDIUM-能耗适中 POWER_HIGH-能耗高）

          //服务提供（GPS或基站）
          Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
          // The fallback order is GPS, then network, then passive; the first non-null cached fix
          // is used.
          if(location == null) {
          	//网络+基站
          	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          }
          
          if(location == null) {
          	location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
          }

          // Without any cached fix, updates are still requested and the first fix comes from the
          // listener.
          if(location != null) {
          	refreshLocation(location);
          }
         
          // Both providers report to one listener every 10000 ms or 20 m of movement, so the
          // latest report from either provider overwrites the fields.
          locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 20, mLocationListener);
          locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 20, mLocationListener);
    	}
    }
    
    private void unRegisterLocationListener() {
    	if(locationManager != null && mLocationListener != null) {
    		// One removeUpdates call covers both providers because they share this listener;
    		// nulling it lets the next registration create a new one.
    		locationManager.removeUpdates(mLocationListener);
    		mLocationListener = null;
    	}
    }
    
    /**
     * Non-static so its callbacks can call refreshLocation on the provider instance that created
     * it.
     */
    private class MyLocationListener implements LocationListener {
    	public void onProviderEnabled(String provider) {
    		if(locationManager != null) {
    			// This may return null, and refreshLocation ignores a null location.
    			Location loc = locationManager.getLastKnownLocation(provider);
    			refreshLocation(loc);
    		}
    	}
    	
    	public void onProviderDisabled(String provider) {
    		LogUtil.d(TAG, "onProviderDisabled");
    	}
    	
    	public void onLocationChanged(Location location) {
    		refreshLocation(location);
        }
        
    	public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
