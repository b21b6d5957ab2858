/*
 * Task that writes PushConstants.brand as a plain, unencrypted string under key 13 via the
 * dispatcher singleton; the dispatcher field is not read.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入手机品牌
 */
class SendBrandAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendBrandAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 13, PushConstants.brand);
	}

}
