/*
 * Shows the saved location monitoring password in an edit box and lets the clear icon empty it.
 * The title bar's save button stores the trimmed text and closes the screen; an empty or blank
 * entry is refused with a toast and nothing is saved.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;

/**
 * Edits the location monitoring password, kept under "dingweijiankongpassword" in the AppSPUtils store that
 * SettingDingweijiankongActivity reads.
 */
public class DingweijiankongpasswordActivity extends CommonActivity implements View.OnClickListener {
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingweijiankongpassword_setting);
		initView();
	}

	private void initView() {
		initTitleBar(R.string.dingweijiankongpassword_title, R.string.save, mRightClickListener);
		mEditText = (EditText) findViewById(R.id.dingweijiankongpassword_edit);
		ImageView cleartext = (ImageView) findViewById(R.id.clear);
		cleartext.setOnClickListener(this);
		// Fills the box with the stored value, or leaves it empty when none is saved.
		mEditText.setText(AppSPUtils.getValueFromPrefrences("dingweijiankongpassword", ""));
	}

	private View.OnClickListener mRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Surrounding spaces are dropped before saving, so " ab " is stored as "ab" and "   "
			// counts as empty.
			String value = mEditText.getText().toString().trim();
			if (value.length() > 0) {
				AppSPUtils.setValueToPrefrences("dingweijiankongpassword", value);
				Toast.makeText(DingweijiankongpasswordActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
				// Only the word for success goes into the statistics event, never the password
				// itself.
				AppSPUtils.tongji("定位监控密码设置", "成功");
				finish();
			} else {
				Toast.makeText(DingweijiankongpasswordActivity.this, getString(R.string.dingweijiankong_input_empty),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			mEditText.setText("");
			break;
		default:
			break;
		}
	}
}
