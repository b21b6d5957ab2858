package com.dorsano.net.model;

/**
 * Reply of the write calls: code 0 is success (tuijianren answers 1), message is shown or carries
 * the new record's id.
 */
public class ZhanjiBaseModel {

    /**
     * Gson leaves this at 0 when the key is absent, and 0 reads as success.
     */
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
