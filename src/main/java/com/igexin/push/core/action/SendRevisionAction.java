/*
 * Task that writes the revision, converted with String.valueOf, as plain text under key 17 via the
 * dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入Revision
 */
class SendRevisionAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendRevisionAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 17, String.valueOf(PushConstants.revision));
	}

}
