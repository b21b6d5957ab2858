/*
 * Task that encrypts the unique id's default-charset bytes with EncryptUtils.getBytesEncrypted and
 * writes them under key 19 via the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;
import com.igexin.push.util.EncryptUtils;

/**
 * 写入加密的id
 */
class SendEncryptedIdAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendEncryptedIdAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putBytes(ActionDispatcher.getInstance(), this.db, 19,
				EncryptUtils.getBytesEncrypted(PushConstants.uniqueId.getBytes()));
	}

}
