/*
 * Shows a centred update dialog with a title, a body, a line of text with a percentage, and a
 * progress bar. The constructor stores the texts and the listener, and setCancelable may change
 * the cancel flags before the first show. On the first show, onCreate sizes the window and then
 * binds the views, reading those flags once. setProgress then updates the text and the bar. Cancel
 * reaches the listener three ways: through the cancel listener when outside cancel is on, through
 * a corner click, or from onKeyUp on back when outside cancel is off.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlalor.update.IUserChoiceListener;
import com.dorsano.R;

public class UpdateProgressDialog extends AlertDialog{
	final private static String TAG =  "UpdateManger_UpdateProgressDialog";
	private ProgressBar progressBar;
	private TextView titleTextView;
	private TextView bodyTextView;
	private TextView subBodyTextView;
	private ImageView cornerView;
	private String title;
	private String body;
	private int progress = 0;
	private String subBody;
	private IUserChoiceListener userChoiceListener;
	private boolean canBackKeyDissmiss = false;
	private boolean canOutsideCancel = false;
	private boolean haveCorner = false;
	private WindowManager.LayoutParams params;
	/**
	 * Widths in density-independent units; adjustSize multiplies them by the screen density to get
	 * pixels.
	 */
	private static final int default_width = 300;
	private static final int default_width_landscape = 350;
	private Activity mContext;
	
	public UpdateProgressDialog(Activity context, String title, String body, String subBody, int progress, IUserChoiceListener listener) {
		super(context);
		this.mContext = context;
		this.userChoiceListener = listener;
		this.title = title;
		this.body = body;
		this.progress = progress;
		this.subBody = subBody;

		// These defaults hide the corner and allow both touch-outside and back-key cancelling
		// until setCancelable changes them.
		haveCorner = false;
		canOutsideCancel = true;
		canBackKeyDissmiss = true;
		Log.d(TAG, "UpdateProgressDialog title:" + title);

	}

	/**
	 * Runs once, on the first show. adjustSize must come before initView because initView reads
	 * params, which adjustSize fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate title = "+title);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alert_dialog_update_progress);
		
		adjustSize();
		initView();
	}

	/**
	 * Only takes effect if called before the first show, because initView reads these flags once
	 * in onCreate.
	 */
	public void setCancelable(boolean haveCorner, boolean canOutsideCancel, boolean canBackKeyDissmiss) {
		this.haveCorner = haveCorner;
		this.canOutsideCancel = canOutsideCancel;
		this.canBackKeyDissmiss = canBackKeyDissmiss;
		
	}
	
	private void adjustSize()
	{
		// Portrait means taller than wide, so a square screen takes the landscape branch. At
		// density 2.0 the width is 300*2.0 = 600 px in portrait or 350*2.0 = 700 px in landscape,
		// and the cast drops any fraction.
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
    	titleTextView = (TextView) findViewById(R.id.update_progress_title);
    	bodyTextView = (TextView) findViewById(R.id.update_progress_body);
    	subBodyTextView = (TextView) findViewById(R.id.update_progress_subcontent);
    	progressBar = (ProgressBar) findViewById(R.id.update_progress_progressbar);
    	cornerView = (ImageView) findViewById(R.id.double_selection_dialog_right_coner);

    	// Each view is null-checked, so a layout lacking one of these ids just skips that part.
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
			// Caps the body height at the dialog's pixel width, e.g. 600 px in portrait at density
			// 2.0, and keeps at least two lines.
			bodyTextView.setMaxHeight(params.width);
			bodyTextView.setMinLines(2);
		}

		if (subBodyTextView != null) {
			if (!TextUtils.isEmpty(subBody)) {
				// With subBody "Downloading" and progress 45 this shows "Downloading 45%". With an
				// empty subBody the line is hidden, and setProgress does not show it later.
				subBodyTextView.setText(subBody + " " + progress + "%");
				subBodyTextView.setVisibility(View.VISIBLE);
			}
			else {
				subBodyTextView.setVisibility(View.GONE);
			}
		}

    	if (progressBar != null) {
			progressBar.setProgress(progress);
			progressBar.setMax(100);
		}

		// Touch-outside cancelling and the cancel listener share one flag, so with it false the
		// base class's cancel never reaches the listener.
		setCanceledOnTouchOutside(canOutsideCancel);
    	if (canOutsideCancel) {

    		setOnCancelListener(mOnCancelListener);
		}
    	if (cornerView != null) {
			if (haveCorner) {
				cornerView.setVisibility(View.VISIBLE);
			}
			else {
				cornerView.setVisibility(View.GONE);
			}
			cornerView.setOnClickListener(mOnClickListener);
		}

	}
	/**
	 * Before onCreate the views are null, so only the stored value changes and initView shows it
	 * later. After that, both the text and the bar update, and as view calls this must run on the
	 * UI thread.
	 */
	public void setProgress(int progess) {
		Log.d(TAG, "setProgress progess:"+progess);
		this.progress = progess;

		if (subBodyTextView != null && !TextUtils.isEmpty(subBody)){
			subBodyTextView.setText(subBody + " " + progress + "%");
		}
		if (progressBar != null) {
			progressBar.setProgress(progress);
			progressBar.setMax(100);
		}
	}
	
    /**
     * Called when the dialog is cancelled, by touch outside or by the base back-key handling; a
     * plain dismiss does not call it.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "onCancel");
			if (userChoiceListener != null) {
				userChoiceListener.cancel();
			}
		}
	};
	
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "OnClickListener right_coner");
			// A corner click reports cancel but does not dismiss the dialog itself.
			switch(v.getId()) {
				case R.id.double_selection_dialog_right_coner:
					if (userChoiceListener != null) {
						userChoiceListener.cancel();
					}
					break;
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "onKeyUp KEYCODE_BACK");
			// Consumes the back key without calling the base handler, so the dialog stays open and
			// nothing is reported.
			if (!canBackKeyDissmiss) {
				return true;
			}else {
				// Cancel is reported here only when outside cancel did not set the cancel listener;
				// otherwise the base class cancel reaches the listener through that listener.
				if (userChoiceListener != null && !canOutsideCancel) {
					userChoiceListener.cancel();
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
