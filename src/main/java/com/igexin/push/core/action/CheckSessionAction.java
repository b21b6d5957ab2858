/*
 * Task that writes the session value under key 2 through the dispatcher singleton, then calls
 * SystemUtils.initSessionInfo when the system session info is null or at most five characters
 * long.
 */
package com.igexin.push.core.action;

import com.igexin.push.core.PushConstants;
import com.igexin.push.task.BaseTask;
import com.igexin.push.util.SystemUtils;

/**
 * 写入会话并检查会话信息
 */
class CheckSessionAction extends BaseTask {

	final ActionDispatcher dispatcher;

	CheckSessionAction(ActionDispatcher actionDispatcher) {
		super();
		this.dispatcher = actionDispatcher;
	}

	@Override
	public void execute() {
		// putString receives the shared singleton, not the dispatcher kept in the field.
		ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
		ActionDispatcher.putString(actionDispatcher, this.db, 2, PushConstants.session);
		String sessionInfo = SystemUtils.getSessionInfo();
		//会话信息为空或过短时初始化
		if (sessionInfo == null || sessionInfo.length() <= 5) {
			SystemUtils.initSessionInfo();
		}
	}

}
