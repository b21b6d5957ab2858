/*
 * Shows a titled list of radio buttons in a fixed-size dialog, tracks which item is chosen, and on
 * its single button passes that index to an ICallBack that decides whether the dialog closes.
 * Items come either from a string-array resource loaded in onCreate or from an array passed to the
 * constructor; initView inflates each one as a RadioButton into the group. The check listener maps
 * the checked view's id back to its child index in selectId, which the button click then hands on.
 * The back key is swallowed unless dismiss-on-back is enabled, and dismiss does nothing while the
 * owner activity is finishing or the dialog is not showing.
 */
package com.prilenix.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsano.R;

public class SpinnerDialog extends AlertDialog{

    private TextView singleBtnTextView;
    private LinearLayout singleButtonLayout;
    private TextView titleTextView;
    private int arrayRes = 0;
    private Context mContext;
    private String title;
    private boolean mIsDismissWhenBackPressed = false;
    private int selectId = 0;
    String[] valueList = null;
    private RadioGroup groupView;
    private ICallBack mCallBack;

    /**
     * arrayRes 0 means no resource, so the passed valueList is used as is. selectId is the index
     * checked at start, and a negative value leaves nothing checked.
     */
    public SpinnerDialog(Context context, String title, int arrayRes,String[] valueList,int selectId) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.selectId = selectId;
        this.arrayRes = arrayRes;
        this.valueList = valueList;
        setCanceledOnTouchOutside(false);
        if (mContext instanceof Activity) {
            setOwnerActivity((Activity) mContext);
        }
    }

    /**
     * Resource-based variant: valueList starts null and is filled from arrayRes in onCreate, while
     * dialogHeight stays at the 260 dp default.
     */
    public SpinnerDialog(Context context, String title, int arrayRes,int selectId, boolean isDismissWhenBackPressed) {
        this(context, title,arrayRes,null,selectId);
        mIsDismissWhenBackPressed = isDismissWhenBackPressed;
    }

    /**
     * Passes 0 as arrayRes so onCreate never replaces the given array.
     */
    public SpinnerDialog(Context context, String title, String[] valueList,int selectId, boolean isDismissWhenBackPressed) {
        this(context,title,0,valueList,selectId);
        mIsDismissWhenBackPressed = isDismissWhenBackPressed;
        // Sets the height of this dialog only.
        // Example: 3 items give 300 dp. A null valueList throws here.
        dialogHeight = valueList.length * 100;
    }

    public void setCallBack(ICallBack callBack){
        mCallBack = callBack;
    }

    public void setIsDismissWhenBackPressed(boolean isDismissWhenBackPressed) {
        this.mIsDismissWhenBackPressed = isDismissWhenBackPressed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        Resources r = mContext.getResources();
        // The string array is loaded here, after dialogHeight was fixed, so its item count has
        // no effect on the height.
        if(arrayRes != 0)
        valueList = mContext.getResources().getStringArray(arrayRes);
        DisplayMetrics dm = r.getDisplayMetrics();
        float density = dm.density ;

        // Width and height are dp values scaled to pixels by screen density. Example: 220 dp at
        // density 2.0 gives 440 px, and the default 260 dp gives 520 px.
        wl.width = (int)(default_width*density);
        wl.height = (int)(dialogHeight*density);
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        initView();
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        groupView = (RadioGroup) findViewById(R.id.group);
        singleBtnTextView = (TextView) findViewById(R.id.single_button);
        singleButtonLayout = (LinearLayout) findViewById(R.id.single_button_layout);
        // The button row is always shown, because it is the only way the dialog hands back a
        // choice.
        singleButtonLayout.setVisibility(View.VISIBLE);
        if (singleBtnTextView != null) {
            singleBtnTextView.setOnClickListener(mOnClickListener);
        }
        // A null or empty title hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            if (titleTextView != null) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            }
        }
        if(groupView != null && valueList !=null)
        {
            for(int i = 0;i<valueList.length;i++){

                // Each item is inflated without a parent and then added with match-parent width
                // and wrap-content height.
                RadioButton view =  (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.spinner_dialog_item, null);
                view.setText(valueList[i]);
                groupView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The listener is attached before the initial check, so the check below fires it and
            // selectId is set again to the same index. selectId must be below the item count,
            // since an index past the last item makes getChildAt return null.
            groupView.setOnCheckedChangeListener(mlistener);
            if(selectId >= 0)
                groupView.check(groupView.getChildAt(selectId).getId());
        }



    }
    /**
     * Dialog width in dp, scaled by density in onCreate.
     */
    private static final int default_width = 220;
    /**
     * Default height in dp; each dialog starts from it in dialogHeight.
     */
    private static int default_height = 260;
    /**
     * Height in dp for this instance; the list constructor overwrites it before onCreate reads it.
     */
    private int dialogHeight = default_height;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isDismiss starts true, so the dialog closes when no callback is set. A callback that
            // returns false keeps it open.
            boolean isDismiss = true;
            switch (v.getId()) {
                case R.id.single_button:
                    if (mCallBack != null) {
                        isDismiss = mCallBack.callBack(SpinnerDialog.this, selectId);
                        }
                    break;

            }
            if (isDismiss) {
                // Uses the same guard as dismiss, so a click during activity teardown leaves the
                // dialog alone.
                if((getOwnerActivity() == null || !getOwnerActivity().isFinishing()) && isShowing()){
                    dismiss();
                }
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener mlistener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Finds the child whose id matches the checked id and stores its position. If no child
            // matches, selectId keeps its previous value.
            for(int i = 0 ;i < groupView.getChildCount();i++)
            {
                if(checkedId == groupView.getChildAt(i).getId())
                    selectId = i;

            }
        }
    };

    /**
     * <p>当activity finish的时候，再调用此dialog, 可能会导致dialog occurred an exception 异常</P>
     */
    @Override
    public void dismiss() {
        if((getOwnerActivity() == null || !getOwnerActivity().isFinishing()) && isShowing()){
            super.dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key release, so the dialog stays open unless
        // dismiss-on-back was requested.
        if (!mIsDismissWhenBackPressed && keyCode == KeyEvent.KEYCODE_BACK) {
            //阻止返回键关闭
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Implemented by the caller to receive the chosen index when the button is pressed.
     */
    public interface ICallBack {
        /**
         * @Param spinnerDialog 弹出显示dialog
         * @param id 选中的id(从0开始)
         * @return true /false   true 关闭弹出界面，false 不关闭
         */
        boolean callBack(Dialog spinnerDialog, int id);
    }    

}
