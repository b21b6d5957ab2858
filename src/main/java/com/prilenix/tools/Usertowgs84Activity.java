/*
 * Builds a GeneralPoint from two entered coordinates through
 * GeneralPointUtils.createGeneralPointByCustomPoint. The text from getStandardPointDiscription(2)
 * is shown in the output field and also passed to AppSPUtils.tongji.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class Usertowgs84Activity extends CommonActivity {
	private EditText hengzuobiaoEditText;
	private EditText zongzuobiaoEditText;
	private EditText wgs84zuobiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_usertowgs84);
		initTitleBar(R.string.usertowgs84);
		hengzuobiaoEditText = (EditText) this.findViewById(R.id.hengzuobiaoet1);
		zongzuobiaoEditText = (EditText) this.findViewById(R.id.zongzuobiaoet1);
		wgs84zuobiao = (EditText) this.findViewById(R.id.wgs84zuobiaoet1);

	}

	public void onclick(View v) {
		try {
			// The first input field is passed as the first argument and the second as the second;
			// a parse failure skips both the display and the log.
			final GeneralPoint point = GeneralPointUtils
					.createGeneralPointByCustomPoint(Double
							.parseDouble(hengzuobiaoEditText.getText().toString()),
							Double.parseDouble(zongzuobiaoEditText.getText()
									.toString()));
			wgs84zuobiao.setText(point
					.getStandardPointDiscription(2));

			// The description is computed a second time here instead of reusing the text already
			// displayed.
			AppSPUtils.tongji("用户坐标转WGS84坐标",point
					.getStandardPointDiscription(2));
		} catch (Exception e) {
			// This message is shown for any exception, including non-numeric input.
			Toast.makeText(this.getApplicationContext(), "输入不能为空！",
					Toast.LENGTH_SHORT).show();
		}

	}
}
