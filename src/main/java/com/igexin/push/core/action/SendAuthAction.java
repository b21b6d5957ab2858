/*
 * Task that writes the encrypted auth id under key 1 and the encrypted auth token under key 20,
 * then calls SystemUtils.refresh.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;
import com.igexin.push.util.EncryptUtils;
import com.igexin.push.util.SystemUtils;

/**
 * 写入加密的认证 id 与认证令牌
 */
class SendAuthAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendAuthAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
		// Unlike the token, the id goes through EncryptUtils.getBytesEncrypted on its
		// default-charset bytes rather than through the dispatcher's encrypt.
		ActionDispatcher.putBytes(actionDispatcher, this.db, 1,
				EncryptUtils.getBytesEncrypted(String.valueOf(PushConstants.authId).getBytes()));
		ActionDispatcher.putBytes(actionDispatcher, this.db, 20, ActionDispatcher.encrypt(this.dispatcher, PushConstants.authToken));
		SystemUtils.refresh();

	}

}
