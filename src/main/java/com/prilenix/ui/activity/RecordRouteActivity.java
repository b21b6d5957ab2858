/*
 * Records a route by driving RouteRecordService, which collects the points. The service is started
 * in onCreate so it can outlive this screen. It is bound in onStart and unbound in onStop. Once
 * connected, the activity takes the service's point list as its own, and that list backs the
 * adapter, so both read the same points. mAutoStatus mirrors whether recording is running and sets
 * the start/stop label. Save stops recording, asks for a name in a popup, stores the points as a
 * Route through RouteManager and stops the service. Back with unsaved points asks for confirmation
 * before clearing them.
 */
package com.prilenix.ui.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.dialog.CommonDialog;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.SettingConfig;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.adapter.PointViewAdapter;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.service.RouteRecordService;

import java.util.ArrayList;
import java.util.List;

public class RecordRouteActivity extends CommonActivity implements View.OnClickListener {

	private Context mContext;
	private ListView mListView;

	private TextView startStopTextView;
	private TextView previewTextView;
	private TextView saveTextView;
	private TextView distanceTextView;

	private TextView rightTitle;
	/**
	 * Only 0 or 1; ShowTypeDialog flips it and switchCoordinateType writes it into each listed
	 * Target.
	 */
	private int current_coordinate_type = 0;
	private PointViewAdapter mAdapter;
	// 0 = stopped, 1 = recording
	private int mAutoStatus = 0;

	private RouteRecordService mService;
	/**
	 * Starts as an empty local list but is replaced by mService.getList() in setServiceBackground,
	 * after which it is the service's own list.
	 */
	private List<Target> mDataArrays = null;
	private Intent serviceIntent = null;
	private View settingLayoutView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		serviceIntent = new Intent(RecordRouteActivity.this,RouteRecordService.class);
		init();
	}
	private void init() {
		initViews();
		initService();
	}

	private void initService() {
        // Starting as well as binding keeps the service running after unbindService in onStop.
        startService(serviceIntent);
	}

	private void initViews() {
		setContentView(R.layout.activity_route_record);
		initTitleBar(R.string.record_route, R.string.switch_type, this);
		mListView = (ListView) findViewById(R.id.listview);

		distanceTextView = (TextView)findViewById(R.id.distance_setting);
		settingLayoutView = findViewById(R.id.layout_distance_setting);
		startStopTextView = (TextView) findViewById(R.id.start);
		previewTextView = (TextView) findViewById(R.id.preview_button);
		saveTextView = (TextView) findViewById(R.id.save_button);
		distanceTextView = (TextView)findViewById(R.id.distance_setting);

		startStopTextView.setOnClickListener(this);
		previewTextView.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
		settingLayoutView.setOnClickListener(this);
		// The label is built as prefix resource, configured distance, then suffix resource;
		// onResume rebuilds it the same way.
		distanceTextView.setText(getString(R.string.setting_route_cur_distance)+SettingConfig.getDistanceConfig()+getString(R.string.setting_route_set_cur_distance));
		if (mDataArrays == null){
			mDataArrays = new ArrayList<Target>();
		}
		// Runs before mAdapter exists, so it only sets types on the list and skips the refresh.
		switchCoordinateType(current_coordinate_type);
		mAdapter = new PointViewAdapter(RecordRouteActivity.this,mDataArrays);
		mAdapter.setShowTailBtn(false);
		mAdapter.setmReadMode(true);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt_btn:
			ShowTypeDialog(v);
			break;
		case R.id.start:
			AutoGenerate(v);
			// Hidden on every start/stop tap, so the distance can no longer be changed once
			// recording has begun.
			settingLayoutView.setVisibility(View.GONE);
			break;
		case R.id.preview_button:
			previewRoute(v);
			break;
		case R.id.save_button:
			Save(v);
			break;
		case R.id.layout_distance_setting:
			JumpManager.goToDistanceSetting(RecordRouteActivity.this);
			break;
		}
	}


	/**
	 * Toggles the coordinate type between 0 and 1 and reapplies it to all points; no dialog is
	 * shown.
	 */
	private void ShowTypeDialog(View v){
		if (current_coordinate_type == 0) {
			current_coordinate_type = 1;
		} else {
			current_coordinate_type = 0;
		}
		switchCoordinateType(current_coordinate_type);
	}

	private void Save(View v) {
		// With no points there is nothing to save, so no popup is shown.
		if (mDataArrays.size() == 0) {
			return;
		}
		// Stops an active recording first so the list no longer changes while the Route is copied
		// from it.
		if (mAutoStatus == 1) {
			AutoGenerate(v);
		}
		final Route route = new Route();
		for (int i = 0; i < mDataArrays.size(); i++) {
			route.addPoint(mDataArrays.get(i));
		}
		route.setTotal(mDataArrays.size());

		final View inDialogView = LayoutInflater.from(this).inflate(R.layout.common_input_dialog, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		final float density = dm.density;

		// Width is the screen width minus 140 px, so a 1080 px screen gives 940 px. The last
		// argument makes the popup focusable so the EditText can take typed input.
		final PopupWindow mPopupWindow = new PopupWindow(inDialogView, screenWidth - 140, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tittle = (TextView) inDialogView.findViewById(R.id.title);
		final EditText input = (EditText) inDialogView.findViewById(R.id.userInput);
		Button cancelBtn = (Button) inDialogView.findViewById(R.id.cancel_button);
		Button submitBtn = (Button) inDialogView.findViewById(R.id.submit_button);

		tittle.setText("请输入线路名");
		input.setText("");

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				route.setName(input.getText().toString());
				RouteManager.save(route);
				AppSPUtils.tongji("老记录轨迹", "保存成功");
				mDataArrays.clear();
				mAdapter.notifyDataSetChanged();
				// Stops recording and the service before finishing, so nothing keeps collecting
				// after a save.
				destoryService();
				finish();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void previewRoute( View v) {
		if (mDataArrays.size() > 0) {
			Route route = new Route();
			for (int i = 0; i < mDataArrays.size(); i++) {
				route.addPoint(mDataArrays.get(i));
			}
			route.setTotal(mDataArrays.size());
			List<Route> routes = new ArrayList<Route>();
			routes.add(route);
			Bundle bundle = new Bundle();
			bundle.putInt("show_type", 0);
			// The cast holds because routes is built as an ArrayList, and it relies on Route being
			// Parcelable.
			bundle.putParcelableArrayList("show_points", (ArrayList<? extends Parcelable>) routes);
			JumpManager.goToShowRouteOrTarget(RecordRouteActivity.this, bundle);
		}
	}

	private void AutoGenerate(View v) {
		// A tap before the service is connected changes nothing, neither the label nor
		// mAutoStatus.
		if (mService != null) {
			if (mAutoStatus == 0) {
				mAutoStatus = 1;
				setStartStatus();
                // The step is read from SettingConfig at each start, so a distance changed in
                // settings takes effect on the next recording.
                mService.setStep(SettingConfig.getDistanceConfig());
				mService.startRecord();
			}else {
				mAutoStatus = 0;
				setStopStatus();
				mService.stopRecord();
			}
		}
	}

	/**
	 * Adds nothing itself, because the list is the one taken from the service; it only stamps the
	 * current coordinate type on the new point and refreshes the view.
	 */
	private void addTarget2List(final Target target) {
			target.setType(current_coordinate_type);
			mAdapter.notifyDataSetChanged();
	}

	private void switchCoordinateType(int mCurrent_coordinate_type) {
		for (int i = 0; i < mDataArrays.size(); i++) {
			Target point = mDataArrays.get(i);
			point.setType(mCurrent_coordinate_type);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setServiceForground(){
		if (mService != null){
			Notification notification =new Notification(R.drawable.ic_launcher, getText(R.string.recording),
					System.currentTimeMillis());
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, RecordRouteActivity.class), 0);
		}
	}

	/**
	 * Called on each connection and from onStop when idle. It adopts the service's list and hides
	 * the distance setting if points exist. If the service is still recording, it restores
	 * mAutoStatus and the stop label, so a reopened screen matches the running recording.
	 */
	private void setServiceBackground() {
		if (mService != null){
			mService.stopForeground(true);
			mDataArrays = mService.getList();
			mAdapter.setData(mDataArrays);
			if (!Utils.isEmpty(mDataArrays)){
				settingLayoutView.setVisibility(View.GONE);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if (mService.isStartRecord()) {
				Toast.makeText(RecordRouteActivity.this, "自动采集进行中", Toast.LENGTH_SHORT).show();
				mAutoStatus = 1;
				setStartStatus();
			}
		}

	}

	private void setStartStatus() {
		startStopTextView.setText("停止");
	}

	private void setStopStatus() {
		startStopTextView.setText("开始");
	}


	private void submitResult(){

	}


	ServiceConnection conn= new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			// The cast holds only for the local binder that RouteRecordService returns to this
			// process.
			mService = ((RouteRecordService.MsgBinder)arg1).getService();
			mService.setListener(new RouteRecordService.OnListChangeListener() {
				@Override
				public void onNewPointAdded(Target target) {
					addTarget2List(target);
				}
			});
			// Runs after the listener is set, so points added from now on also trigger
			// addTarget2List.
			setServiceBackground();

		}
	};
	/**
	 * When connected, recording and the service are stopped through the instance; otherwise they
	 * are stopped through stopService with the same Intent used to start it.
	 */
	private void destoryService(){
		if (mService != null){
			mService.stopRecord();
			mService.stopForeground(true);
			mService.stopSelf();
		}else{
			stopService(serviceIntent);
		}

		mService = null;
	}

	@Override
	protected void onStart() {
		// Paired with the unbindService calls in onStop, so each visible period holds exactly one
		// binding.
		bindService(serviceIntent,conn, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Refreshes the label after returning from the distance setting screen opened by
		// JumpManager.
		if (distanceTextView != null){
			distanceTextView.setText(getString(R.string.setting_route_cur_distance)+SettingConfig.getDistanceConfig()+getString(R.string.setting_route_set_cur_distance));
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Unbinds in both cases, since onStart binds again; while recording or holding points the
		// service is also put in the foreground so it runs on its own.
		if (mAutoStatus == 0 && mDataArrays.size() == 0) {
			setServiceBackground();
			unbindService(conn);
		} else {
                setServiceForground();
                unbindService(conn);
		}
		super.onStop();
	}
	@Override
	public void onBackPressed() {
			// While recording, back leaves the screen without stopping the service, so collection
			// goes on.
			if (mAutoStatus == 0) {
				if (mDataArrays.size() > 0) {
					CommonDialog commonDialog = new CommonDialog(this, "提示", "您还没有保存线路，该操作将会清空当前线路，确定要这么做吗", "确定", "取消", false);
					commonDialog.setCallBack(BackKeycallBack);
					commonDialog.show();
					return;
				} else {
					destoryService();
				}
			}
		super.onBackPressed();
	}

	CommonDialog.ICallBack BackKeycallBack = new CommonDialog.ICallBack() {

		@Override
		public boolean callBack(Dialog dialog, int which) {
			switch (which) {
				case 0 :
					mDataArrays.clear();
					destoryService();
					finish();
					break;
				default :
					break;
			}
			return true;
		}
	};
}
