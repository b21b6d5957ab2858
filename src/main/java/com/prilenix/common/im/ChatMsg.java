package com.prilenix.common.im;

/**
 * One message in the chat list: who sent it to whom, and its Msg. single is true for a direct
 * message; for a channel message toAccount holds the topic id.
 */
public class ChatMsg {
    private String fromAccount;
    private String toAccount;
    private Msg msg;
    private boolean single;

    /**
     * This constructor and the setters are needed by fastjson, which rebuilds stored chat messages
     * through them (AppSPUtils.readChatMsg).
     */
    public ChatMsg() {
    }

    public ChatMsg(String fromAccount, String toAccount, Msg msg, boolean single) {
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.msg = msg;
        this.single = single;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    /**
     * fastjson maps this getter to the "single" key, so renaming it changes the key in stored
     * JSON.
     */
    public boolean getSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }
}
