/*
 * Install state: handleMsg keeps a valid config that has a file path and installs it at once, and
 * each later manual or automatic check installs the kept config again. Installing starts the
 * system package installer for the file and ends the process when the config marks a forced
 * update; pushed configs are only logged.
 */
package com.dorlalor.update.state;

import android.text.TextUtils;
import android.util.Log;

import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.entity.UpdateConfig;
import com.dorlalor.update.utils.ApkUtil;
import com.prilenix.ui.application.PrileNixApplication;

public class InstallState extends State{
	private static final String TAG_INSTALL_STATE = "UpdateManger_InstallState";

	public InstallState(UpdateManger updateManger) {
		super(updateManger);
		Log.d(TAG_INSTALL_STATE, "InstallState enter");
	}

	@Override
	public void manuCheck() {
		Log.d(TAG_INSTALL_STATE, "manuCheck");
		install();
	}

	@Override
	public void autoCheck() {
		Log.d(TAG_INSTALL_STATE, "autoCheck");
		install();
	}

	@Override
	public void pushMsgArrive(UpdateConfig updateConfig) {
		Log.d(TAG_INSTALL_STATE, "pushMsgArrive updateConfig = " + updateConfig);
	}

	@Override
	public void handleMsg(UpdateConfig updateConfig, Object customObj) {
		Log.d(TAG_INSTALL_STATE, "InstallState enter");
		if(updateConfig != null && updateConfig.isValid() && !TextUtils.isEmpty(updateConfig.getFilePath())){
			mUpdateConfig = updateConfig;
			install();
		}
	}

	private void install(){
		// Until handleMsg has kept a config, checks do nothing here.
		if(mUpdateConfig != null){
			ApkUtil.installApk(PrileNixApplication.getContext(), mUpdateConfig.getFilePath());
			if(mUpdateConfig.isForceUpdate()){
				exitApp();
			}
		}
	}

	private UpdateConfig mUpdateConfig;

	@Override
	public UpdateConfig getUpdateConfig() {
		return null;
	}
}
