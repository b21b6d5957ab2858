/*
 * Task that passes PushConstants.status to putString unchanged, without conversion or encryption,
 * under key 48 via the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入Status
 */
class SendStatusAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendStatusAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 48, PushConstants.status);
	}

}
