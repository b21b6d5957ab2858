/*
 * Task that writes the channel, turned into text with String.valueOf, under key 16 via the
 * dispatcher singleton, without encryption.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入Channel
 */
class SendChannelAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendChannelAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 16, String.valueOf(PushConstants.channel));
	}

}
