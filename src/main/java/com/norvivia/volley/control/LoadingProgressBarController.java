/*
 * Controller, also reachable as a static shared instance, that loads a model, keeps the caller's
 * callback and classType under the returned request id, and routes the model's finish event back
 * to that callback. In onLoadFinish the code in the body takes precedence over the transport code,
 * handleErrorCode runs the dialog hook, and either onDataOK or onDataError is called.
 */
package com.norvivia.volley.control;

import android.app.Activity;

import com.prilenix.common.dialog.ProgressDialog;
import com.norvivia.volley.base.BaseModel;

/**
 *
 * Controler模板
 *不带取消功能的进度条
 */
public class LoadingProgressBarController extends BaseController implements BaseModel.IModelListener{
    private static final LoadingProgressBarController _instance = new LoadingProgressBarController();

    public static LoadingProgressBarController getInstance() {
        return _instance;
    }

    private ProgressDialog pd;
    private Activity activity;
    public LoadingProgressBarController(){
        iModelListener = this;
    }


    /**
     * A null sc is not recorded, so onLoadFinish drops the result for that id.
     */
    public int beginLoading(ISignleControl sc,int classType, BaseModel baseModel){
        baseModel.register(this);
        int id = -1;
        if(null != baseModel)
            id = baseModel.load();

        if(sc != null){
            mCallMode.put(id, sc);
        }
        mCallType.put(id, classType);
        return id;
    }


    @Override
    public void onLoadFinish(int reqId, final BaseModel m, int errorCode) {
        ISignleControl icall = mCallMode.get(reqId);
        if(icall == null)
            return;

        // Example: errorCode 0 with a body code of 401 gives onDataError(..., 401); no body and 0
        // gives onDataError(..., 0).
        if(m.getData() != null){
            errorCode = m.getData().getCode();
        }
        if(!handleErrorCode(errorCode) && m.getData() != null){
            // Reached only when a body is present; a null body is reported through onDataError.
            icall.onDataOK(reqId,
                    mCallType.get(reqId),
                    m.getData().getData(),
                    m.isEmpty());
        }else{
            icall.onDataError(reqId,
                    mCallType.get(reqId), errorCode);
        }

    };

    @Override
    protected void hideProgressDialog() {
        super.hideProgressDialog();

        if(null != activity) {
            if(!activity.isFinishing() && null != pd && pd.isShowing()) {
                pd.dismiss();
            }
        }
    }
}
