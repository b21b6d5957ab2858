package com.dorsano.net;

/**
 * Base of the payment presenter; its callback is the server presenters' one.
 */
public class BaseNetPresent2 extends BaseZhanjiPresent {

    /**
     * It adds no methods, so request() takes it just as it takes the base callback.
     */
    public interface ICallBack<T> extends BaseZhanjiPresent.ICallBack<T> {
    }
}
