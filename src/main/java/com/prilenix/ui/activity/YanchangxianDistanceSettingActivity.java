/*
 * Edits a stored integer distance for the compass extension line, read and written through
 * SettingConfig with the application context. The field is prefilled from the stored value. The
 * title-bar save button rejects empty text, parses it, stores and logs the result, then closes.
 * The clear icon only empties the field.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.SettingConfig;

public class YanchangxianDistanceSettingActivity extends CommonActivity implements View.OnClickListener {
	private EditText mEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yangchangxian_setting);
		initView();
	}
	
	private void initView() {
		initTitle();
		mEditText = (EditText) findViewById(R.id.step_edit);
		// Concatenating with an empty string turns the stored number into the field's text.
		mEditText.setText("" + SettingConfig.getYanchangxianDistanceConfig(getApplicationContext()));
		((ImageView) findViewById(R.id.clear)).setOnClickListener(this);
		
	}
	
	private void initTitle() {
		initTitleBar(R.string.yangchangxian_distance_title, R.string.save, mRightClickListener);
	}
	
	private View.OnClickListener mRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// An empty field shows a toast and leaves the stored distance unchanged.
			if (!(mEditText.getText().toString().length() > 0)) {
				Toast.makeText(YanchangxianDistanceSettingActivity.this, getString(R.string.route_distance_input_empty), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Text that fails to parse is saved as 0. For example, "12a" or "3.5" stores 0, while
			// "-7" parses and is stored.
			int distance = 0;
			
			try {
				distance = Integer.parseInt((mEditText.getText().toString()));
			} catch (Exception e) {
			
			}
			
			SettingConfig.setYanchangxianDistanceConfig(distance, getApplicationContext());
			Toast.makeText(YanchangxianDistanceSettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
			
			// The saved distance is logged as a string under a fixed Chinese label.
			AppSPUtils.tongji("指南针延长线距离设置", distance + "");
			
			finish();
		}
	};
	
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.clear) {
			// Only the field is emptied; the stored distance changes only when save is pressed.
			mEditText.setText("");
		}
	}
	
}
