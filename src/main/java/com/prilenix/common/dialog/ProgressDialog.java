package com.prilenix.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorsano.R;

/**
 * Progress dialog whose back-key behaviour is configurable and whose dismiss is ignored once the
 * owner activity is finishing.
 */
public class ProgressDialog extends AlertDialog {

    private String mTip;
    private boolean mIsDismissWhenBackPressed = false;

    public ProgressDialog(Context context, String tip) {
        super(context);
        mTip = tip;
        // Only an Activity context gets an owner; without one dismiss() still closes the dialog.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public ProgressDialog(Context context, String tip, boolean isDismissWhenBackPressed) {
        this(context, tip);
        mIsDismissWhenBackPressed = isDismissWhenBackPressed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Touches outside never cancel; only the back key (when allowed) or dismiss() close it.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.common_layout_progressdialog);
        // An empty or null tip leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mTip)) {
            TextView tipView = (TextView) findViewById(R.id.tipText);
            tipView.setText(mTip);
        }
    }

    public void setIsDismissWhenBackPressed(boolean isDismissWhenBackPressed) {
        mIsDismissWhenBackPressed = isDismissWhenBackPressed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is swallowed on key-up unless enabled; other keys fall through to the default
        // handling.
        if (!mIsDismissWhenBackPressed && keyCode == KeyEvent.KEYCODE_BACK) {
            //阻止返回键关闭
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * <p>当activity finish的时候，再调用此dialog, 可能会导致dialog occurred an exception 异常</P>
     */
    @Override
    public void dismiss() {
        // Skips dismissing when the owner is finishing or the dialog is not showing, so repeated
        // calls are harmless.
        if((getOwnerActivity() == null || !getOwnerActivity().isFinishing()) && isShowing()){
            super.dismiss();
        }
    }
}
