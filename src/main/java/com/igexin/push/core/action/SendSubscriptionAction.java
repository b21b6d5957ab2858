/*
 * Task that encrypts the subscription given at construction with the stored dispatcher and writes
 * the resulting bytes under key 23 through the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.task.BaseTask;

/**
 * 写入加密的subscription
 */
class SendSubscriptionAction extends BaseTask {

	final ActionDispatcher dispatcher;
	final String subscription;

	SendSubscriptionAction(ActionDispatcher actionDispatcher, String subscription) {
		super();
		this.dispatcher = actionDispatcher;
		this.subscription = subscription;
	}

	@Override
	public void execute() {
		ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
		ActionDispatcher.putBytes(actionDispatcher, this.db, 23, ActionDispatcher.encrypt(this.dispatcher, this.subscription));
	}

}
