/*
 * Idle update state. autoCheck and manuCheck replace the manager's state with a new CheckState and
 * pass it the config last given to handleMsg, flagged false or true. A valid pushed config is
 * saved unless a valid stored one is newer. If the pushed config asks for Wi-Fi background
 * download, a BackDownloadState takes over.
 */
package com.dorlalor.update.state;

import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.UpdatePreference;
import com.dorlalor.update.entity.UpdateConfig;

public class IdleState extends State {
	public IdleState(UpdateManger updateManger) { 
		super(updateManger);
	}

	@Override
	public void autoCheck() {
		CheckState checkState = new CheckState(updateManger);
		updateManger.setState(checkState);
		checkState.handleMsg(mUpdateConfig, false);
	}

	@Override
	public void pushMsgArrive(UpdateConfig updateConfig) {
		if (updateConfig != null && updateConfig.isValid()) {
			UpdateConfig oldConfig = UpdatePreference.getUpdateConfig();
			if (oldConfig == null || !oldConfig.isValid() || !oldConfig.isNewerThan(updateConfig)) {
				UpdatePreference.saveUpdateConfig(updateConfig);
				if(updateConfig.isWifiBackDownload()){
					State backDownloadState = new BackDownloadState(updateManger);
					updateManger.setState(backDownloadState);
					backDownloadState.handleMsg(updateConfig, null);
				}
			}
		}
	}
	
	@Override
	public void manuCheck() {
		CheckState CheckState = new CheckState(updateManger);
		updateManger.setState(CheckState);
		CheckState.handleMsg(mUpdateConfig, true);
	}

	@Override
	public void handleMsg(UpdateConfig updateConfig, Object obj) {
		// Only stores the config; nothing runs until a check is requested.
		mUpdateConfig = updateConfig;
	}

	private UpdateConfig mUpdateConfig;

	@Override
	public UpdateConfig getUpdateConfig() {
		return null;
	}
}
