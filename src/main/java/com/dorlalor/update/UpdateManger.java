/*
 * Runs all update requests (automatic check, manual check, pushed config, user answers) through
 * one unbounded queue drained by a single background thread, which hands each one to the current
 * State object that drives the update state machine. Callers on any thread only enqueue, so the
 * requests are handled one at a time in arrival order. Events for the registered listener are
 * posted to the main thread. The user's answer comes back through a wrapper that re-queues it, so
 * the original choice callback runs on the worker thread. The current state can be replaced
 * through the synchronized setState and idle.
 */
package com.dorlalor.update;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorlalor.update.entity.UpdateConfig;
import com.dorlalor.update.entity.UpdateEvent;
import com.dorlalor.update.state.IdleState;
import com.dorlalor.update.state.State;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UpdateManger {

	public final static String TAG = "UpdateManger";

	/**
	 * Bound to the main looper, so listener callbacks posted here run on the UI thread whichever
	 * thread calls notifyListenerInUiThread.
	 */
	protected Handler mUiHandler = new Handler(Looper.getMainLooper());

	private static UpdateManger Instance;

	/**
	 * Held weakly so the singleton does not keep the listener reachable; once it is collected,
	 * posted events are dropped without error.
	 */
	private WeakReference<IUpdateEventListener> weakListener;

	/** 更新信息 */
	private UpdateConfig mUpdateConfig;

	/** 状态机 */
	private State mState = new IdleState(this);

	/** 请求消息队列 */
	private final BlockingQueue<RequestMsg> mRequestMsgQueue = new LinkedBlockingQueue<RequestMsg>();

	/** 消息处理线程 */
	private MsgHandleThread mMsgHandleThread = new MsgHandleThread();

	private UpdateManger() {
		// The worker starts with the first instance, so requests queued through any public method
		// are always consumed.
		mMsgHandleThread.start();
	}

	public static UpdateManger getInstance() {
		if (Instance == null) {
			// Created lazily on the first call; every later call returns this same object.
			Instance = new UpdateManger();
		}
		return Instance;
	}

	/**
	 * 开始自动的升级检测
	 */
	public void autoCheck() {
		Log.d(TAG, "startAutoUpdateCheck");
		// Only enqueues; the current state's autoCheck runs later on the worker thread.
		mRequestMsgQueue.add(new RequestMsg(RequestMsgType.AUTO_CHECK));
	}

	/**
	 * 开始手动的升级检测
	 */
	public void manuCheck() {
		Log.d(TAG, "startManuUpdateCheck");
		mRequestMsgQueue.add(new RequestMsg(RequestMsgType.MANU_CHECK));
	}

	/**
	 * 获取升级信息
	 * 
	 * @return UpdateConfig 升级信息
	 */
	public UpdateConfig getUpdateConfig() {
		// Asks the current state, not the mUpdateConfig field, so the answer depends on which
		// state is installed.
		return mState.getUpdateConfig();
	}

	/**
	 * 判断是否有升级信息
	 * 
	 * @return true 有升级信息；
	 *         <p/>
	 *         false 没有升级信息；
	 */
	public boolean hasUpdate() {
		return mState.getUpdateConfig() != null;
	}

	/**
	 * 消息请求类型
	 */
	public static enum RequestMsgType {
		MANU_CHECK, // 手动请求升级检测
		AUTO_CHECK, // 自动请求升级检测
		PUSH_ARRIVE, // 收到Push信息
		START_UPDATE, // 立即升级
		CALL_BACK, // 监控器的回调事件
	}

	/**
	 * 消息请求类
	 */
	public static class RequestMsg {

		/** 消息类型 */
		public RequestMsgType msgType;
		/** 消息相关的配置对象 */
		public Object data = null;

		public RequestMsg(RequestMsgType msgType) {
			this.msgType = msgType;
		}

		public RequestMsg(RequestMsgType msgType, Object data) {
			this.data = data;
			this.msgType = msgType;
		}
	}

	/**
	 * 消息处理线程
	 */
	private class MsgHandleThread extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					// Blocks until a request arrives; an interrupt leaves the loop through the
					// catch and ends the thread.
					RequestMsg msg = mRequestMsgQueue.take();
					if (msg == null) {
						break;
					}
					handleMsg(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void pushMsgArrive(String updateConfigJson) {
		Log.d(TAG, "onPushMsgArrive updateConfigJson = " + updateConfigJson);
		// Parsed on the caller's thread; JSON that fails to parse or is not valid is dropped
		// without queueing, and accepted configs are marked with source 1.
		UpdateConfig tmpInfo = UpdateConfig.valueOf(updateConfigJson);
		if (tmpInfo != null && tmpInfo.isValid()) {
			tmpInfo.setSource(1);
			mRequestMsgQueue.add(new RequestMsg(RequestMsgType.PUSH_ARRIVE,
					tmpInfo));
		}
	}

	public synchronized void setState(State state) {
		this.mState = state;
	}

	public synchronized State getState() {
		return mState;
	}

	/**
	 * The new IdleState is primed with the config and a null message before it becomes current.
	 */
	public synchronized void idle(UpdateConfig config) {
		Log.d(TAG, "back to idle");
		State idleState = new IdleState(this);
		/** 回到IdleState时状态message为null*/
		idleState.handleMsg(config, null);
        setState(idleState);
	}

	/**
	 * 消息的处理
	 */
	private void handleMsg(RequestMsg msg) {
		if (msg != null) {
			Log.d(TAG, "handleMsg msg = " + msg.msgType);
			switch (msg.msgType) {
			case MANU_CHECK: {
				// Copied to a local so the null check and the call use the same object even if
				// setState swaps the state meanwhile.
				State state = mState;
				if (state != null) {
					state.manuCheck();
				}
			}
				break;
			case AUTO_CHECK: {
				State state = mState;
				if (state != null) {
					state.autoCheck();
				}
			}
				break;
			case PUSH_ARRIVE:
				if (mState != null && msg.data != null
						&& msg.data instanceof UpdateConfig) {
					mState.pushMsgArrive((UpdateConfig) msg.data);
				}
				break;
			case CALL_BACK: {
				// These messages come from UpdateManagerUserChoice.sure or cancel; the wrapped
				// listener's matching method runs here, on the worker thread rather than the UI
				// thread.
				if (msg.data != null
						&& msg.data instanceof UpdateManagerUserChoice) {
					UpdateManagerUserChoice userChoice = (UpdateManagerUserChoice) msg.data;
					if (userChoice.getUserChoiceListener() != null) {
						if (userChoice.getResult()) {
							userChoice.getUserChoiceListener().sure();
						} else {
							userChoice.getUserChoiceListener().cancel();
							/**
							 * 状态机切换不是这里完成的
							 */
						}
					}
				}
			}
				break;
			default:
				break;
			}
		}
	}

	public void setListener(IUpdateEventListener listener) {
		if (null == listener) {
			weakListener = null;
		} else {
			weakListener = new WeakReference<IUpdateEventListener>(listener);
		}
	}

	public void notifyListenerInUiThread(final UpdateEvent updateEvent,
			IUserChoiceListener userChoice) {
		// Wraps the caller's choice listener so that the listener's answer is routed back through
		// the request queue.
		final IUserChoiceListener listener = new UpdateManagerUserChoice(
				userChoice);
		synchronized (this) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, " notifyListenerInUiThread:" + updateEvent.eventId);
					// weakListener is read when the runnable runs, so a listener set or cleared
					// after posting is the one that applies.
					if (null != weakListener) {
						final IUpdateEventListener listener1 = weakListener
								.get();
						if (null != listener1) {
							listener1.onEvent(updateEvent, listener);
						}
					}
				}
			});
		}
	}

	/**
	 * 更新事件的拦截处理
	 */
	private void onEventInterceptHandle(UpdateEvent updateEvent) {
		if (updateEvent != null) {
			/** 发现新版本 */
			if (updateEvent.eventId == 101) {
				mUpdateConfig = updateEvent.updateConfig;
			}
		}
	}

	/**
	 * 升级事件监听接口
	 */
	public static interface IUpdateEventListener {
		public boolean onEvent(UpdateEvent event, IUserChoiceListener listener);
	}

	/**
	 * 升级选择回调
	 */
	public class UpdateManagerUserChoice implements IUserChoiceListener {

		/**
		 * Set by sure or cancel just before the message is queued, and read back in handleMsg to
		 * choose which callback to run.
		 */
		private boolean result;
		private IUserChoiceListener userChoiceListener;

		public UpdateManagerUserChoice(IUserChoiceListener userChoice) {
			this.userChoiceListener = userChoice;
		}

		public IUserChoiceListener getUserChoiceListener() {
			return userChoiceListener;
		}

		public boolean getResult() {
			return result;
		}

		@Override
		public void sure() {
			result = true;
			RequestMsg msg = new RequestMsg(RequestMsgType.CALL_BACK);
			// The wrapper itself travels as the message data; handleMsg casts it back and reads
			// result.
			msg.data = UpdateManagerUserChoice.this;
			mRequestMsgQueue.add(msg);
			Log.i(TAG, "UpdateManagerUserChoice sure");
		}

		@Override
		public void cancel() {
			result = false;
			RequestMsg msg = new RequestMsg(RequestMsgType.CALL_BACK);
			msg.data = UpdateManagerUserChoice.this;
			mRequestMsgQueue.add(msg);
			Log.i(TAG, "UpdateManagerUserChoice cancel");
		}
	}

}
