/*
 * Runs the launch splash. onCreate clears all notifications and asks for phone-state permission,
 * then shows either the static splash layout or, on the first launch, an animated guide. After a
 * delay it opens LoginActivity and finishes. InitView must run before initTimer, because both read
 * the KEY_SHOW_GUID flag and initTimer sets it to true on the first launch.
 */
package com.prilenix.ui.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.application.PrileNixApplication;

public class WelcomeActivity extends CommonActivity {
	
	private final int REQUEST_PHONE_PERMISSIONS = 0;
	
	private ImageView gif_image;
	private View splashLayout;
	
	private boolean splashTouchAble = false;;
	private boolean isMainActivityStart = false;
	private boolean isFromExternJump = false;
	
	private final Handler mHandler = new Handler();
	public static final String KEY_SHOW_GUID = "key_show_guid";
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		clearNotification();
		// The permission request is asynchronous, so the layout and the timer below start without
		// waiting for the user's answer.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_PERMISSIONS);
		
		setContentView(R.layout.activity_welcome);
		
		InitView();
		
		initTimer();
	}
	
	private void init() {
		SharedPreferences pref = getSharedPreferences("data",
				Context.MODE_PRIVATE);
	}
	
	private boolean isFirstStarted() {
		int startfrom = PrileNixApplication.getApplication().startFromWhat();
		if (startfrom == 1
				|| startfrom == 2) {
			return true;
		}
		return false;
	}
	
	private void clearNotification() {
		// 清空通知栏
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	
	private void initTimer() {
		// The flag is false only until this first launch writes it, so the first launch waits
		// 13000 ms for the guide and every later launch waits 2000 ms. It is written at once, so
		// leaving during the guide still counts as having seen it.
		boolean isGuyed = AppSPUtils.getValueFromPrefrences(KEY_SHOW_GUID, false);
		int time = isGuyed ? 2000 : 13000;
		if (!isGuyed) {
			AppSPUtils.setValueToPrefrences(KEY_SHOW_GUID, true);
		}
		
		// The delayed task is removed in onDestroy, so it cannot run after the activity is
		// destroyed and call startHome a second time.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				splashLayout.setVisibility(View.GONE);
				gif_image.setVisibility(View.GONE);
				startHome();
			}
		}, time);
	}
	
	private void InitView() {
		splashLayout = findViewById(R.id.splash_layout);
		gif_image = (ImageView) findViewById(R.id.gif_image);
		
		// This runs before initTimer sets the flag, so on the first launch it still reads false
		// and shows the GIF. If the two calls in onCreate were swapped, the first launch would
		// show the plain splash for 13000 ms.
		if (AppSPUtils.getValueFromPrefrences(KEY_SHOW_GUID, false)) {
			splashLayout.setVisibility(View.VISIBLE);
			gif_image.setVisibility(View.GONE);
		} else {
			splashLayout.setVisibility(View.GONE);
			gif_image.setVisibility(View.VISIBLE);
			// Glide plays the drawable as an animated GIF and caches its source data on disk.
			Glide.with(this).load(R.drawable.splash_guid_community).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_image);
		}
		InitListener();
	}
	
	private void InitListener() {
		splashLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (splashTouchAble) {
					// The flag is cleared before navigating, so later touch events in the same
					// gesture cannot call startHome again.
					splashTouchAble = false;
					startHome();
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * Finishing here removes the splash from the back stack, so back from the login screen does
	 * not return to it.
	 */
	private void startHome() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	private void next() {
		startHome();
		finish();
		
	}
	
	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on this handler, including the
		// delayed navigation.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	// Swallow the back and home keys while the splash is shown
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (keyCoder == KeyEvent.KEYCODE_BACK || keyCoder == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}

}
