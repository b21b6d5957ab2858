/** Stand-in for the Getui push SDK's GTIntentService (not served here; no push server is rebuilt): hands what its host sends in the Intent on to the app's subclass. */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;

/**
 * The host (the push channel, or a test) starts the service with extras: "pid" (int), "clientid" (String),
 * "online" (boolean), or "message" (a GT*Message; a GTNotificationMessage with "clicked" true is a click).
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = this;
        if (intent.hasExtra("pid")) {
            onReceiveServicePid(context, intent.getIntExtra("pid", 0));
        }
        if (intent.hasExtra("clientid")) {
            onReceiveClientId(context, intent.getStringExtra("clientid"));
        }
        if (intent.hasExtra("online")) {
            onReceiveOnlineState(context, intent.getBooleanExtra("online", false));
        }
        Serializable msg = intent.getSerializableExtra("message");
        if (msg instanceof GTTransmitMessage) {
            onReceiveMessageData(context, (GTTransmitMessage) msg);
        } else if (msg instanceof GTCmdMessage) {
            onReceiveCommandResult(context, (GTCmdMessage) msg);
        } else if (msg instanceof GTNotificationMessage) {
            if (intent.getBooleanExtra("clicked", false)) {
                onNotificationMessageClicked(context, (GTNotificationMessage) msg);
            } else {
                onNotificationMessageArrived(context, (GTNotificationMessage) msg);
            }
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
