/** Stand-in for the Xiaomi MIMC SDK's MIMCMessageHandler (not served here; the MIMC server is not rebuilt, MIMCUser relays in-process): receives messages, acks and send failures. */
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {

    void handleMessage(List<MIMCMessage> packets);

    void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets);

    void handleServerAck(MIMCServerAck serverAck);

    /** The sender was offline, so the message was not taken. */
    void handleSendMessageTimeout(MIMCMessage message);

    /** The sender was offline or not in the topic, so the message was not taken. */
    void handleSendGroupMessageTimeout(MIMCGroupMessage message);
}
