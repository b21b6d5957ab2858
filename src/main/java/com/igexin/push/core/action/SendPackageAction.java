/*
 * Task that writes the package info, converted with String.valueOf, as plain text under key 47 via
 * the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入Package
 */
class SendPackageAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendPackageAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 47, String.valueOf(PushConstants.packageInfo));
	}

}
