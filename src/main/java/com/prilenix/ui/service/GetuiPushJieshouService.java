/*
 * Receives callbacks from the Getui push SDK as a GTIntentService subclass. Only the client-id
 * callback does anything, logging the id; the message, state, command and notification callbacks
 * are all empty, so pushed data is dropped.
 */
package com.prilenix.ui.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 */
public class GetuiPushJieshouService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {


    }

    /**
     * Transparent messages pushed to the app arrive here and are discarded.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {


    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }


}
