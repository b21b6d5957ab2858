/*
 * Shows a message dialog with a title, a body and either one button or a pair of positive and
 * negative buttons, chosen by whether a single-button label was given. The constructors store the
 * texts; onCreate sizes and centres the window and initView binds texts and listeners. A tap calls
 * the ICallBack with POSITIVE, NEGATIVE or SINGLE and dismisses only when the callback returns
 * true or no callback is set. onKeyUp can swallow the back key so the dialog stays open.
 */
package com.prilenix.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsano.R;

/**
 *文件描述：通用dialog
 */
public class CommonDialog extends AlertDialog {

    private static final int default_width = 300;
    private static final int default_height = 180;
    private LinearLayout singleButtonLayout, twoButtonLayout;// 两个或单个按钮的视图
    private TextView titleTextView, bodyTextView;// 提示标题, 主体内容
    private TextView positiveTextView, negativeTextView, singleBtnTextView;// 正向，反向单击事件
    private Context mContext;

    /**
     * 回调【供调用方使用】
     *
     */
    public interface ICallBack {
        /**
         * Values passed as the second callBack argument to say which button was tapped.
         */
        public static final int POSITIVE = 0; // 两个按钮的，正向
        public static final int NEGATIVE = 1; // 两个按钮的，反向
        public static final int SINGLE = 2;   // 单个按钮的

        /**
         * @param dialog               回调对象
         * @param positiveButtonOrNot  是否是正向
         * @return 是否需要dismiss
         */
        public boolean callBack(Dialog dialog, int positiveButtonOrNot);
    }

    ;
    private ICallBack mCallBack;
    private boolean mIsDismissWhenBackPressed =
            false;
    private String title, body, positive, negative, single;

    /**
     * 只有一个按钮
     * @param context 上下文
     * @param title   标题
     * @param body    内容
     * @param single  按钮
     * @param mIsDismissWhenBackPressed  点回退键是否自动消失（true为是）
     */
    public CommonDialog(Context context, String title, String body, String single, boolean mIsDismissWhenBackPressed) {
        this(context, title, body, single);
        this.mIsDismissWhenBackPressed = mIsDismissWhenBackPressed;
    }

    /**
     *
     * @param context 上下文
     * @param title   标题
     * @param body    内容
     * @param positive  正向按钮
     * @param negative  反向按钮
     * @param mIsDismissWhenBackPressed  点回退键是否自动消失（true为是）
     */
    public CommonDialog(Context context, String title, String body, String positive, String negative,boolean mIsDismissWhenBackPressed) {
        // Leaves single null, which makes initView show the two-button layout. The one-button
        // constructors set single instead and leave positive and negative null.
        super(context);
        mContext = context;
        this.title = title;
        this.body = body;
        this.positive = positive;
        this.negative = negative;
        this.mIsDismissWhenBackPressed = mIsDismissWhenBackPressed;
        // Outside touches do not close the dialog, and nothing in this class turns that back on.
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    /**
     * 只有一个按钮
     * @param context
     * @param title
     * @param body
     * @param single
     */
    public CommonDialog(Context context, String title, String body, String single) {
        super(context);
        mContext = context;
        // Any non-null label, even an empty one, selects the one-button layout in initView.
        this.single = single;
        this.title = title;
        this.body = body;
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    /**
     * 两个按钮
     * @param context
     * @param title
     * @param body
     * @param positive
     * @param negative
     */
    public CommonDialog(Context context, String title, String body, String positive,
                        String negative) {
        super(context);
        mContext = context;
        this.title = title;
        this.body = body;
        this.positive = positive;
        this.negative = negative;
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    /**
     * Must be set before a tap to receive button events; without it, a tap only dismisses.
     */
    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    public void setIsDismissWhenBackPressed(boolean isDismissWhenBackPressed) {
        mIsDismissWhenBackPressed = isDismissWhenBackPressed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        lp.width = (int) (default_width * dm.density);
        // Size is fixed in dp converted to pixels, plus 30 raw pixels of height. At density 3.0
        // the window is 900 px wide and 180 * 3 + 30 = 570 px tall.
        lp.height = (int) (default_height * dm.density) + 30;
        lp.gravity = Gravity.CENTER;
        mWindow.setAttributes(lp);

        initView();
    }

    /**
     * 方法描述：布局控件初始化
     */
    private void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        bodyTextView = (TextView) findViewById(R.id.body);
        singleBtnTextView = (TextView) findViewById(R.id.single_button);
        positiveTextView = (TextView) findViewById(R.id.positive_button);
        negativeTextView = (TextView) findViewById(R.id.negative_button);
        singleButtonLayout = (LinearLayout) findViewById(R.id.single_button_layout);
        twoButtonLayout = (LinearLayout) findViewById(R.id.two_button_layout);
        //单或双都显示一直，导致整体的尺寸不好算
        if (single == null) {
            singleButtonLayout.setVisibility(View.GONE);
            twoButtonLayout.setVisibility(View.VISIBLE);
        } else {
            twoButtonLayout.setVisibility(View.GONE);
            singleButtonLayout.setVisibility(View.VISIBLE);
        }
        // Both layouts are always bound. The buttons of the hidden mode just get null text, which
        // a TextView shows as empty.
        if (singleBtnTextView != null) {
            singleBtnTextView.setText(single);
            singleBtnTextView.setOnClickListener(mOnClickListener);
        }
        // An empty or null title hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            if (titleTextView != null) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            }
        }
        if (bodyTextView != null) {
            bodyTextView.setText(body);
        }
        if (positiveTextView != null) {
            positiveTextView.setText(positive);
            positiveTextView.setOnClickListener(mOnClickListener);
        }
        if (negativeTextView != null) {
            negativeTextView.setText(negative);
            negativeTextView.setOnClickListener(mOnClickListener);
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isDismis starts true, so without a callback, or for a view id not listed, every tap
            // closes the dialog; with a callback, its return value decides.
            boolean isDismis = true;
            switch (v.getId()) {
                case R.id.single_button:
                    if (mCallBack != null) { // 单个
                        isDismis =
                                mCallBack.callBack(CommonDialog.this, ICallBack.SINGLE);
                    }
                    break;

                case R.id.positive_button:
                    if (mCallBack != null) {      // 正向
                        isDismis =
                                mCallBack.callBack(CommonDialog.this, ICallBack.POSITIVE);
                    }
                    break;

                case R.id.negative_button:
                    if (mCallBack != null) {      // 反向
                        isDismis =
                                mCallBack.callBack(CommonDialog.this, ICallBack.NEGATIVE);
                    }
                    break;
            }
            if (isDismis) {
                // Same guard as dismiss: without an owner Activity, or while it is finishing, the
                // dialog stays open.
                if (getOwnerActivity() != null
                        && !getOwnerActivity().isFinishing()
                        && isShowing()) {
                    CommonDialog.this.dismiss();
                }
            }
        }
    };

    @Override
    public void dismiss() {
        // Closing needs an owner activity, which is set only when the context is an Activity; that
        // activity must not be finishing and the dialog must be showing. Otherwise the call is
        // ignored.
        if (getOwnerActivity() != null
                && !getOwnerActivity().isFinishing()
                && isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When back dismissal is allowed, every key goes to the default handling, which cancels
        // the dialog on back. Otherwise a back key-up is reported as consumed without calling
        // super, so the dialog stays open; other keys still go to super.
        boolean consumed = false;
        if (mIsDismissWhenBackPressed) {
            consumed = super.onKeyUp(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                consumed = true;
            } else {
                consumed = super.onKeyUp(keyCode, event);
            }
        }
        return consumed;
    }
}
