/*
 * Holds one update config while its APK downloads in the background, and runs the download only
 * while Wi-Fi is active. startUpdate takes the first valid config, or a newer one that replaces
 * the running task. startDownload then either starts a DownloadTask at once or registers a
 * connectivity receiver that restarts and stops it as Wi-Fi changes. A check made in this state
 * prompts the user, and on confirmation onUserSure hands the config, plus any running task, to
 * InstallState or FrontDownloadState. A failed download, or a finished one while no prompt is
 * open, calls release, which drops the config, the task and the receiver and goes idle.
 */
package com.dorlalor.update.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorlalor.update.IUserChoiceListener;
import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.UpdatePreference;
import com.dorlalor.update.download.DownloadTask;
import com.dorlalor.update.entity.DownloadRecord;
import com.dorlalor.update.entity.UpdateConfig;
import com.dorlalor.update.entity.UpdateEvent;
import com.dorlalor.update.utils.UpdateUtils;
import com.prilenix.ui.application.PrileNixApplication;

public class BackDownloadState extends State
{
	private static final String TAG = "UpdateManger_BackgroundDownloadState";
	private UpdateConfig mUpdateConfig;
	private DownloadTask mDownloadTask;
	/**
	 * True while the remindUserUpdate prompt is open; onFinish reads it so a download completing
	 * during the prompt does not release the config that the user's answer still needs.
	 */
	private boolean isRemindingUserUpdate = false;
	/**
	 * Non-null exactly while the receiver is registered; register and unregister both test it, so
	 * a repeated call does nothing.
	 */
	private NetworkChangeReceiver networkReceiver;

	public BackDownloadState(UpdateManger updateManger)
	{
		super(updateManger);
		Log.d(TAG, "enter BackDownloadState");
	}

	@Override
	public void pushMsgArrive(UpdateConfig updateConfig)
	{
		startUpdate(updateConfig);
	}

	@Override
	public void autoCheck()
	{
		Log.d(TAG, "autoCheck");
		// Both kinds of check act the same here: a valid held config is offered to the user,
		// otherwise the no-update event is sent.
		if (mUpdateConfig != null && mUpdateConfig.isValid())
			remindUserUpdate();
		else
			remindUserNoUpdate();
	}

	@Override
	public void manuCheck()
	{
		Log.d(TAG, "manuCheck");
		if (mUpdateConfig != null && mUpdateConfig.isValid())
			remindUserUpdate();
		else
			remindUserNoUpdate();
	}

	@Override
	public void handleMsg(UpdateConfig updateConfig, Object param)
	{
		startUpdate(updateConfig);
	}

	private void startUpdate(UpdateConfig config)
	{
		Log.d(TAG, "startPushUpdate, start...");
		// A null or invalid config is ignored when a download is already held; only with nothing
		// held does the state fall back to idle.
		if (config == null || !config.isValid())
		{
			if (mUpdateConfig == null)
				updateManger.idle(null);
			return;
		}
		// The first valid config is taken as is; a later one replaces it only when isNewerThan
		// holds, and any other config, such as an equal version, has no effect.
		if (mUpdateConfig == null)
		{
			Log.d(TAG, "startPushUpdate, new apk download request, url = "
					+ config.getDownloadUrl());
			mUpdateConfig = config;
			startDownload();
		} else if (config.isNewerThan(mUpdateConfig))
		{
			Log.d(TAG,
					"startPushUpdate, downloading state and newer update arrive, curVer ="
							+ mUpdateConfig.getVersion() + ", newVer = "
							+ config.getVersion());
			stopDownload();
			// A non-positive expiry becomes the current time in millis before the config is
			// persisted, so 0 turns into now; this happens only on replacement, not for the first
			// config.
			if (config.getBackDownloadExpiredTime() <= 0)
				config.setBackDownloadExpiredTime(System.currentTimeMillis());
			UpdatePreference.saveUpdateConfig(config);
			mUpdateConfig = config;
			startDownload();
		}
	}

	private void remindUserUpdate()
	{
		Log.d(TAG, "remindUserUpdate, start");
		isRemindingUserUpdate = true;
		// The prompt's answer arrives later through the anonymous listener; both answers clear
		// isRemindingUserUpdate, cancel directly and sure through onUserSure.
		UpdateEvent event = new UpdateEvent(101, mUpdateConfig);
		updateManger.notifyListenerInUiThread(event,
				new IUserChoiceListener()
				{
					@Override
					public void sure()
					{
						Log.d(TAG, "remindUserUpdate, sure");
						onUserSure();
					}

					@Override
					public void cancel()
					{
						Log.d(TAG, "remindUserUpdate, sure");
						isRemindingUserUpdate = false;
						// Declining a forced update exits the app; declining an optional one only
						// closes the prompt and leaves the background download running.
						if (mUpdateConfig.isForceUpdate())
						{
							exitApp();
						}
					}
				});
	}

	private void onUserSure()
	{
		isRemindingUserUpdate = false;
		// The receiver is removed before the handover, so a later Wi-Fi change cannot start a
		// second task in this state.
		unregisterNetworkChangeReceiver();
		if (mUpdateConfig != null)
		{
			if (mUpdateConfig.isDownloadComplete())
			{
				State state = new InstallState(updateManger);
				updateManger.setState(state);
				state.handleMsg(mUpdateConfig, null);
			} else
			{
				FrontDownloadState state = new FrontDownloadState(updateManger);
				updateManger.setState(state);
				// A running task is handed over; its listener is cleared first so this state's
				// callbacks no longer fire once the front state owns it. A task never started (no
				// Wi-Fi, and the receiver is gone now) is not handed over: the front state starts
				// a new one.
				if (mDownloadTask != null)
				{
					mDownloadTask.setDownloadTaskListener(null);
				}
				state.handleMsg(mUpdateConfig,
						mDownloadTask != null && mDownloadTask.isDownloading() ? mDownloadTask : null);
			}
		} else
		{
			updateManger.idle(null);
		}
	}

	private void remindUserNoUpdate()
	{
		Log.d(TAG, "remindUserNoUpdate, start");
		UpdateEvent event = new UpdateEvent(102);
		updateManger.notifyListenerInUiThread(event, null);
	}

	private void startDownload()
	{
		Log.d(TAG, "startDownload, start");
		if (mUpdateConfig == null || !mUpdateConfig.isValid())
		{
			return;
		}
		String filePath = UpdateUtils.getApkDownloadPath(mUpdateConfig);
		// An empty path ends the whole background update through release, not just this attempt.
		if (TextUtils.isEmpty(filePath))
		{
			Log.d(TAG, "startDownload, filePath is null");
			release();
			return;
		}
		DownloadRecord record = UpdateUtils.createDownloadRecord(mUpdateConfig.getDownloadUrl(), filePath, mUpdateConfig.getMd5());
		if (mDownloadTask != null)
		{
			mDownloadTask.stop();
			mDownloadTask = null;
		}
		mDownloadTask = new DownloadTask(record, downloadTaskListener);
		// Without Wi-Fi the task is created but not started; the receiver later calls
		// startDownload again, which stops this task and builds a new one.
		if (UpdateUtils.isWifiActive())
			mDownloadTask.start();
		else
			registerNetworkChangeReceiver();
	}

	private void stopDownload()
	{
		Log.d(TAG, "stopDownload, start");
		if (mDownloadTask != null)
		{
			mDownloadTask.stop();
			mDownloadTask = null;
		}
	}

	private void release()
	{
		Log.d(TAG, "release, start");
		// The config is cleared before idle is called, so idle receives null from this method.
		if (mUpdateConfig != null)
			mUpdateConfig = null;
		if (mDownloadTask != null)
		{
			mDownloadTask.stop();
			mDownloadTask = null;
		}
		if (networkReceiver != null)
			unregisterNetworkChangeReceiver();
		updateManger.idle(mUpdateConfig);
	}

	private void registerNetworkChangeReceiver()
	{
		if (networkReceiver == null)
		{
			Context ctx = PrileNixApplication.getContext();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			networkReceiver = new NetworkChangeReceiver();
			ctx.registerReceiver(networkReceiver, filter);
		}
	}

	private void unregisterNetworkChangeReceiver()
	{
		if (networkReceiver != null)
		{
			PrileNixApplication.getContext().unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	private class NetworkChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION))
			{
				Log.d(TAG, "onReceive, CONNECTIVITY_ACTION");
				// Every connectivity broadcast either builds and starts a new task on Wi-Fi or
				// stops the current one, so the task follows the network state.
				if (UpdateUtils.isWifiActive())
					startDownload();
				else
					stopDownload();
			}
		}
	}

	/**
	 * Progress is ignored in the background; finish persists the completed flag so onUserSure can
	 * go straight to install, and an error ends the whole update through release.
	 */
	private DownloadTask.IDownloadTaskListener downloadTaskListener = new DownloadTask.IDownloadTaskListener()
	{
		@Override
		public void onProgress(DownloadRecord record)
		{
		}

		@Override
		public void onFinish(DownloadRecord record)
		{
			Log.d(TAG, "downloadTaskListener, onFinish");
			mUpdateConfig.setDownloadComplete(true);
			UpdatePreference.saveUpdateConfig(mUpdateConfig);
			if (!isRemindingUserUpdate)
				release();
		}

		@Override
		public void onError(DownloadRecord record, int errorCode)
		{
			release();
		}
	};

	@Override
	public UpdateConfig getUpdateConfig()
	{
		return mUpdateConfig;
	}
}
