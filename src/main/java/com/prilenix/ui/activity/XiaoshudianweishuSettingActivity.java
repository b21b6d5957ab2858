/*
 * Edits one stored integer, the number of decimal places for plane rectangular coordinates, as the
 * hint says. The field is prefilled from AppSPUtils. Saving from the title bar checks for empty
 * input, parses the text, stores and logs the value, and closes. The clear icon only empties the
 * field.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;

public class XiaoshudianweishuSettingActivity extends CommonActivity implements View.OnClickListener {
	private EditText mEditText;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the distance setting, so it must keep the step_edit and clear
		// ids used below.
		setContentView(R.layout.activity_distance_setting);
		initView();
	}
	
	private void initView() {
		
		initTitle();
		mEditText = (EditText) findViewById(R.id.step_edit);
		mEditText.setHint("请输入平面直角坐标小数点位数");
		mEditText.setText(String.valueOf(AppSPUtils.readZuobiaoXiaoshudianWeishu()));
		((ImageView) findViewById(R.id.clear)).setOnClickListener(this);
	}
	
	private void initTitle() {
		initTitleBar(R.string.pmzjzbxsdwssz, R.string.save, mRightClickListener);
	}
	
	private View.OnClickListener mRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Empty input shows a toast and returns without writing anything.
			if (!(mEditText.getText().toString().length() > 0)) {
				Toast.makeText(XiaoshudianweishuSettingActivity.this, getString(R.string.route_distance_input_empty), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Text that fails to parse is saved as 100. For example, "abc" or "99999999999"
			// (beyond int range) stores 100. A parsable negative such as "-3" is stored as-is.
			int xiaoshudianweishu = 100;
			
			try {
				xiaoshudianweishu = Integer.parseInt((mEditText.getText().toString()));
			} catch (Exception e) {
			
			}
			
			AppSPUtils.writeZuobiaoXiaoshudianWeishu(xiaoshudianweishu);
			
			Toast.makeText(XiaoshudianweishuSettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
			
			// The saved value is logged as a string under a fixed Chinese label.
			AppSPUtils.tongji("平面直角坐标小数点位数设置", xiaoshudianweishu + "");
			
			finish();
		}
	};
	
	@Override
	public void onClick(View arg0) {
		// Clearing only empties the field; nothing is stored until save is pressed.
		if (arg0.getId() == R.id.clear) {
			mEditText.setText("");
		}
	}
	
}
