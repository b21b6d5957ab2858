/*
 * Shows a centred two-choice update prompt with a title, a body, confirm and cancel buttons, and
 * an optional corner image. The constructor stores the texts and listener, and setCancelable may
 * change the cancel flags before the first show. onCreate sizes the window and then binds views
 * and click handlers. A button or corner click dismisses the dialog and then reports sure or
 * cancel. Back-key and touch-outside cancels reach the listener either through the cancel listener
 * or directly in onKeyUp, depending on canOutsideCancel.
 */
package com.dorlalor.update.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalor.update.IUserChoiceListener;
import com.dorsano.R;

public class UpdateSelectionDialog extends AlertDialog{
	final private static String TAG =  "UpdateManger_UpdateSelectionDialog";
	private TextView titleTextView;
	private TextView bodyTextView;
	private TextView sureTextView;
	private TextView cancelTextView;
	private ImageView cornerView;
	private String title;
	private String body;
	private String sure;
	private String cancel;
	private IUserChoiceListener userChoiceListener;
	private boolean canBackKeyDissmiss = false;
	private boolean canOutsideCancel = false;
	private boolean haveCorner = false;
	private WindowManager.LayoutParams params;
	/**
	 * Density-independent widths, multiplied by the screen density in adjustSize.
	 */
	private static final int default_width = 300;
	private static final int default_width_landscape = 350;
	private Activity mContext;
	
	public UpdateSelectionDialog(Activity context, String title, String body, String sure, String cancel, IUserChoiceListener listener) {
		super(context);
		this.mContext = context;
		this.userChoiceListener = listener;
		this.title = title;
		this.body = body;
		this.sure = sure;
		this.cancel = cancel;
		// These defaults hide the corner and allow both touch-outside and back-key cancelling
		// until setCancelable changes them.
		haveCorner = false;
		canOutsideCancel = true;
		canBackKeyDissmiss = true;
	}

	/**
	 * Must be called before the first show; initView reads these flags once, during onCreate.
	 */
	public void setCancelable(boolean haveCorner, boolean canOutsideCancel, boolean canBackKeyDissmiss) {
		this.haveCorner = haveCorner;
		this.canOutsideCancel = canOutsideCancel;
		this.canBackKeyDissmiss = canBackKeyDissmiss;
		
	}

	/**
	 * adjustSize fills params before initView reads params.width, so the two calls must stay in
	 * this order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate title = "+title);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_update_selection);
		
		adjustSize();
		initView();
	}
	
	private void adjustSize()
	{
		// A screen taller than wide is portrait; square counts as landscape. At density 3.0 the
		// width becomes 900 px in portrait or 1050 px in landscape.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Window window = getWindow();
		params = window.getAttributes();
		// 从横竖屏道理处理大小需不同;
		if (dm.heightPixels > dm.widthPixels) {
			params.width = (int) (default_width * dm.density);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}else {
			params.width = (int) (default_width_landscape * dm.density);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
	
    private void initView()
    {
    	titleTextView = (TextView) findViewById(R.id.dialog_title);
    	bodyTextView = (TextView) findViewById(R.id.dialog_body);
    	sureTextView = (TextView) findViewById(R.id.dialog_sure_btn);
    	cancelTextView = (TextView) findViewById(R.id.dialog_cancel_btn);
    	cornerView = (ImageView) findViewById(R.id.dialog_right_coner);

    	if (titleTextView != null) {
			if (!TextUtils.isEmpty(title)) {
				titleTextView.setText(title);
				titleTextView.setVisibility(View.VISIBLE);
			}
			else {
				titleTextView.setVisibility(View.GONE);
			}
		}

    	if (bodyTextView != null) {
			if (!TextUtils.isEmpty(body)) {
				bodyTextView.setText(body);
			}
			// Limits body height to the dialog's pixel width and keeps at least two lines.
			bodyTextView.setMaxHeight(params.width);
			bodyTextView.setMinLines(2);
		}

		if (sureTextView != null) {
			// A null or empty label falls back to the shared sure string resource, so the button
			// never shows blank text.
			if (!TextUtils.isEmpty(sure)) {
				sureTextView.setText(sure);
			}
			else {
				sureTextView.setText(mContext.getString(R.string.sure));
			}
			sureTextView.setOnClickListener(mOnClickListener);
		}
    	if (cancelTextView != null) {
			if (!TextUtils.isEmpty(cancel)) {
				cancelTextView.setText(cancel);
			}
			else {
				// Same fallback for the cancel label, using the cancel string resource.
				cancelTextView.setText(mContext.getString(R.string.cancel));
			}
			cancelTextView.setOnClickListener(mOnClickListener);
		}
    	if (cornerView != null) {
			if (haveCorner) {
				cornerView.setVisibility(View.VISIBLE);
			}
			else {
				cornerView.setVisibility(View.GONE);
			}
			// Attached even when the corner is hidden; a hidden view receives no clicks.
			cornerView.setOnClickListener(mOnClickListener);
		}
    	
		// Touch-outside cancelling and the cancel listener are switched on together by one flag.
		setCanceledOnTouchOutside(canOutsideCancel);
    	if (canOutsideCancel) {
    		
    		// Only set when outside cancel is allowed; otherwise back-key cancel calls the listener
    		// directly in onKeyUp.
    		setOnCancelListener(mOnCancelListener);
		}
	}

    /**
     * Runs only on a cancel, not on the dismiss used by the button clicks, so a button click
     * reports its choice once.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "onClick onCancel");
			if (userChoiceListener != null) {
				userChoiceListener.cancel();
			}
		}
	};
	
    /**
     * Dismisses first, then reports. Both the cancel button and the corner map to cancel, the
     * confirm button maps to sure, and any other id only closes the dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "onClick dismiss");
			dismiss();
			switch (v.getId()) {
			case R.id.dialog_cancel_btn:
			case R.id.dialog_right_coner:
				if (userChoiceListener != null) {
					userChoiceListener.cancel();
				}
				break;
			case R.id.dialog_sure_btn:
				if (userChoiceListener != null) {
					userChoiceListener.sure();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "onKeyUp KEYCODE_BACK");
			// Consumes the back key without reaching the base handler, so the dialog stays open
			// and the listener hears nothing.
			if (!canBackKeyDissmiss) {
				return true;
			}else {
				// The base handler also cancels the dialog; with the cancel listener set, it
				// reports cancel(), so only call it here when the listener is not set.
				if (!canOutsideCancel && userChoiceListener != null) {
					userChoiceListener.cancel();
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
