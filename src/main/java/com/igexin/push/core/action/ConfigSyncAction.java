/*
 * Task that writes the session under key 2, the encrypted auth id under key 1 and the encrypted
 * auth token under key 20, then notifies the constructor's dispatcher through onConfigSynced.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入会话、认证 id 与认证令牌
 */
class ConfigSyncAction extends BaseTask {

	final ActionDispatcher dispatcher;

	ConfigSyncAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
		ActionDispatcher.putString(actionDispatcher, this.db, 2, PushConstants.session);
		ActionDispatcher.putBytes(actionDispatcher, this.db, 1, ActionDispatcher.encrypt(this.dispatcher, String.valueOf(PushConstants.authId)));
		ActionDispatcher.putBytes(actionDispatcher, this.db, 20, ActionDispatcher.encrypt(this.dispatcher, PushConstants.authToken));
		// Runs last, so the callback fires only after all three writes have been issued.
		this.dispatcher.onConfigSynced();
	}

}
