/*
 * Controller, also reachable as a static shared instance, that shows a progress dialog while an
 * UploadBaseModel loads and stops the stored model if the dialog is cancelled. There are two ways
 * to start. One is setModel followed by the no-argument beginLoading, which loads only when a
 * dialog can be opened. The other is the four-argument beginLoading, which also registers this
 * controller and records the callback. Finish events go through onLoadFinish, which, unlike the
 * loading controllers, reports success even when no body arrived.
 */
package com.norvivia.volley.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.prilenix.common.dialog.ProgressDialog;
import com.norvivia.volley.base.UploadBaseModel;

/**
 * 文件上传实现逻辑
 * 带有取消功能的进度条
 */
public class UploadProgressBarWithCancelController extends BaseController implements UploadBaseModel.IModelListener{
    private static final UploadProgressBarWithCancelController _instance = new UploadProgressBarWithCancelController();

    public static UploadProgressBarWithCancelController getInstance() {
        return _instance;
    }

    private ProgressDialog pd;
    private UploadBaseModel mBaseModel;

    public UploadProgressBarWithCancelController() {
    }

    /**
     * Model used by the no-argument beginLoading and by the cancel listener.
     */
    public void setModel(UploadBaseModel model){
        this.mBaseModel = model;
    }

    /**
     * Takes the Fragment's current Activity; it is null if the fragment is not attached, and then
     * no dialog opens.
     */
    public UploadProgressBarWithCancelController(Fragment fragment){
        this.activity = fragment.getActivity();
    }

    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener(){
        public void onCancel(DialogInterface di){
            if(mBaseModel != null){
                mBaseModel.stop();
            }
        }
    };

    /**
     * Returns -1 without loading when activity is null or finishing or a dialog is already
     * showing; this path neither registers a listener nor records a callback.
     */
    public int beginLoading(){
        if(activity != null && !activity.isFinishing() && (pd == null || !pd.isShowing())){
            pd = new ProgressDialog(activity, null, true);
            pd.setOnCancelListener(mOnCancelListener);
            pd.show();
            if(null != mBaseModel)
                return mBaseModel.load();
        }
        return -1;
    }

    private Activity activity;
    /**
     * Registers and loads baseModel, which then becomes the model that cancelling the dialog
     * stops, and records sc for its result.
     */
    public int beginLoading(ISignleControl sc,int classType, Activity act, UploadBaseModel baseModel){
        this.activity = act;

        if(activity != null && !activity.isFinishing() && (pd == null || !pd.isShowing()) ){
            mBaseModel = null;
            pd = new ProgressDialog(act, null, true);
            pd.setOnCancelListener(mOnCancelListener);
            pd.show();
            if(null != mBaseModel)
                return mBaseModel.load();
        }

        mBaseModel = baseModel;
        baseModel.register(this);
        int id = -1;
        if(null != baseModel)
            id = baseModel.load();

        mCallMode.put(id, sc);
        mCallType.put(id, classType);
        return id;
    }

    protected void hideProgressDialog() {
        super.hideProgressDialog();
        if(null != activity) {
            if(!activity.isFinishing() && null != pd && pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    @Override
    public void onLoadFinish(int reqId, final UploadBaseModel m, int errorCode) {
        ISignleControl icall = mCallMode.get(reqId);
        if(icall == null)
            return;

        if(m.getData() != null){
            errorCode = m.getData().getCode();
        }
        // Example: errorCode 200 with no body gives onDataOK(reqId, type, null, false).
        if(!handleErrorCode(errorCode)){
            icall.onDataOK(reqId,
                    mCallType.get(reqId),
                    m.getData() != null ? m.getData().getData() : null,
                    false);
        }else{
            icall.onDataError(reqId,
                    mCallType.get(reqId), errorCode);
        }

    };
}
