package com.norvivia.volley.control;

/**
 * Multi-request listener; adds cache flags to the ISignleControl callbacks.
 */
public interface IMultileControl {
    /**
     * 当请求成功完成时调用
     * @param reqId 请求编号
     * @param classType 请求类型
     * @param resData 返回的数据
     * @param isEmpty 返回的数据是否为空
     * @param cacheOut 是否为缓存数据
     * @param cacheDirty 数据是否“脏”的,表示该数据可能不是最新的
     */
    void onDataOK(int reqId, int classType, Object resData,boolean isEmpty, boolean cacheOut, boolean cacheDirty);

    /**
     * 当请求发送错误时调用
     * @param reqId 请求编号
     * @param classType 请求类型
     * @param errorCode 错误代码
     */
    void onDataError(int reqId, int classType, int errorCode);
}
