/*
 * Task that writes the phone model, converted with String.valueOf, as plain text under key 11 via
 * the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入手机型号
 */
class SendModelAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendModelAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 11, String.valueOf(PushConstants.model));
	}

}
