/*
 * Task that writes the incremental version, converted with String.valueOf, as plain text under key
 * 12 via the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入IncrementalVersion
 */
class SendVersionAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendVersionAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 12, String.valueOf(PushConstants.incrementalVersion));
	}

}
