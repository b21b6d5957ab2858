/*
 * Abstract model that sends one network request through the ProtocolManager singleton, keeps the
 * parsed response and reports completion to listeners on the main thread. A subclass names its
 * response class as the generic argument and fills the parameter map and url in
 * fillRequestParamAndUrl. load() reads that type by reflection, sends a GET or a JSON POST with
 * this model as the protocol listener, and cancels any earlier request first. When the request
 * finishes, onProtocoRequestFinish stores the response and posts onLoadFinish to every listener
 * that is still reachable. Listeners are held weakly, and register/unregister lock on the model
 * instance.
 */
package com.norvivia.volley.base;

import android.os.Handler;
import android.os.Looper;

import com.norvivia.volley.protocol.IProtocolListener;
import com.norvivia.volley.protocol.ProtocolManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * □ 类名简称: BaseModel
 * □ 功能描述: 工程使用volley的基类,规范一些通用函数和接口
 */
public abstract class BaseModel<T extends BaseResponseData> extends  BasePreReadModel implements IProtocolListener {

    /**
     * Called on the main thread; iError carries the resultType handed to onProtocoRequestFinish,
     * and model is the instance that loaded.
     */
    public static interface IModelListener{
        void onLoadFinish(int reqId, BaseModel model, int iError);
    }

    /**
     * Null until the first onProtocoRequestFinish; each later callback replaces it, even with
     * null.
     */
    private T mResponseData;
    /**
     * Receives each weak reference whose listener has been garbage collected, so register can drop
     * those entries.
     */
    protected ReferenceQueue<IModelListener> mListenerReferenceQueue = null;
    /**
     * Weak references let a registered screen be collected without an unregister call; the
     * concurrent queue lets main-thread dispatch iterate while other threads register.
     */
    protected ConcurrentLinkedQueue<WeakReference<IModelListener>> mWeakListenerArrayList = null;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
     * delivered the response.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Must be set by the subclass, normally in fillRequestParamAndUrl; while it is null, load
     * sends nothing.
     */
    protected String url = null;

    // 0: GET, 其他: POST
    protected int httpMethod = 1;

    public int getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public BaseModel(){
        super();
        mListenerReferenceQueue =  new ReferenceQueue<IModelListener>();
        mWeakListenerArrayList = new ConcurrentLinkedQueue<>();
    }

    /**
     * A null listener is ignored, and a listener that is already registered is not added a second
     * time.
     */
    public void register(IModelListener listener) {

        if (null == listener) {
            return;
        }

        synchronized (BaseModel.this) {

            // 遍历引用队列,清理已被GC的监听者
            Reference<? extends IModelListener> entry = null;
            // WeakReference uses identity equality, so remove drops exactly the cleared entry that
            // the queue returned.
            while ((entry = mListenerReferenceQueue.poll()) != null) {
                mWeakListenerArrayList.remove(entry);
            }

            // 检查是否已存在
            Iterator<WeakReference<IModelListener>> iterator = mWeakListenerArrayList.iterator();
            // The comparison is by identity; a cleared entry yields null and never matches the
            // non-null argument.
            while (iterator.hasNext()) {
                IModelListener weakListener = iterator.next().get();
                if (weakListener == listener) {
                    return;
                }
            }

            mWeakListenerArrayList.add(new WeakReference<IModelListener>(listener, mListenerReferenceQueue));
        }
    }

    /**
     * Removes only the first entry holding this exact listener; cleared entries are skipped and
     * left for register to purge.
     */
    public void unregister(IModelListener listener) {

        if (null == listener) {
            return;
        }

        synchronized (BaseModel.this) {
            Iterator<WeakReference<IModelListener>> iterator = mWeakListenerArrayList.iterator();
            while (iterator.hasNext()) {
                WeakReference<IModelListener> holder = iterator.next();
                IModelListener weakListener = holder.get();
                if (null == weakListener) {
                    continue;
                }

                if (weakListener != listener) {
                    continue;
                }

                mWeakListenerArrayList.remove(holder);
                break;
            }
        }

    }

    /**
     * The zero delay still defers dispatch to a later main-loop turn, and the lock covers only the
     * posting; a listener added or removed during dispatch may or may not be called.
     */
    protected void sendMessageToUI(final int reqId, final BaseModel model, final int iError) {

        synchronized (BaseModel.this) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Iterator<WeakReference<IModelListener>> iterator = mWeakListenerArrayList.iterator();
                    while (iterator.hasNext()) {
                        IModelListener weakListener = iterator.next().get();
                        if (null != weakListener) {
                            weakListener.onLoadFinish(reqId, model, iError);
                        }
                    }
                }
            }, 0);
        }
    }

    /**
     * These defaults describe one page that is not empty; subclasses with paging or emptiness
     * checks override them.
     */
    public boolean hasNextPage() {
        return false;
    }

    public boolean isFirstPage() {
        return true;
    }

    public boolean isEmpty() {
        return false;
    }


    /**
     * 请求参数和url
     */
    HashMap<String,String> mRequestParam = new HashMap<>();
    /**
     * Called on every load with the same map, so keys from earlier loads stay unless the subclass
     * removes them.
     */
    public abstract void fillRequestParamAndUrl(HashMap<String,String> mRequestParam);

    /**
     * Stays 0 until the first send and keeps the last id afterwards, which lets load and stop
     * cancel it.
     */
    private int requestId;

    public int load() {
        if (requestId>0){
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
        // The runtime class's direct superclass must be a parameterized BaseModel; for class Foo
        // extends BaseModel<FooResp> this yields FooResp.class, and a raw superclass makes the
        // cast throw ClassCastException.
        Class responseClazz = (Class) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        fillRequestParamAndUrl(mRequestParam);
        // httpMethod 0 means GET; any other value means POST, sent only when the map and url are
        // non-null. With a null url, load returns the previous id (0 if none) and sends nothing.
        if (this.httpMethod == 0 && url != null) {
            requestId = ProtocolManager.getInstance().sendGetRequest(url, mRequestParam, responseClazz, this);
            return requestId;
        } else if (mRequestParam != null && url != null) {
            requestId = ProtocolManager.getInstance().sendJsonPostRequest(url, mRequestParam, responseClazz, this);
        }
        return  requestId;
    }




    /**
     * Null before any response arrives, or when the protocol layer delivered null.
     */
    public T getData()
    {
        return mResponseData;
    }



    /**
     * requestId is not reset, so a later load cancels the same id again.
     */
    public void stop()
    {
        if (requestId>0){
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
    }


    @Override
    public void onProtocoRequestFinish(final int reqId, final int resultType, Map<String, String> headers, BaseResponseData response) {
        // Unchecked cast: the object the protocol layer delivers is assumed to be of type T.
        this.mResponseData = (T) response;
        sendMessageToUI(reqId, BaseModel.this, resultType);
    }




}
