/*
 * Abstract model that uploads a list of form items through the ProtocolManager singleton and
 * reports the result to weakly held listeners on the main thread. On each load, setParams fills
 * imageList and the subclass sets url. The upload goes out only when the list is non-empty and url
 * is set, with the response class read from the generic argument. onProtocoRequestFinish stores
 * the response and posts onLoadFinish to each live listener, and getMessage exposes the response's
 * message. Listener bookkeeping mirrors BaseModel, but it uses its own listener interface that
 * receives an UploadBaseModel.
 */
package com.norvivia.volley.base;

import android.os.Handler;
import android.os.Looper;

import com.norvivia.volley.entity.FormItem;
import com.norvivia.volley.protocol.IProtocolListener;
import com.norvivia.volley.protocol.ProtocolManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class UploadBaseModel<T extends BaseResponseData> extends BasePreReadModel implements IProtocolListener {

    /**
     * Separate from BaseModel.IModelListener; a listener for both model kinds has to implement
     * both interfaces.
     */
    public static interface IModelListener{
        void onLoadFinish(int reqId, UploadBaseModel model, int iError);
    }

    IProtocolListener listener;
    private T mResponseData;
    protected ReferenceQueue<IModelListener> mListenerReferenceQueue = null;
    protected ConcurrentLinkedQueue<WeakReference<IModelListener>> mWeakListenerArrayList = null;
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());

    protected String url = null;
    /**
     * Starts at -1; here it is only stored and returned.
     */
    protected int reqCommand = -1;  //请求命令

    protected int httpMethod = 1;

    public int getReqCommand() {
        return reqCommand;
    }

    public void setReqCommand(int reqCommand) {
        this.reqCommand = reqCommand;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public UploadBaseModel(){
        super();
        mListenerReferenceQueue =  new ReferenceQueue<IModelListener>();
        mWeakListenerArrayList = new ConcurrentLinkedQueue<>();
    }

    /**
     * Cleared references are drained before the duplicate check so that collected listeners do not
     * pile up; null and repeated listeners are ignored.
     */
    public void register(IModelListener listener) {

        if (null == listener) {
            return;
        }

        synchronized (UploadBaseModel.this) {

            // 先清理已被GC的监听者
            Reference<? extends IModelListener> entry = null;
            while ((entry = mListenerReferenceQueue.poll()) != null) {
                mWeakListenerArrayList.remove(entry);
            }

            // 再检查是否已存在
            Iterator<WeakReference<IModelListener>> iterator = mWeakListenerArrayList.iterator();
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
     * Identity match; only the first matching entry is removed, and cleared entries are left in
     * place.
     */
    public void unregister(IModelListener listener) {

        if (null == listener) {
            return;
        }

        synchronized (UploadBaseModel.this) {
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
     * After delayMillis, every listener that is still reachable receives reqId, model and iError
     * on the main thread; the lock guards only the posting.
     */
    protected void sendMessageToUI(final int reqId, final UploadBaseModel model, final int iError,
                                   final String description, boolean b, boolean showEmpty, boolean showRetry, int delayMillis) {

        synchronized (UploadBaseModel.this) {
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
            }, delayMillis);
        }
    }

    /**
     * Posts with zero delay, so dispatch happens on the next main-loop turn.
     */
    protected void sendMessageToUI(final int reqId, final UploadBaseModel model, final int iError,
                                   final String description, boolean b, boolean showEmpty, boolean showRetry) {

        sendMessageToUI(reqId, model, iError, description, b, showEmpty, showRetry, 0);
    }



    /**
     * 请求参数和url
     */
    ArrayList<FormItem>  imageList = new ArrayList<FormItem>();

    /**
     * Gets the same list on every load, so items added by earlier loads remain unless the subclass
     * clears them.
     */
    public abstract void setParams(ArrayList<FormItem>  imageList);

    private int requestId;

    /**
     * Cancels any earlier request before sending. When the list is empty or url is null, nothing
     * is sent and the previous id (0 if none) is returned.
     */
    public int load() {
        if (requestId>0){
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
        // Requires the concrete class to extend UploadBaseModel<X> directly; otherwise the
        // ParameterizedType cast throws ClassCastException.
        Class responseClazz = (Class) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        setParams(this.imageList);

        if (imageList!=null&&imageList.size()!=0&&url != null) {
            requestId = ProtocolManager.getInstance().sendUploadRequest(url, imageList, responseClazz, this);
        }
        return  requestId;
    }



    public T getData()
    {
        return mResponseData;
    }

    /**
     * Leaves requestId unchanged, so a later load cancels the same id again.
     */
    public void stop()
    {
        if (requestId>0){
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
    }

    /**
     * Returns null before any response arrives and when the stored response is null.
     */
    public String getMessage(){
        if(mResponseData == null){
            return  null;
        }
        return mResponseData.getMsg();
    }

    @Override
    public void onProtocoRequestFinish(final int reqId, final int resultType, Map<String, String> headers, BaseResponseData response) {
        this.mResponseData = (T) response;
        // Both branches notify the listeners, so a null response still reaches them together with
        // its resultType.
        if (mResponseData!= null ){
            sendMessageToUI(reqId , UploadBaseModel.this, resultType, mResponseData.getMsg(), false, false, false);
        }
        else{
            sendMessageToUI(reqId , UploadBaseModel.this, resultType, null, true, false, false);

        }

    }



}
