/** Stand-in for the Xiaomi MIMC SDK's MIMCServerAck (not served here; the MIMC server is not rebuilt, MIMCUser relays in-process): tells the sender its message was taken. */
package com.xiaomi.mimc;

public class MIMCServerAck {

    private final String packetId;
    private final long timestamp;

    MIMCServerAck(String packetId, long timestamp) {
        this.packetId = packetId;
        this.timestamp = timestamp;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
