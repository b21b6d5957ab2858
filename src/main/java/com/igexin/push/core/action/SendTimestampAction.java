/*
 * Task that writes the timestamp given at construction as decimal text under key 21; for example,
 * 1500 is stored as "1500".
 */
package com.igexin.push.core.action;

import com.igexin.push.task.BaseTask;

/**
 * 写入时间戳
 */
class SendTimestampAction extends BaseTask {

	final ActionDispatcher dispatcher;
	final long timestamp;

	SendTimestampAction(ActionDispatcher actionDispatcher, long timestamp) {
		super();
		this.dispatcher = actionDispatcher;
		this.timestamp = timestamp;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 21, String.valueOf(this.timestamp));
	}

}
