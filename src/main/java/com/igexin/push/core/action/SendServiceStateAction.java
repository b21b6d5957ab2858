/*
 * Task that passes PushConstants.serviceState to putString as is, with no String.valueOf
 * conversion, under key 46 via the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入service状态
 */
class SendServiceStateAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendServiceStateAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 46, PushConstants.serviceState);
	}

}
