/*
 * Task that writes the device type, converted with String.valueOf, as plain text under key 6 via
 * the dispatcher singleton.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;

/**
 * 写入DeviceType
 */
class SendDeviceTypeAction extends BaseTask {

	final ActionDispatcher dispatcher;

	SendDeviceTypeAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		ActionDispatcher.putString(ActionDispatcher.getInstance(), this.db, 6, String.valueOf(PushConstants.deviceType));
	}

}
