/*
 * Task that writes the token, converted with String.valueOf, as plain unencrypted text under key
 * 18 via the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入 token
 */
class SendTokenAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendTokenAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 18, String.valueOf(PushConstants.token));
	}

}
