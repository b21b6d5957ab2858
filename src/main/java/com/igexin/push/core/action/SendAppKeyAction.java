/*
 * Task that encrypts the app key given at construction with the stored dispatcher and writes the
 * resulting bytes under key 22 through the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.task.BaseTask;

/**
 * 写入加密的AppKey
 */
class SendAppKeyAction extends BaseTask {

	final ActionDispatcher dispatcher;
	final String appKey;

	SendAppKeyAction(ActionDispatcher actionDispatcher, String appKey) {
		super();
		this.dispatcher = actionDispatcher;
		this.appKey = appKey;
	}

	@Override
	public void execute() {
		ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
		ActionDispatcher.putBytes(actionDispatcher, this.db, 22, ActionDispatcher.encrypt(this.dispatcher, this.appKey));
	}

}
