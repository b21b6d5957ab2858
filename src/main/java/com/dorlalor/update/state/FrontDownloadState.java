/*
 * Runs an APK download in the foreground and reports it to the user. handleMsg either adopts a
 * task handed over by another state or starts a new one, and a pushed newer config restarts it.
 * The shared downloadTaskListener stores progress on the config and sends progress events; on
 * finish it persists the completed flag and moves to InstallState, and on error it offers a retry
 * prompt. After the user dismisses the progress prompt, progress and finish events stop until a
 * manual check turns them back on, while error prompts are still sent.
 */
package com.dorlalor.update.state;

import android.util.Log;

import com.dorlalor.update.IUserChoiceListener;
import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.UpdatePreference;
import com.dorlalor.update.download.DownloadTask;
import com.dorlalor.update.entity.DownloadRecord;
import com.dorlalor.update.entity.UpdateConfig;
import com.dorlalor.update.entity.UpdateEvent;
import com.dorlalor.update.utils.UpdateUtils;

public class FrontDownloadState extends State
{
	private static final String TAG = "UpdateManger_FrontDownloadState";
	private UpdateConfig mUpdateConfig;
	private DownloadTask mDownloadTask;
	/**
	 * Set when the user cancels the progress prompt; it only silences progress and finish events,
	 * and the download keeps running.
	 */
	private boolean isUserCancelShowProgress = false;

	public FrontDownloadState(UpdateManger updateManger)
	{
		super(updateManger);
		Log.d(TAG, "enter FrontDownloadState");
	}

	@Override
	public void autoCheck()
	{
		// Automatic checks neither interrupt nor re-show the running download.
		Log.d(TAG, "autoCheck");
		// empty operation
	}

	@Override
	public void manuCheck()
	{
		Log.d(TAG, "manuCheck");
		// A manual check turns progress events back on and shows the last stored percentage at
		// once.
		isUserCancelShowProgress = false;
		if (mUpdateConfig != null)
			remindUserDownloadProgress(mUpdateConfig.getProgress());
		else
			quit();
	}

	@Override
	public void pushMsgArrive(UpdateConfig updateConfig)
	{
		Log.d(TAG, "pushMsgArrive, updateConfig ＝ " + updateConfig);
		// An invalid push is ignored even when nothing is held, whereas handleMsg goes idle in
		// that case.
		if (updateConfig == null || !updateConfig.isValid())
			return;
		if (mUpdateConfig != null)
		{
			Log.d(TAG,
					"pushMsgArrive, downloading state and newer update arrive, curVer ="
							+ mUpdateConfig.getVersion() + ", newVer = "
							+ updateConfig.getVersion());
			// The running download is replaced only when the pushed config is newer, as
			// isNewerThan is used here.
			if (updateConfig.isNewerThan(mUpdateConfig))
			{
				stopDownload();
				mUpdateConfig = updateConfig;
				UpdatePreference.saveUpdateConfig(mUpdateConfig);
				startDownload();
			}
		} else
		{
			Log.d(TAG, "pushMsgArrive, new apk download request, url = "
					+ updateConfig.getDownloadUrl());
			mUpdateConfig = updateConfig;
			startDownload();
		}
	}

	@Override
	public void handleMsg(UpdateConfig updateConfig, Object param)
	{
		Log.d(TAG, "handleMsg, updateConfig ＝ " + updateConfig);
		if (updateConfig == null || !updateConfig.isValid())
		{
			if (mUpdateConfig == null)
			{
				updateManger.idle(null);
			}
		} else if (mUpdateConfig == null
				|| updateConfig.isNewerThan(mUpdateConfig))
		{
			// A handed-over task is not restarted: continueDownload only points it at this state's
			// listener, so its progress carries on.
			if (param != null && (param instanceof DownloadTask))
				continueDownload(updateConfig, (DownloadTask) param);
			else
				newDownload(updateConfig);
		}
	}

	private void continueDownload(UpdateConfig updateConfig,
			DownloadTask downloadTask)
	{
		Log.d(TAG,
				"continueDownload, updateConfig = "
						+ updateConfig.toString());
		mUpdateConfig = updateConfig;
		mDownloadTask = downloadTask;
		// No progress event is sent here; the user first sees progress on the task's next
		// onProgress callback.
		mDownloadTask.setDownloadTaskListener(downloadTaskListener);
	}

	private void newDownload(UpdateConfig updateConfig)
	{
		Log.d(TAG,
				"newDownload, updateConfig = "
						+ updateConfig.toString());
		mUpdateConfig = updateConfig;
		startDownload();
	}

	private void startDownload()
	{
		Log.d(TAG, "startDownload");
		if (mUpdateConfig == null || !mUpdateConfig.isValid())
			return;

		String filePath = UpdateUtils.getApkDownloadPath(mUpdateConfig);
		DownloadRecord record = UpdateUtils.createDownloadRecord(
				mUpdateConfig.getDownloadUrl(), filePath,
				mUpdateConfig.getMd5());
		// The total size comes from the config so that onProgress can compute a percentage.
		record.setTotalSize(mUpdateConfig.getSize());
		if (mDownloadTask != null)
			mDownloadTask.stop();
		mDownloadTask = new DownloadTask(record, downloadTaskListener);
		mDownloadTask.start();
		// Shows the progress prompt at 0 at once, before the first callback.
		remindUserDownloadProgress(0);
	}

	private void stopDownload()
	{
		Log.d(TAG, "stopDownload");
		if (mDownloadTask != null)
		{
			mDownloadTask.stop();
			mDownloadTask = null;
		}
	}

	private DownloadTask.IDownloadTaskListener downloadTaskListener = new DownloadTask.IDownloadTaskListener()
	{
		@Override
		public void onProgress(DownloadRecord record)
		{
			// Integer percentage with the multiply done before the divide, so 512 of 2048 bytes
			// gives 51200 / 2048 = 25 instead of truncating to 0.
			int progress = (int) (record.getCompleteSize() * 100 / record
					.getTotalSize());
			/** 设置进度 */
			mUpdateConfig.setProgress(progress);
			remindUserDownloadProgress(progress);
		}

		@Override
		public void onFinish(DownloadRecord record)
		{
			// Completion is saved with the config before the switch, and InstallState then
			// receives that same config.
			mUpdateConfig.setDownloadComplete(true);
			UpdatePreference.saveUpdateConfig(mUpdateConfig);
			remindUserDownloadFinish();

			State state = new InstallState(updateManger);
			updateManger.setState(state);
			state.handleMsg(mUpdateConfig, null);
		}

		@Override
		public void onError(DownloadRecord record, int errorCode)
		{
			// An error neither stops nor clears the task; sure builds a new task from the same
			// config, and cancel resets progress to 0 and goes idle.
			remindUserDownloadError();
		}
	};

	private void remindUserDownloadProgress(int progress)
	{
		Log.d(TAG, "remindUserDownloadProgress");
		if (!isUserCancelShowProgress)
		{
			UpdateEvent event = new UpdateEvent(103, mUpdateConfig);
			updateManger.notifyListenerInUiThread(event, progressUserChoice);
		}
	}

	private void remindUserDownloadFinish()
	{
		Log.d(TAG, "remindUserDownloadFinish");
		if (!isUserCancelShowProgress)
		{
			UpdateEvent event = new UpdateEvent(105, mUpdateConfig);
			updateManger.notifyListenerInUiThread(event, progressUserChoice);
		}
	}

	private void remindUserDownloadError()
	{
		Log.d(TAG, "remindUserDownloadError");
		UpdateEvent event = new UpdateEvent(104, mUpdateConfig);
		updateManger.notifyListenerInUiThread(event,
				new IUserChoiceListener()
				{
					@Override
					public void sure()
					{
						Log.d(TAG, "remindUserDownloadError sure");
						newDownload(mUpdateConfig);
					}

					@Override
					public void cancel()
					{
						Log.d(TAG, "remindUserDownloadError cancel");
						mUpdateConfig.setProgress(0);
						updateManger.idle(mUpdateConfig);
					}
				});
	}

	/**
	 * Shared by the progress and finish prompts; only cancel does anything, and it mutes later
	 * events.
	 */
	private IUserChoiceListener progressUserChoice = new IUserChoiceListener()
	{
		@Override
		public void sure()
		{
			// empty
		}

		@Override
		public void cancel()
		{
			Log.d(TAG, "progressUserChoice cancel");
			isUserCancelShowProgress = true;
		}
	};

	@Override
	public UpdateConfig getUpdateConfig()
	{
		return mUpdateConfig;
	}

	/**
	 * Only manuCheck calls this, and only when no config is held, so idle receives null and any
	 * leftover task is stopped.
	 */
	private void quit()
	{
		updateManger.idle(mUpdateConfig);
		if (mDownloadTask != null)
		{
			mDownloadTask.stop();
			mDownloadTask = null;
		}
	}
}
