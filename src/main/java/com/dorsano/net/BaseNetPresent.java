package com.dorsano.net;

/**
 * Base of the WeChat OAuth presenter; its callback is the server presenters' one.
 */
public class BaseNetPresent extends BaseZhanjiPresent {

    /**
     * This is a BaseZhanjiPresent.ICallBack, so request() takes it without any adapter.
     */
    public interface ICallBack<T> extends BaseZhanjiPresent.ICallBack<T> {
    }
}
