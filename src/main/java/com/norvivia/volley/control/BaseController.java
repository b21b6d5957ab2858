/*
 * Keeps the state that the progress controllers share: maps from request id to the caller's
 * callback and classType, and a list of saved requests waiting to be replayed. When
 * passportResponse reports success, each saved model is reloaded and its new request id is mapped
 * to its old one, which dealPassportInvalid later hands back. handleErrorCode runs the overridable
 * hideProgressDialog hook and then decides whether a result code counts as success.
 */
package com.norvivia.volley.control;

import com.norvivia.volley.base.BaseModel;
import com.norvivia.volley.base.BaseResponseData;
import com.norvivia.volley.protocol.ErrorCode;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *
 * Controler模板
 */
public class BaseController {
    protected ReferenceQueue<ISignleControl> mListenerReferenceQueue  = null;
    protected ConcurrentLinkedQueue<WeakReference<ISignleControl>> mWeakListenerArrayList = null;

    protected IGetPassportRequest iGetPassportListener = null;
    public void setiGetPassportListener(IGetPassportRequest iGetPassportListener) {
        this.iGetPassportListener = iGetPassportListener;
    }


    /**
     * Maps the request id returned by load() to the callback for its result; subclasses fill it in
     * beginLoading and read it in onLoadFinish.
     */
    protected ConcurrentHashMap<Integer,ISignleControl> mCallMode;
    protected ConcurrentHashMap<Integer,Integer> mCallType;

    /**
     * The subclasses set this to themselves, so replayed models report through their own
     * onLoadFinish.
     */
    public BaseModel.IModelListener iModelListener;

    public BaseController(){
        mListenerReferenceQueue = new ReferenceQueue<ISignleControl>();
        mWeakListenerArrayList = new ConcurrentLinkedQueue<WeakReference<ISignleControl>>();

        mCallMode = new ConcurrentHashMap();
        mCallType = new ConcurrentHashMap();
        mReloadMap = new ConcurrentHashMap();
        mReloadList = new ArrayList<>();
    }


    public class ReloadParam{
        BaseModel model;
        int oldReqId;
        public ReloadParam(BaseModel model, int oldReqId) {
            this.model = model;
            this.oldReqId = oldReqId;
        }

        public BaseModel getModel() {
            return model;
        }

        public void setModel(BaseModel model) {
            this.model = model;
        }

        public int getOldReqId() {
            return oldReqId;
        }

        public void setOldReqId(int oldReqId) {
            this.oldReqId = oldReqId;
        }
    }

    /**
     * Maps a replayed request id to its saved param; the entry stays until dealPassportInvalid
     * consumes it.
     */
    protected ConcurrentHashMap<Integer,ReloadParam> mReloadMap;
    protected List<ReloadParam> mReloadList;

    /**
     * Empty here; subclasses that own a dialog override it to dismiss that dialog.
     */
    protected void hideProgressDialog(){};
    /**
     * Returns the original id for a replayed request and drops the mapping, otherwise reqId
     * unchanged. Example: a request saved as 7 and replayed as 12 gives 7 for reqId 12 once; a
     * second call with 12 returns 12.
     */
    protected int dealPassportInvalid(int errorCode, BaseModel model, int reqId){
        int id = reqId;
        if(mReloadMap.get(reqId) != null){
            //获取请求的参数，在passport拿到后重新请求数据
            ReloadParam param = mReloadMap.get(reqId);
            //删除缓存
            mReloadMap.remove(reqId);
            id = param.getOldReqId();
        }

        return id;
    }

    /**
     * reqId becomes the old id; saving the same pair twice loads it twice.
     */
    public void saveReloadParam(BaseModel model, int reqId) {
        mReloadList.add(new ReloadParam(model, reqId));
    }

    protected INetCall passportResponse = new INetCall() {
        @Override
        public void onFinish(boolean success, String data) {

            // On failure nothing is loaded and the list is kept, so the next successful response
            // replays the same requests.
            if (success) {
              // mReloadList is emptied after the replay, so each saved request is loaded once.
              for(int i = 0; i < mReloadList.size(); i ++){
                  ReloadParam param = mReloadList.get(i);
                  //passport 拿回来之后，重新请求原来的数据
                  if( iModelListener != null){
                      param.getModel().register(iModelListener);
                  }
                  int id = param.getModel().load();
                  // Keyed by the new id so dealPassportInvalid can map this load's result back to
                  // oldReqId.
                  mReloadMap.put(id, param);
              }
              mReloadList.clear();
            }
        }
    };


    public class PassportResponseData extends BaseResponseData {

        public PassportData data;

        @Override
        public PassportData getData() {
            return data;
        }

        public void setData(PassportData data) {
            this.data = data;
        }

        public class PassportData{
            public String passport;
            public String token;

            public String getPassport() {
                return passport;
            }

            public void setPassport(String passport) {
                this.passport = passport;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }

    }


    /**
     * Returns false for 200 or 0 and true for any other code, hiding the dialog first in both
     * cases.
     */
    public  boolean handleErrorCode(int errorCode){
        hideProgressDialog();

        if(200==errorCode||0==errorCode){
            return false;

        }else{
            ErrorCode.getErrorString(errorCode);
            return true;

        }
    }



}
