/*
 * Shows a centered single-choice dialog built from a string array: each item becomes a radio
 * button, and the item equal to the initial selection starts checked. Checking another button
 * copies its text into selectItem. Pressing the single button passes the dialog and selectItem to
 * an optional callback, whose return value decides whether the dialog closes. Touches outside
 * never cancel it, and the back key is ignored unless the dismiss flag is set by constructor or
 * setter.
 */
package com.prilenix.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorsano.R;

public class ManuDialog extends android.app.AlertDialog {

	/**
	 * Holds one radio button per item; it is looked up in initView and read again by mlistener.
	 */
	private RadioGroup groupView;
	private Context mContext;
	private LinearLayout singleButtonLayout;
	
	private String title;
	private String[] items;
	/**
	 * Starts as the caller's selection and is replaced by the text of each newly checked button.
	 * If no item matches it, it stays as passed, possibly null, until the user checks something.
	 */
	private String selectItem;
	private ICallBack mCallBack;

	/**
	 * 默认高
	 */
	private static final int default_height = 420;
	/**
	 * 默认宽
	 */
	private static final int default_width = 300;

	/**
	 * 是否可以按返回键消失
	 */
	private boolean mIsDismissWhenBackPressed = false;
	
	public ManuDialog(Context context, String title, String[] items, String selectItem) {
		super(context);
		mContext = context;
		this.title = title;
		this.items = items;
		this.selectItem = selectItem;
		// Outside touches never close the dialog, so only the button or an allowed back key ends
		// it.
		setCanceledOnTouchOutside(false);
		// The owner activity is set only for an Activity context.
		if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
	}
	
	/**
	 * Same as the four-argument constructor, but also chooses whether the back key may close the
	 * dialog.
	 */
	public ManuDialog(Context context,  String title, String[] items, String selectItem, boolean isDismissWhenBackPressed) {
		this(context, title, items, selectItem);
		this.mIsDismissWhenBackPressed = isDismissWhenBackPressed;
	}
	
	/**
	 * With no callback set, pressing the button simply closes the dialog.
	 */
	public void setCallBack(ICallBack callBack) {
		this.mCallBack = callBack;
	}
	
	public void setIsDismissWhenBackPressed(boolean isDismissWhenBackPressed){
		this.mIsDismissWhenBackPressed = isDismissWhenBackPressed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manu_dialog);

		Window win = this.getWindow();
		WindowManager.LayoutParams lapa = win.getAttributes();
		// Width and height are in dp and scaled to pixels; for example, at density 2.0 the window
		// becomes 600 by 840 pixels.
		float density = mContext.getResources().getDisplayMetrics().density;
		lapa.width = (int) (default_width * density);
		lapa.height = (int) (default_height * density);
		lapa.gravity = Gravity.CENTER;
		win.setAttributes(lapa);
		
		// Must run after setContentView, because every lookup in initView reads that layout.
		initView();
	}
	
	private void initView() {
		groupView = (RadioGroup)findViewById(R.id.group);
		singleButtonLayout = (LinearLayout)findViewById(R.id.single_button_layout);
		singleButtonLayout.setVisibility(View.VISIBLE);
		View singleButton = findViewById(R.id.single_button);
		if (singleButton != null) {
			singleButton.setOnClickListener(mOnClickListener);
		}
		if(groupView != null) {
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					// Each item gets its own inflated button with no parent, so addView supplies
					// the full-width layout size.
					RadioButton rb = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.spinner_dialog_item, null);
					String type = items[i];
					rb.setText(type);
					groupView.addView(rb, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// Matching uses String.equals on the item, so the initial selection must equal
					// the item text exactly.
					if (items[i].equals(selectItem)) {
						rb.setChecked(true);
					} else {
						rb.setChecked(false);
					}
				}
				// The listener is attached only after the initial setChecked calls, so building
				// the list does not overwrite selectItem.
				groupView.setOnCheckedChangeListener(mlistener);
			}
		}
	}

	RadioGroup.OnCheckedChangeListener mlistener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// Finds the child whose view id equals checkedId and copies that button's text.
			for (int i = 0; i < groupView.getChildCount(); i++) {
				if (checkedId == groupView.getChildAt(i).getId()) {
					RadioButton rb=(RadioButton)groupView.getChildAt(i);
					selectItem = rb.getText().toString();
				}
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Defaults to closing; a callback that returns false keeps the dialog open.
			boolean isDismiss = true;
			// mOnClickListener is attached to single_button in initView(). Any other id closes the
			// dialog without calling back.
			if (v.getId() == R.id.single_button) {
				if (mCallBack != null) {
					isDismiss = mCallBack.callBack(ManuDialog.this, selectItem);
				}
			}
			// This path also needs an owner activity, so with a non-Activity context the button
			// does not close the dialog here.
			if (isDismiss && getOwnerActivity() != null
					&& !getOwnerActivity().isFinishing() && isShowing()) {
				dismiss();
			}
		}
	};

	/**
	 * Return true to let the dialog close after the button press, or false to keep it showing.
	 */
	public interface ICallBack {
		public boolean callBack(Dialog dialog, String selectItem);
	}
	
	@Override
	public void dismiss() {
		// The dialog closes only while it is showing and its owner activity, if any, is not
		// finishing; otherwise the call is ignored.
		if ((getOwnerActivity() == null || !getOwnerActivity().isFinishing())
				&& isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When the flag is false, releasing the back key is consumed so the dialog stays; all
		// other keys get default handling.
		if (!mIsDismissWhenBackPressed && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
