package com.prilenix.common.im;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCTokenFetcher;
import com.xiaomi.mimc.MIMCUnlimitedGroupHandler;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.List;

/**
 * The app's IM session: one MIMC user (the account is the user's call sign), the single screen
 * listener that gets its messages and results, and sending. A message is sent as the JSON of a
 * Msg; what the user sends is handed to the listener too, so it shows in the sender's list.
 * The national channel (Constant.code_guojia) is joined each time the user comes online.
 */
public class UserManager {
    private static UserManager instance;

    private MIMCUser mUser;
    private String appAccount;
    private OnHandleMIMCMsgListener onHandleMIMCMsgListener;
    public Icallback icallback;
    /** Told the account whose avatar is tapped in the chat list; set by the screen that takes it. */
    public Ihuhao ihuhao;
    public String iszhifu1yuan;

    /**
     * Only the creation of the instance is synchronized; the fields below are read and written
     * without locking.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
        onHandleMIMCMsgListener = listener;
    }

    public OnHandleMIMCMsgListener getHandleMIMCMsgListener() {
        return onHandleMIMCMsgListener;
    }

    public void setIcallback(Icallback icallback) {
        this.icallback = icallback;
    }

    public String getAccount() {
        return appAccount;
    }

    public MIMCUser getUser() {
        return mUser;
    }

    /**
     * The user for this account with the handlers registered; the caller logs it in. The same
     * account keeps its user; another one logs the old user out first.
     */
    public MIMCUser newUser(String account) {
        // A null or empty account leaves the current user and account untouched.
        if (account == null || account.isEmpty()) {
            return null;
        }
        // For the same account, the existing user is returned without registering the handlers
        // again, so they are not doubled.
        if (mUser != null && account.equals(appAccount)) {
            return mUser;
        }
        if (mUser != null) {
            // The old user is logged out before the new one is made, so the old session does not
            // stay connected next to the new one.
            mUser.logout();
        }
        final MIMCUser user = MIMCUser.newInstance(account);
        user.registerTokenFetcher(new MIMCTokenFetcher() {
            @Override
            public String fetchToken() {
                // The MIMC token service is not rebuilt: the in-process relay takes the account.
                return user.getAppAccount();
            }
        });
        user.registerOnlineStatusListener(new MIMCOnlineStatusListener() {
            @Override
            public void statusChange(MIMCConstant.OnlineStatus status, String desc) {
                // Callbacks from a user that has since been replaced are dropped, so it neither
                // joins the channel nor reports status. A status that arrives before mUser is set
                // below is dropped too.
                if (user != mUser) {
                    return;
                }
                if (status == MIMCConstant.OnlineStatus.ONLINE) {
                    // The channel is joined on every ONLINE, so a reconnect rejoins it.
                    // Constant.code_guojia must parse as a long, or this throws.
                    user.joinUnlimitedGroup(Long.parseLong(Constant.code_guojia));
                }
                if (onHandleMIMCMsgListener != null) {
                    onHandleMIMCMsgListener.onHandleStatusChanged(status);
                }
            }
        });
        user.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> packets) {
                for (MIMCMessage packet : packets) {
                    // The payload must be a Msg's JSON, as sendMsg and sendGroupMsg write it. With
                    // no listener set, the message is dropped, not queued.
                    Msg msg = JSON.parseObject(packet.getPayload(), Msg.class);
                    if (onHandleMIMCMsgListener != null) {
                        onHandleMIMCMsgListener.onHandleMessage(new ChatMsg(packet.getFromAccount(), packet.getToAccount(), msg, true));
                    }
                }
            }

            @Override
            public void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets) {
                for (MIMCGroupMessage packet : packets) {
                    Msg msg = JSON.parseObject(packet.getPayload(), Msg.class);
                    if (onHandleMIMCMsgListener != null) {
                        // The topic id becomes toAccount as a decimal string, with single set to
                        // false.
                        onHandleMIMCMsgListener.onHandleGroupMessage(new ChatMsg(packet.getFromAccount(), "" + packet.getTopicId(), msg, false));
                    }
                }
            }

            @Override
            public void handleServerAck(MIMCServerAck serverAck) {
                if (onHandleMIMCMsgListener != null) {
                    onHandleMIMCMsgListener.onHandleServerAck(serverAck);
                }
            }

            @Override
            public void handleSendMessageTimeout(MIMCMessage message) {
                if (onHandleMIMCMsgListener != null) {
                    onHandleMIMCMsgListener.onHandleSendMessageTimeout(message);
                }
            }

            @Override
            public void handleSendGroupMessageTimeout(MIMCGroupMessage message) {
                if (onHandleMIMCMsgListener != null) {
                    onHandleMIMCMsgListener.onHandleSendGroupMessageTimeout(message);
                }
            }
        });
        user.registerUnlimitedGroupHandler(new MIMCUnlimitedGroupHandler() {
            @Override
            public void handleJoinUnlimitedGroup(long topicId, int code, String errMsg) {
                if (onHandleMIMCMsgListener != null) {
                    onHandleMIMCMsgListener.onHandleJoinUnlimitedGroup(topicId, code, errMsg);
                }
            }

            @Override
            public void handleQuitUnlimitedGroup(long topicId, int code, String errMsg) {
                if (onHandleMIMCMsgListener != null) {
                    onHandleMIMCMsgListener.onHandleQuitUnlimitedGroup(topicId, code, errMsg);
                }
            }
        });
        // mUser is set only after every handler is registered. The account is saved with it so the
        // same-account check above works.
        mUser = user;
        appAccount = account;
        return user;
    }

    /**
     * Sends payload of this version to one account. Returns the packet id, null without a user.
     */
    public String sendMsg(String toAppAccount, byte[] payload, int version) {
        if (mUser == null) {
            return null;
        }
        // msgId comes from MsgHelper.nextID(), and the timestamp is this device's clock.
        Msg msg = new Msg(version, MsgHelper.nextID(), System.currentTimeMillis(), payload);
        String packetId = mUser.sendMessage(toAppAccount, JSON.toJSONBytes(msg));
        // The listener sees the sent message, with this account as sender, whatever sendMessage
        // returns.
        if (onHandleMIMCMsgListener != null) {
            onHandleMIMCMsgListener.onHandleMessage(new ChatMsg(appAccount, toAppAccount, msg, true));
        }
        return packetId;
    }

    /**
     * Sends payload of this version to a channel (topic). Returns the packet id, null without a user.
     */
    public String sendGroupMsg(long topicId, byte[] payload, int version) {
        if (mUser == null) {
            return null;
        }
        Msg msg = new Msg(version, MsgHelper.nextID(), System.currentTimeMillis(), payload);
        String packetId = mUser.sendUnlimitedGroupMessage(topicId, JSON.toJSONBytes(msg));
        if (onHandleMIMCMsgListener != null) {
            // This works like sendMsg, but toAccount holds the topic id as a decimal string.
            onHandleMIMCMsgListener.onHandleGroupMessage(new ChatMsg(appAccount, "" + topicId, msg, false));
        }
        return packetId;
    }

    /** Joins the national channel; the listener gets the result. */
    public void joinGuopin() {
        // Without a user, nothing is sent and the listener is not told.
        if (mUser != null) {
            mUser.joinUnlimitedGroup(Long.parseLong(Constant.code_guojia));
        }
    }

    /** Quits the national channel; the listener gets the result. */
    public void quitGuopin() {
        // Without a user, nothing is sent and the listener is not told.
        if (mUser != null) {
            mUser.quitUnlimitedGroup(Long.parseLong(Constant.code_guojia));
        }
    }

    /**
     * What the screen showing the IM session is told. Callbacks come on the main thread.
     * The group and history results (String, boolean: JSON reply or error text) come from the IM
     * service's group requests.
     */
    public interface OnHandleMIMCMsgListener {
        void onHandleMessage(ChatMsg chatMsg);

        void onHandleGroupMessage(ChatMsg chatMsg);

        void onHandleStatusChanged(MIMCConstant.OnlineStatus status);

        void onHandleServerAck(MIMCServerAck serverAck);

        void onHandleCreateGroup(String json, boolean isSuccess);

        void onHandleQueryGroupInfo(String json, boolean isSuccess);

        void onHandleQueryGroupsOfAccount(String json, boolean isSuccess);

        void onHandleJoinGroup(String json, boolean isSuccess);

        void onHandleQuitGroup(String json, boolean isSuccess);

        void onHandleKickGroup(String json, boolean isSuccess);

        void onHandleUpdateGroup(String json, boolean isSuccess);

        void onHandleDismissGroup(String json, boolean isSuccess);

        void onHandlePullP2PHistory(String json, boolean isSuccess);

        void onHandlePullP2THistory(String json, boolean isSuccess);

        void onHandleSendMessageTimeout(MIMCMessage message);

        void onHandleSendGroupMessageTimeout(MIMCGroupMessage groupMessage);

        void onHandleJoinUnlimitedGroup(long topicId, int code, String errMsg);

        void onHandleQuitUnlimitedGroup(long topicId, int code, String errMsg);

        void onHandleDismissUnlimitedGroup(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroupMembers(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroups(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroupOnlineUsers(String json, boolean isSuccess);
    }
}
