/** Stand-in for the Xiaomi MIMC SDK's MIMCMessage (not served here; the MIMC server is not rebuilt, MIMCUser relays in-process): a direct message. */
package com.xiaomi.mimc;

public class MIMCMessage {

    private final String packetId;
    private final String fromAccount;
    private final String toAccount;
    private final byte[] payload;
    private final long timestamp;

    MIMCMessage(String packetId, String fromAccount, String toAccount, byte[] payload, long timestamp) {
        this.packetId = packetId;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public byte[] getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
