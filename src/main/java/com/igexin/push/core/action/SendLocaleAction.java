/*
 * Task that writes the locale, converted with String.valueOf, as plain text under key 32 via the
 * dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入地区
 */
class SendLocaleAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendLocaleAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 32, String.valueOf(PushConstants.locale));
	}

}
