/*
 * Task that encrypts its text with the stored dispatcher and writes the bytes under key 50 when
 * pair is true, otherwise under key 49.
 */
package com.igexin.push.core.action;

import com.igexin.push.task.BaseTask;

/**
 * 按条件写入加密的文本 (键 50 或 49)
 */
class SendConditionalTextAction extends BaseTask {

	final ActionDispatcher dispatcher;
	/**
	 * Chooses only the key; the text is encrypted the same way in both cases.
	 */
	final boolean pair;
	final String text;

	SendConditionalTextAction(ActionDispatcher actionDispatcher, boolean pair, String text) {
		super();
		this.dispatcher = actionDispatcher;
		this.pair = pair;
		this.text = text;
	}

	@Override
	public void execute() {
		ActionDispatcher.putBytes(ActionDispatcher.getInstance(), this.db, this.pair ? 50 : 49, ActionDispatcher.encrypt(this.dispatcher, this.text));
	}

}
