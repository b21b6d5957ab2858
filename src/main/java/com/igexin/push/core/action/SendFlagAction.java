/*
 * Task that writes the boolean given at construction as the text "true" or "false" under key 40
 * via the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.task.BaseTask;

/**
 * 写入flag
 */
class SendFlagAction extends BaseTask {

	final ActionDispatcher dispatcher;
	final boolean flag;

	SendFlagAction(ActionDispatcher actionDispatcher, boolean flag) {
		super();
		this.dispatcher = actionDispatcher;
		this.flag = flag;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 40, String.valueOf(this.flag));
	}

}
