/*
 * Pairs a start, pause or delete request with the id of the download record it targets.
 */
package com.dorlalor.update.download;

public class RequestMsg {

    public enum RequestMsgType {
        START, PAUSE, DELETE
    }

    RequestMsgType msgType;
    String recordId;

    public RequestMsg(RequestMsgType msgType, String recordId) {
        this.msgType = msgType;
        this.recordId = recordId;
    }
}
