/*
 * Shows a titled list of choices built from string resource ids and reports the chosen id once to
 * an ICallBack. The constructor stores the title, ids and callback. onCreate inflates the layout,
 * fills the title and rows through initView and initListView, then sizes and centres the window.
 * Each row carries its resource id as a tag, which the shared click listener passes to the
 * callback before dismissing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsano.R;

/**
 *文件描述：项目通用dialog
 */
public class CheckBoxDialog extends AlertDialog {


	private static final int default_width = 220;
	private static final int default_height = 260;
	private LinearLayout singleButtonLayout;
	private TextView titleTextView;
	private Context mContext;
	int[] nameResIds = null;


	/**
	 * Receives the dialog and, as type, the string resource id of the tapped row.
	 */
	public interface ICallBack {
		/**
		 *
		 * 方法描述：回调方法
		 *
		 * @param dialog    回调对象
		 * @param type      回调类型
		 */
		public boolean callBack(Dialog dialog, int type);
	};
	private ICallBack mCallBack;
	private boolean mIsDismissWhenBackPressed = false;
	private String title;

	public CheckBoxDialog(Context context, String title, int[] rIds, ICallBack callBack) {
		super(context);
		mContext = context;
		this.title = title;
		this.nameResIds = rIds;
		mCallBack = callBack;
		setCanceledOnTouchOutside(false);
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}
	}


	public void setCallBack(ICallBack callBack) {
		mCallBack = callBack;
	}

	public void setIsDismissWhenBackPressed(boolean isDismissWhenBackPressed) {
		mIsDismissWhenBackPressed = isDismissWhenBackPressed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_box_dialog);
		initView();
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.alpha = 1.0f;
		mWindow.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND
				| WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Width is 220 dp converted to pixels, so density 2.0 gives 440 px; height follows the
		// content.
		lp.width = (int) (default_width * dm.density);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		mWindow.setAttributes(lp);
		// Replaces the false set in the constructor, so after creation a touch outside or the back
		// key cancels the dialog.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}
	/**
	 * 方法描述：布局控件初始化
	 */
	private void initView() {
		titleTextView = (TextView) findViewById(R.id.title);
		singleButtonLayout = (LinearLayout) findViewById(R.id.contains_layout);
		singleButtonLayout.setVisibility(View.VISIBLE);


		if (TextUtils.isEmpty(title)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			if (titleTextView != null) {
				titleTextView.setVisibility(View.VISIBLE);
				titleTextView.setText(title);
			}
		}
		initListView();
	}
	/**
	 * 方法描述：列表赋值
	 */
	private void initListView() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		if (nameResIds != null && nameResIds.length > 0) {
			for (int i = 0; i < nameResIds.length; i++) {

				View view = mInflater.inflate(R.layout.view_item_checkbox_dialog, null);
				TextView nameTextView = (TextView) view.findViewById(R.id.string_manu_item_text);
				nameTextView.setText(mContext.getString(nameResIds[i]));
				view.setTag(nameResIds[i]);
				view.setOnClickListener(mOnClickListener);
				singleButtonLayout.addView(view);

				// A 1 px divider goes only between rows: three ids give three rows and two
				// dividers.
				if ((i + 1) < nameResIds.length) {
					View line = new View(mContext);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					line.setLayoutParams(params);
					line.setBackgroundColor(mContext.getResources().getColor(R.color.manu_item_line));
					singleButtonLayout.addView(line);
				}
			}
		}
	}


	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (mCallBack != null) {
				if (v.getTag() != null && v.getTag() instanceof Integer) {
					// The callback is cleared after its first call, so a second tap before the
					// dialog closes reports nothing. Its boolean result is ignored and the dialog
					// always tries to dismiss.
					mCallBack.callBack(CheckBoxDialog.this, (Integer) v.getTag());
					mCallBack = null;
				}
			}
			if (getOwnerActivity() != null
					&& !getOwnerActivity().isFinishing()
					&& isShowing()) {
				CheckBoxDialog.this.dismiss();
			}
		}
	};

	@Override
	public void dismiss() {
		// Closes only when an owner activity was set, which happens only for an Activity context,
		// that activity is not finishing, and the dialog is showing; otherwise the call does
		// nothing.
		if (getOwnerActivity() != null
				&& !getOwnerActivity().isFinishing()
				&& isShowing()) {
			super.dismiss();
		}
	}
}
