/*
 * Decides what to do with an update config, fetching one synchronously from the update server when
 * none is held. An automatic check on a config marked for Wi-Fi background download moves to
 * BackDownloadState unless that window has timed out or the file is already downloaded; every
 * other case prompts the user. The user's answer moves the manager to InstallState,
 * FrontDownloadState or idle, or exits the app for a declined forced update. isManuCheck, set by
 * whichever entry method ran, steers the choice, and mUpdateConfig keeps the latest config for
 * later checks and pushes.
 */
package com.dorlalor.update.state;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dorlalor.update.IUserChoiceListener;
import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.UpdatePreference;
import com.dorlalor.update.entity.UpdateConfig;
import com.dorlalor.update.entity.UpdateEvent;
import com.dorlalor.update.entity.UpdateRst;
import com.dorsano.R;
import com.prilenix.common.utils.AndroidUtils;
import com.prilenix.common.utils.HttpUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.application.PrileNixApplication;

public class CheckState extends State
{
	private static final String TAG = "CheckState";
	private UpdateConfig mUpdateConfig;
	/**
	 * A manual check always prompts instead of downloading in the background; handleMsg can set
	 * this from a Boolean param.
	 */
	private boolean isManuCheck = false;

	public CheckState(UpdateManger updateManger)
	{
		super(updateManger);
	}

	@Override
	public void autoCheck()
	{
		isManuCheck = false;
		if (mUpdateConfig == null)
			check();
		else
			handleUpdateConfig(mUpdateConfig);
	}

	@Override
	public void pushMsgArrive(UpdateConfig config)
	{
		// A pushed config only replaces the held one; nothing is shown or downloaded until the
		// next check.
		if (config != null && config.isValid()
				&& config.isNewerThan(mUpdateConfig))
			mUpdateConfig = config;
	}

	@Override
	public void manuCheck()
	{
		isManuCheck = true;
		if (mUpdateConfig == null)
			check();
		else
			handleUpdateConfig(mUpdateConfig);
	}

	@Override
	public void handleMsg(UpdateConfig updateConfig, Object param)
	{
		// A non-Boolean param is ignored, which keeps the flag from the previous call, false at
		// first.
		if (param != null && (param instanceof Boolean))
			this.isManuCheck = (Boolean) param;
		if (updateConfig == null)
			check();
		else
			handleUpdateConfig(updateConfig);
	}

	private void check()
	{
		// getFromNet returns null for an empty, unparsable or rejected response, and each of these
		// ends in idle followed by the no-update event.
		UpdateConfig config = getFromNet();
		if (config == null || !config.isValid())
		{
			Log.d(TAG, "check, config is null or invalid");
			updateManger.idle(null);
			noUpdate();
		} else
		{
			Log.d(TAG, "check, start remind user update");
			// Only a valid fetched config is persisted, and that happens before any state change.
			UpdatePreference.saveUpdateConfig(config);
			handleUpdateConfig(config);
		}
	}

	private void noUpdate()
	{
		UpdateEvent event = new UpdateEvent(102, null);
		updateManger.notifyListenerInUiThread(event, null);
	}

	private void handleUpdateConfig(UpdateConfig updateConfig)
	{
		mUpdateConfig = updateConfig;
		// For example, an automatic check on a config with background download set that has
		// neither timed out nor completed goes to BackDownloadState, while the same config on a
		// manual check prompts the user.
		if (!isManuCheck && updateConfig.isWifiBackDownload())
		{
			Log.d(TAG, "handleUpdateConfig, isManuCheck = " + isManuCheck);
			if (updateConfig.isWifiBackDownloadTimeOut()
					|| updateConfig.isDownloadComplete())
			{
				Log.d(TAG, "handleUpdateConfig, remindUserUpdate");
				remindUserUpdate(updateConfig);
			} else
			{
				Log.d(TAG, "handleUpdateConfig, goBackDownloadState");
				goBackDownloadState();
			}
		} else
		{
			Log.d(TAG, "handleUpdateConfig, remindUserUpdate");
			remindUserUpdate(updateConfig);
		}
	}

	private UpdateConfig getFromLocal()
	{
		return UpdatePreference.getUpdateConfig();
	}

	private UpdateConfig getFromNet()
	{
		String url = PrileNixApplication.getContext().getString(R.string.update_check_url) + "?platform=21&version="
				+ AndroidUtils.getVersionName();

		String ret = HttpUtils.syncFetchDataByGet(url);

		UpdateRst updateRst = null;

		if (!Utils.isEmpty(ret))
		{
			Log.d(TAG, "getFromNet, and ret is not empty");
			try
			{
				updateRst = JSON.parseObject(ret, UpdateRst.class);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		UpdateConfig config = null;
		// A response counts only with code 0, an output block and a positive upgrade_type;
		// upgrade_type 1 marks a forced update, any other positive value an optional one, and
		// wifi_background_update 1 turns on background download.
		if (updateRst != null && updateRst.code == 0 && updateRst.output != null
				&& updateRst.output.upgrade_type > 0)
		{
			Log.d(TAG, "getFromNet, config valid");
			config = new UpdateConfig();
			config.setTitle(updateRst.output.name);
			config.setContent(updateRst.output.description);
			config.setForceUpdate(updateRst.output.upgrade_type == 1);
			config.setMd5(updateRst.output.md5);
			config.setDownloadUrl(updateRst.output.url);
			config.setVersion(updateRst.output.version);
			config.setWifiBackDownload(updateRst.output.wifi_background_update == 1);
			config.setBackDownloadExpiredTime(updateRst.output.wifi_background_expired_time);
			config.setRemindInterval(updateRst.output.tips_interval_time);
			config.setSize(updateRst.output.size);
		}

		return config;
	}

	private void remindUserUpdate(UpdateConfig updateConfig)
	{
		UpdateEvent event = new UpdateEvent(101, updateConfig);
		updateManger.notifyListenerInUiThread(event,
				new IUserChoiceListener()
				{
					@Override
					public void sure()
					{
						onUserSure();
					}

					@Override
					public void cancel()
					{
						// Cancel reads the field, not the parameter; declining an optional update
						// goes idle and keeps the config.
						if (mUpdateConfig.isForceUpdate())
						{
							exitApp();
						} else
						{
							updateManger.idle(mUpdateConfig);
						}
					}
				});
	}

	private void onUserSure()
	{
		if (mUpdateConfig != null)
		{
			if (mUpdateConfig.isDownloadComplete())
			{
				goInstallState();
			} else
			{
				goFrontDownloadState();
			}
		} else
		{
			updateManger.idle(null);
		}
	}

	/**
	 * Each transition builds the state, makes it current and then passes mUpdateConfig with a null
	 * param, so FrontDownloadState always starts a new download from here.
	 */
	private void goBackDownloadState()
	{
		State state = new BackDownloadState(updateManger);
		updateManger.setState(state);
		state.handleMsg(mUpdateConfig, null);
	}

	private void goFrontDownloadState()
	{
		State state = new FrontDownloadState(updateManger);
		updateManger.setState(state);
		state.handleMsg(mUpdateConfig, null);
	}

	private void goInstallState()
	{
		State state = new InstallState(updateManger);
		updateManger.setState(state);
		state.handleMsg(mUpdateConfig, null);
	}

	@Override
	public UpdateConfig getUpdateConfig()
	{
		return mUpdateConfig;
	}
}
