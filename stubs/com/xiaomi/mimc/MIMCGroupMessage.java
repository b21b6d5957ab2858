/** Stand-in for the Xiaomi MIMC SDK's MIMCGroupMessage (not served here; the MIMC server is not rebuilt, MIMCUser relays in-process): a message to an unlimited-group topic. */
package com.xiaomi.mimc;

public class MIMCGroupMessage {

    private final String packetId;
    private final String fromAccount;
    private final long topicId;
    private final byte[] payload;
    private final long timestamp;

    MIMCGroupMessage(String packetId, String fromAccount, long topicId, byte[] payload, long timestamp) {
        this.packetId = packetId;
        this.fromAccount = fromAccount;
        this.topicId = topicId;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTopicId() {
        return topicId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
