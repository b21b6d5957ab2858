/*
 * Task that encrypts the tag given at construction with the stored dispatcher and writes the bytes
 * under key 30 through the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.task.BaseTask;

/**
 * 写入加密的tag
 */
class SendTagAction extends BaseTask {

	final ActionDispatcher dispatcher;
	final String tag;

	SendTagAction(ActionDispatcher actionDispatcher, String tag) {
		super();
		this.dispatcher = actionDispatcher;
		this.tag = tag;
	}

	@Override
	public void execute() {
		ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
		ActionDispatcher.putBytes(actionDispatcher, this.db, 30, ActionDispatcher.encrypt(this.dispatcher, this.tag));
	}

}
