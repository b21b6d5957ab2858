/** Stand-in for the Xiaomi MIMC SDK's MIMCUser (not served here; the MIMC server is not rebuilt): an in-process relay between the users of this process. */
package com.xiaomi.mimc;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.mimc.common.MIMCConstant;
import com.xiaomi.msg.logger.MIMCLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every call is carried out later on the main Looper, as a network reply would come in, and all
 * callbacks run there (under Robolectric: when the main Looper is idled). The relay state is only
 * touched on that thread. A direct message to an account that is not online (or has no message
 * handler) waits until it is; a topic message goes to the members online at the time.
 */
public class MIMCUser {

    private static final String TAG = "MIMCUser";
    private static final Map<String, MIMCUser> ONLINE = new HashMap<>();
    private static final Map<String, List<MIMCMessage>> WAITING = new HashMap<>();
    private static final Map<Long, Set<String>> TOPICS = new HashMap<>();
    private static long lastId;

    private final String appAccount;
    private MIMCTokenFetcher tokenFetcher;
    private MIMCOnlineStatusListener statusListener;
    private MIMCMessageHandler messageHandler;
    private MIMCUnlimitedGroupHandler groupHandler;

    private MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(String appAccount) {
        return new MIMCUser(appAccount);
    }

    public String getAppAccount() {
        return appAccount;
    }

    public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
        tokenFetcher = fetcher;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        statusListener = listener;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        messageHandler = handler;
    }

    public void registerUnlimitedGroupHandler(MIMCUnlimitedGroupHandler handler) {
        groupHandler = handler;
    }

    public void login() {
        post(new Runnable() {
            @Override
            public void run() {
                String token = null;
                String why = "no token fetcher";
                if (tokenFetcher != null) {
                    try {
                        token = tokenFetcher.fetchToken();
                        why = "no token";
                    } catch (Exception e) {
                        why = e.toString();
                    }
                }
                if (token == null || token.isEmpty()) {
                    MIMCLog.w(TAG, appAccount + " login failed: " + why);
                    status(MIMCConstant.OnlineStatus.OFFLINE, why);
                    return;
                }
                ONLINE.put(appAccount, MIMCUser.this);
                MIMCLog.i(TAG, appAccount + " online");
                status(MIMCConstant.OnlineStatus.ONLINE, null);
                List<MIMCMessage> waiting = messageHandler == null ? null : WAITING.remove(appAccount);
                if (waiting != null) {
                    messageHandler.handleMessage(waiting);
                }
            }
        });
    }

    public void logout() {
        post(new Runnable() {
            @Override
            public void run() {
                if (isOnline()) {
                    ONLINE.remove(appAccount);
                    MIMCLog.i(TAG, appAccount + " offline");
                    status(MIMCConstant.OnlineStatus.OFFLINE, "logout");
                }
            }
        });
    }

    /** Returns the packet id that the ack will carry. */
    public String sendMessage(final String toAppAccount, byte[] payload) {
        final MIMCMessage msg = new MIMCMessage(nextId(), appAccount, toAppAccount, payload, System.currentTimeMillis());
        post(new Runnable() {
            @Override
            public void run() {
                if (!isOnline()) {
                    if (messageHandler != null) messageHandler.handleSendMessageTimeout(msg);
                    return;
                }
                if (messageHandler != null) {
                    messageHandler.handleServerAck(new MIMCServerAck(msg.getPacketId(), msg.getTimestamp()));
                }
                MIMCUser to = ONLINE.get(toAppAccount);
                if (to != null && to.messageHandler != null) {
                    to.messageHandler.handleMessage(Collections.singletonList(msg));
                } else {
                    List<MIMCMessage> waiting = WAITING.get(toAppAccount);
                    if (waiting == null) {
                        waiting = new ArrayList<>();
                        WAITING.put(toAppAccount, waiting);
                    }
                    waiting.add(msg);
                }
            }
        });
        return msg.getPacketId();
    }

    /** Returns the packet id that the ack will carry. */
    public String sendUnlimitedGroupMessage(final long topicId, byte[] payload) {
        final MIMCGroupMessage msg = new MIMCGroupMessage(nextId(), appAccount, topicId, payload, System.currentTimeMillis());
        post(new Runnable() {
            @Override
            public void run() {
                Set<String> members = TOPICS.get(topicId);
                if (!isOnline() || members == null || !members.contains(appAccount)) {
                    if (messageHandler != null) messageHandler.handleSendGroupMessageTimeout(msg);
                    return;
                }
                if (messageHandler != null) {
                    messageHandler.handleServerAck(new MIMCServerAck(msg.getPacketId(), msg.getTimestamp()));
                }
                for (String member : members) {
                    MIMCUser to = ONLINE.get(member);
                    if (to != null && to != MIMCUser.this && to.messageHandler != null) {
                        to.messageHandler.handleUnlimitedGroupMessage(Collections.singletonList(msg));
                    }
                }
            }
        });
        return msg.getPacketId();
    }

    public void joinUnlimitedGroup(final long topicId) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean online = isOnline();
                if (online) {
                    Set<String> members = TOPICS.get(topicId);
                    if (members == null) {
                        members = new HashSet<>();
                        TOPICS.put(topicId, members);
                    }
                    members.add(appAccount);
                }
                if (groupHandler != null) {
                    groupHandler.handleJoinUnlimitedGroup(topicId, online ? 0 : 1, online ? "success" : "offline");
                }
            }
        });
    }

    public void quitUnlimitedGroup(final long topicId) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean online = isOnline();
                Set<String> members = TOPICS.get(topicId);
                if (online && members != null) {
                    members.remove(appAccount);
                }
                if (groupHandler != null) {
                    groupHandler.handleQuitUnlimitedGroup(topicId, online ? 0 : 1, online ? "success" : "offline");
                }
            }
        });
    }

    private boolean isOnline() {
        return ONLINE.get(appAccount) == this;
    }

    private void status(MIMCConstant.OnlineStatus status, String desc) {
        if (statusListener != null) {
            statusListener.statusChange(status, desc);
        }
    }

    private static synchronized String nextId() {
        return "P" + (++lastId);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
