/*
 * Controller, also reachable as a static shared instance, that works like the plain loading
 * controller but shows a progress dialog on the caller's Activity while models load, and
 * cancelling that dialog calls stop on the stored model. beginLoading opens a dialog only when the
 * Activity is live and none is showing, then stores the model as mBaseModel, loads it and records
 * sc and classType under the request id. onLoadFinish resolves the code the same way, and
 * handleErrorCode can dismiss the dialog through the overridden hideProgressDialog.
 */
package com.norvivia.volley.control;

import android.app.Activity;
import android.content.DialogInterface;

import com.prilenix.common.dialog.ProgressDialog;
import com.norvivia.volley.base.BaseModel;

/**
 *
 * Controler模板
 * 带有取消功能的进度条
 */
public class LoadingProgressBarWithCancelController extends BaseController implements BaseModel.IModelListener{
    private static final LoadingProgressBarWithCancelController _instance = new LoadingProgressBarWithCancelController();

    public static LoadingProgressBarWithCancelController getInstance() {
        return _instance;
    }

    private ProgressDialog pd;
    private Activity activity;
    private static INetErrorListener listener;

    public LoadingProgressBarWithCancelController(){
        iModelListener = this;
    }

    /**
     * A second call while the dialog is showing opens no new one, so one dialog can cover several
     * requests.
     */
    public int beginLoading(ISignleControl sc,int classType, Activity act, BaseModel baseModel){
        this.activity = act;
        baseModel.register(this);
        if(activity != null && !activity.isFinishing() && (pd == null || !pd.isShowing())){
            mBaseModel = null;
            pd=new ProgressDialog(act, null,true);
            pd.setOnCancelListener(mOnCancelListener);
            pd.show();

            // mBaseModel is cleared when a new dialog is created, so this branch is skipped and
            // baseModel is loaded below.
            if(null != mBaseModel)
                return mBaseModel.load();
        }
        mBaseModel = baseModel;
        int id = -1;
        if(null != baseModel)
            id = baseModel.load();
        // sc must not be null, since ConcurrentHashMap rejects null values with a
        // NullPointerException.
        mCallMode.put(id, sc);
        mCallType.put(id, classType);
        return id;
    }

    protected void hideProgressDialog() {
        super.hideProgressDialog();

        // Skipped when the Activity is finishing, so no dismiss is attempted on a closing window.
        if(null != activity) {
            if(!activity.isFinishing() && null != pd && pd.isShowing()){
                pd.dismiss();
            }
        }

    }

    private BaseModel mBaseModel;

    /**
     * Cancelling the dialog stops mBaseModel only, the most recently loaded model; earlier
     * requests sharing the dialog keep running.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener(){
        public void onCancel(DialogInterface di){
            if(mBaseModel != null){
                mBaseModel.stop();
            }
        }
    };

    @Override
    public void onLoadFinish(int reqId, final BaseModel m, int errorCode) {
        ISignleControl icall = mCallMode.get(reqId);
        if(icall == null)
            return;

        if(m.getData() != null){
            errorCode = m.getData().getCode();
        }
        if(!handleErrorCode(errorCode) && m.getData() != null){
            icall.onDataOK(reqId,
                    mCallType.get(reqId),
                    m.getData().getData(),
                    m.isEmpty());
        }else{
            icall.onDataError(reqId,
                    mCallType.get(reqId), errorCode);
        }

    };
}
