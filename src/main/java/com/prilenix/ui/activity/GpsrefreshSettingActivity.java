/*
 * Edits the GPS refresh distance, an int stored under "distance" in the private preferences file
 * "locationrefresh_distance_time", which GpsrefreshTimeSettingActivity also uses for its "time"
 * key. The field is filled from the file on create. The title bar's save button parses the text,
 * commits it, reports it through AppSPUtils.tongji and closes the screen, and the clear icon
 * empties the field.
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

public class GpsrefreshSettingActivity extends CommonActivity implements View.OnClickListener {
	private SharedPreferences locationrefresh_distance_time;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpsrefresh_distance_setting);
		initView();
	}

	private void initView() {
		initTitle();
		mEditText = (EditText) findViewById(R.id.gpsrefresh_distance);
		ImageView cleartext = (ImageView) findViewById(R.id.clear);
		cleartext.setOnClickListener(this);

		// Shows 5 when no distance has been stored yet.
		locationrefresh_distance_time = getSharedPreferences("locationrefresh_distance_time", MODE_PRIVATE);
		int dis = locationrefresh_distance_time.getInt("distance", 5);
		mEditText.setText(""+dis);
	}

	private void initTitle() {
		initTitleBar(R.string.setting_gpsrefresh_distance, R.string.save, mRightClickListener);
	}

	private View.OnClickListener mRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Empty text saves nothing; it only shows a toast and keeps the screen open so the
			// user can type a value.
			if (mEditText.getText().toString().length() > 0) {
				// If parseInt throws, for text such as "abc" or "99999999999" (beyond int range),
				// the catch leaves this 10 in place. So a failed parse stores 10, not the read
				// default of 5. Negative text such as "-3" parses and is stored as -3.
				int distance=10;
				try {
					distance = Integer.parseInt(mEditText.getText().toString());
				} catch (Exception e) {

				}
				SharedPreferences.Editor mEditor = getSharedPreferences("locationrefresh_distance_time", MODE_PRIVATE).edit();
				mEditor.putInt("distance", distance);
				// commit writes synchronously, so the value is on disk before finish closes the
				// screen and any later reader can see it.
				mEditor.commit();
				Toast.makeText(GpsrefreshSettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
				// Passes a label and the saved distance, for example "距离：10" after a failed parse,
				// to AppSPUtils.tongji.
				AppSPUtils.tongji("GPS刷新距离设置", "距离："+distance);
				finish();
			} else {

				Toast.makeText(GpsrefreshSettingActivity.this, getString(R.string.route_distance_input_empty),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Only the clear icon is handled; it empties the field, and the user must type a value before
	 * save will store anything.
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
