/*
 * Screen that, when created, inflates a fixed settings layout and adds no behaviour of its own
 * beyond its CommonActivity base.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorsano.R;

public class NewMessageSettingActivity extends CommonActivity{
	private View unitSetting, diplayStyle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message_setting_gpsrefresh);
	}
}
