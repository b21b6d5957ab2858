/*
 * Base of the update states: each holds the manager that switches between them and must react to
 * pushed configs, manual and automatic checks, and handed-over messages.
 */
package com.dorlalor.update.state;

import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.entity.UpdateConfig;

public abstract class State {
	protected UpdateManger updateManger;
	
	public State(UpdateManger updateManger){
		this.updateManger = updateManger;
	}
	
	public abstract void pushMsgArrive(UpdateConfig updateConfig);
	
	public abstract void manuCheck();
	
	public abstract void autoCheck();
	
	public abstract void handleMsg(UpdateConfig updateConfig, Object customObj);
	
	protected void exitApp(){
		System.exit(0);
	}

	public abstract UpdateConfig getUpdateConfig();
}
