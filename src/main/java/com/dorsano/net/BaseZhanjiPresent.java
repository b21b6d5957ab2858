/*
 * Subclasses build their service once as a field and send each call through request. The create,
 * part and request helpers carry no state between calls, so one presenter can run several requests
 * at once.
 */
package com.dorsano.net;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.dorsano.R;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the server presenters: builds Retrofit on a base URL kept in a string resource, runs a
 * call on an I/O thread and hands its result to the callback on the main thread.
 */
public class BaseZhanjiPresent {

    public interface ICallBack<T> {
        void onSuccess(T t);

        void onFail(String msg);
    }

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * The base URL is read from the resource on each call. Retrofit needs it to end with a slash,
     * or build throws.
     */
    protected static <S> S create(int baseUrlRes, Class<S> service) {
        return new Retrofit.Builder()
                .baseUrl(Utils.getApp().getString(baseUrlRes))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    protected static <S> S create(Class<S> service) {
        return create(R.string.zhanji_base_url, service);
    }

    /**
     * Every multipart field goes out as UTF-8 plain text, so a number must first become a string,
     * as NetPresent does with its month count.
     */
    protected static RequestBody part(String value) {
        return RequestBody.create(TEXT, value);
    }

    protected static <T> void request(Observable<T> observable, final ICallBack<T> callBack) {
        // The Handler is bound to the main looper, so the wrapped executor posts each downstream
        // event to the UI thread whatever thread request runs on.
        final Handler main = new Handler(Looper.getMainLooper());
        // Exactly one callback runs per subscription: onSuccess with the emitted value, or onFail
        // with the throwable's message, which may be null.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                }))
                .subscribe(t -> callBack.onSuccess(t), e -> callBack.onFail(e.getMessage()));
    }
}
