/*
 * Defines a listener with receive, cancel and timeout callbacks, plus a lazily created shared
 * instance whose receive() does nothing with the listener it is given.
 */
package com.prilenix.common.messaging.client;

/**
 * 描述：client 接受server message的管理类
 */
public class ReceiverManager {

    private static ReceiverManager Instance;

    public interface IReceiverManagerListener {
        void onReceive(String message);
        void cancel();
        void timeout();
    }

    public static ReceiverManager getInstance() {
        if(null == Instance) {
            Instance = new ReceiverManager();
        }
        return Instance;
    }

    public void receive(IReceiverManagerListener processor) {
    }
}
