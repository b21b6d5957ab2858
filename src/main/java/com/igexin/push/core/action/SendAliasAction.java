/*
 * Task that encrypts the alias given at construction with the stored dispatcher and writes the
 * resulting bytes under key 31 through the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.task.BaseTask;

/**
 * 写入加密的alias
 */
class SendAliasAction extends BaseTask {

	final ActionDispatcher dispatcher;
	final String alias;

	SendAliasAction(ActionDispatcher actionDispatcher, String alias) {
		super();
		this.dispatcher = actionDispatcher;
		this.alias = alias;
	}

	@Override
	public void execute() {
		ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
		ActionDispatcher.putBytes(actionDispatcher, this.db, 31, ActionDispatcher.encrypt(this.dispatcher, this.alias));
	}

}
