/*
 * Base for the app's screens. It sets a title-less window with a light status bar and slides
 * screens in from the right on create and out to the right on finish. Its title-bar helpers bind
 * the shared ids titlebar_name, titlebar_return, right_txt_btn and right_img_btn, and it shows
 * popup menus anchored just below titlebar_container. Subclasses call super.onCreate and then
 * setContentView before any helper, since the helpers look up views in the inflated layout.
 */
package com.prilenix.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.dialog.ManuListWindow;
import com.prilenix.dialog.ManuStringListWindow;

import java.util.Map;

public class CommonActivity extends FragmentActivity {
	private static final String TAG = "CommonActivity";

	/**
	 * 标识程序是否在可视状态
	 */
	private static boolean isOnFront = false;
	/**
	 * 跳转到该页面携带的参数
	 */
	protected Map<String, Object> mJumpParamMap;

	/**
	 * 是否需要显示没有网络的提示图, 默认为否.
	 */
	protected boolean isNeedShowNetWorkTips = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature below only works before content is set, which holds because
		// subclasses call setContentView after super.onCreate.
		overrideEnterAnimation();
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The light-status-bar flag draws status bar icons dark, to suit a light title background.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);          // 修改状态栏字体颜色
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// isOnFront is static, so every activity shares it; it is set true on resume and nothing
		// here sets it back.
		if (!isOnFront) {
			isOnFront = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit transition is overridden right after super.finish, so every finish through this
		// class slides out to the right.
		overrideExitAnimation();
	}

	protected void overrideEnterAnimation() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void overrideExitAnimation() {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 初始化标题栏
	 */
	protected void initTitleBar() {
		// Every variant expects titlebar_return in the layout; its click goes through
		// onBackPressed, so subclass back handling still applies.
		Button returnBtn = (Button) findViewById(R.id.titlebar_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void initTitleBar(int titileId) {
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_name);
		titleTextView.setText(titileId);
		Button returnBtn = (Button) findViewById(R.id.titlebar_return);
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void initTitleBar(String title) {
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_name);
		titleTextView.setText(title);
		Button returnBtn = (Button) findViewById(R.id.titlebar_return);
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 初始化标题栏, 并隐藏返回按钮
	 */
	protected void initTitleBarNoReturn(int titleId) {
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_name);
		titleTextView.setText(titleId);
		Button returnBtn = (Button) findViewById(R.id.titlebar_return);
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
		returnBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化标题栏, 右按钮为文字按钮
	 */
	protected void initTitleBar(int title, int rightTextId) {
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_name);
		titleTextView.setText(title);
		Button returnBtn = (Button) findViewById(R.id.titlebar_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView rightTextBtn = (TextView) findViewById(R.id.right_txt_btn);
		// Right-side buttons are null-checked so layouts without them still work; the text
		// variants hide the image button.
		if (rightTextBtn != null) {
			rightTextBtn.setText(rightTextId);
			rightTextBtn.setVisibility(View.VISIBLE);
		}
		ImageView rightImageBtn = (ImageView) findViewById(R.id.right_img_btn);
		if (rightImageBtn != null) {
			rightImageBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化标题栏, 右按钮为文字按钮
	 */
	protected void initTitleBar(String title, int rightTextId, View.OnClickListener clickListener) {
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_name);
		titleTextView.setText(title);
		Button returnBtn = (Button) findViewById(R.id.titlebar_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView rightTextBtn = (TextView) findViewById(R.id.right_txt_btn);
		if (rightTextBtn != null) {
			rightTextBtn.setText(rightTextId);
			rightTextBtn.setVisibility(View.VISIBLE);
			rightTextBtn.setOnClickListener(clickListener);
		}
		ImageView rightImageBtn = (ImageView) findViewById(R.id.right_img_btn);
		if (rightImageBtn != null) {
			rightImageBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化标题栏, 右按钮为文字按钮
	 */
	protected void initTitleBar(int title, int rightTextId, View.OnClickListener clickListener) {
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_name);
		titleTextView.setText(title);
		Button returnBtn = (Button) findViewById(R.id.titlebar_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView rightTextBtn = (TextView) findViewById(R.id.right_txt_btn);
		if (rightTextBtn != null) {
			rightTextBtn.setText(rightTextId);
			rightTextBtn.setVisibility(View.VISIBLE);
			rightTextBtn.setOnClickListener(clickListener);
		}
		ImageView rightImageBtn = (ImageView) findViewById(R.id.right_img_btn);
		if (rightImageBtn != null) {
			rightImageBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化标题栏, 右按钮为图片按钮
	 */
	protected void initTitleBar(int title, Drawable drawable, View.OnClickListener clickListener) {
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_name);
		titleTextView.setText(title);
		Button returnBtn = (Button) findViewById(R.id.titlebar_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView rightTextBtn = (TextView) findViewById(R.id.right_txt_btn);
		// Unlike the other variants, right_txt_btn is not null-checked here, so the layout must
		// contain it.
		rightTextBtn.setVisibility(View.GONE);
		ImageView rightImageBtn = (ImageView) findViewById(R.id.right_img_btn);
		if (rightImageBtn != null) {
			rightImageBtn.setImageDrawable(drawable);
			rightImageBtn.setVisibility(View.VISIBLE);
			rightImageBtn.setOnClickListener(clickListener);
		}
	}

	protected void showManuStringListWindow(int[] data,
                                            ManuStringListWindow.IManuStringListWindowListener clickListener) {
		ManuStringListWindow p = new ManuStringListWindow(this, data,
				clickListener);
		// Right-aligns the popup to the title bar and places it just below: x = left + width −
		// popup width, y = top + height. Example: a bar at (0, 50), 1080 wide and 120 tall, with a
		// 400-wide popup, gives (680, 170).
		View parent = this.findViewById(R.id.titlebar_container);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		p.showAtLocation(parent, Gravity.NO_GRAVITY,
				location[0] + parent.getWidth() - p.getWidth(), location[1]
						+ parent.getHeight());
	}

	protected void showManuListWindow(ManuListWindow.ManuItem[] items,
			ManuListWindow.IManuListWindowListener clickListener) {
		ManuListWindow p = new ManuListWindow(this, items,
				clickListener);
		// Same placement as showManuStringListWindow, but the popup is built from ManuItem
		// entries.
		View parent = this.findViewById(R.id.titlebar_container);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		p.showAtLocation(parent, Gravity.NO_GRAVITY,
				location[0] + parent.getWidth() - p.getWidth(), location[1]
						+ parent.getHeight());
	}
}
