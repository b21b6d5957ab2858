/*
 * Task that writes the platform, converted with String.valueOf, as plain text under key 8 via the
 * dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入Platform
 */
class SendPlatformAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendPlatformAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 8, String.valueOf(PushConstants.platform));
	}

}
