package com.prilenix.common.im;

/**
 * What one IM message carries: the payload and how to read it. Sent over MIMC as its JSON form.
 * version: Constant.VERSION (0) text, Constant.TARGE_VERSION (1) a Target string,
 * Constant.ROUTE_VERSION (2) a Route string.
 */
public class Msg {
    private int version;
    private String msgId;
    /**
     * This is the sender's System.currentTimeMillis() at send time, not a server time.
     */
    private long timestamp;
    /**
     * These are raw bytes; fastjson writes them as Base64 in the JSON form.
     */
    private byte[] payload;

    /**
     * This constructor and the setters are needed because fastjson rebuilds incoming packets and
     * stored chat messages through them.
     */
    public Msg() {
    }

    public Msg(int version, String msgId, long timestamp, byte[] payload) {
        this.version = version;
        this.msgId = msgId;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
