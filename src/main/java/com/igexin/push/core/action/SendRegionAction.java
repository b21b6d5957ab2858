/*
 * Task that writes the region, converted with String.valueOf, as plain text under key 15 via the
 * dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入Region
 */
class SendRegionAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendRegionAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 15, String.valueOf(PushConstants.region));
	}

}
