/*
 * Edits the GPS refresh time, an int stored under "time" in the same
 * "locationrefresh_distance_time" preferences file that the distance screen uses. The field shows
 * the stored value on create. The title bar's save button parses, commits and reports the number
 * and then finishes, and the clear icon empties the field.
 */
package com.prilenix.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;

public class GpsrefreshTimeSettingActivity extends CommonActivity implements View.OnClickListener {
	private SharedPreferences locationrefresh_distance_time;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpsrefresh_time_setting);
		initView();
	}

	private void initView() {
		initTitle();
		mEditText = (EditText) findViewById(R.id.gpsrefresh_time);
		ImageView cleartext = (ImageView) findViewById(R.id.clear);
		cleartext.setOnClickListener(this);

		locationrefresh_distance_time = getSharedPreferences("locationrefresh_distance_time", MODE_PRIVATE);
		// Shows 1000 when no time has been stored yet.
		int time = locationrefresh_distance_time.getInt("time", 1000);
		mEditText.setText(""+time);
	}

	private void initTitle() {
		initTitleBar(R.string.setting_gpsrefresh_time, R.string.save, mRightClickListener);
	}

	private View.OnClickListener mRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Blank input stores nothing and shows the time_input_empty toast; the screen stays
			// open.
			if (mEditText.getText().toString().length() > 0) {
				// Unparseable text, for example "1.5" or "abc", makes parseInt throw, and the
				// catch keeps this 1000, which matches the read default. Text such as "0" or "-20"
				// parses and is stored unchanged, because no range is checked.
				int time=1000;
				try {
					time = Integer.parseInt(mEditText.getText().toString());
				} catch (Exception e) {

				}
				SharedPreferences.Editor mEditor = getSharedPreferences("locationrefresh_distance_time", MODE_PRIVATE).edit();
				mEditor.putInt("time", time);
				// The synchronous commit finishes before finish(), so the stored time is in place
				// when this screen closes.
				mEditor.commit();
				Toast.makeText(GpsrefreshTimeSettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
				// Passes a label and the stored time, for example "时间：1000", to AppSPUtils.tongji.
				AppSPUtils.tongji("GPS刷新时间设置", "时间："+time);
				finish();
			} else {

				Toast.makeText(GpsrefreshTimeSettingActivity.this, getString(R.string.time_input_empty),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Handles only the clear icon, which empties the field without touching the stored value.
	 */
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
