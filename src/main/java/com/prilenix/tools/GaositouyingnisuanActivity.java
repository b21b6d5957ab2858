/*
 * Converts plane coordinates back to geographic ones on a chosen ellipsoid. The user enters two
 * plane values, a semi-major axis, a flattening and a zone width. Picking a preset in the radio
 * group fills the axis and flattening, and the custom choice clears them. onclick parses the five
 * fields, runs NativeGaussAlgorithm.convertFromPlanToSphere, rounds the result to six decimals and
 * writes it back in the display style from CoordinateConfig. A shared focus listener colours the
 * line under whichever group of inputs has focus.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.coordinate.algorithm.NativeGaussAlgorithm;
import com.prilenix.common.coordinate.algorithm.NativePoint;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class GaositouyingnisuanActivity extends CommonActivity {

	private EditText weiduEditText;
	private EditText jinduEditText;
	private EditText hengzuobiaoEditText;
	private EditText zongzuobiaoEditText;
	private EditText changbanzhouEditText;
	private EditText bianlvEditText;
	private EditText daikuan1EditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_gaositouyingnisuan);
		initTitleBar(R.string.gstyns);

		weiduEditText = (EditText) findViewById(R.id.etweidu1);
		jinduEditText = (EditText) findViewById(R.id.etjingdu1);
		changbanzhouEditText = (EditText) findViewById(R.id.etchangbanzhou1);
		bianlvEditText = (EditText) findViewById(R.id.etbianlv1);
		hengzuobiaoEditText = (EditText) findViewById(R.id.ethengzuobiao1);
		zongzuobiaoEditText = (EditText) findViewById(R.id.etzongzuobiao1);
		daikuan1EditText = (EditText) findViewById(R.id.daikuan1);

		hengzuobiaoEditText.setOnFocusChangeListener(xianbianlv);
		zongzuobiaoEditText.setOnFocusChangeListener(xianbianlv);
		changbanzhouEditText.setOnFocusChangeListener(xianbianlv);
		bianlvEditText.setOnFocusChangeListener(xianbianlv);
		daikuan1EditText.setOnFocusChangeListener(xianbianlv);

		// --------------------------------椭球参数-------------------------
		RadioGroup group = (RadioGroup) this.findViewById(R.id.tuoyuanzu);
		// Each preset id writes a fixed axis and flattening pair into the two fields; the custom
		// id empties them so the user types their own, and an unmatched id leaves them as they
		// are.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbbj54) {
					changbanzhouEditText.setText("6378245");
					bianlvEditText.setText("0.00335232986");
				}
				if (checkedId == R.id.rbxa80) {
					changbanzhouEditText.setText("6378140");
					bianlvEditText.setText("0.0033528131779");
				}
				if (checkedId == R.id.rbcgcs2000) {
					changbanzhouEditText.setText("6378137");
					bianlvEditText.setText("0.00335281068118");
				}
				if (checkedId == R.id.rbzdy) {
					changbanzhouEditText.setText("");
					bianlvEditText.setText("");
				}
			}
		});
	}
    
	// -----------------------选中输入框变色---坐标
	View.OnFocusChangeListener xianbianlv = new View.OnFocusChangeListener() {
		// Both plane coordinate fields share the pmzb line, while the axis, flattening and zone
		// width fields each have their own; gaining focus turns that line green and losing it
		// restores the common colour.
		public void onFocusChange(View v, boolean hasFocus) {

			View pmzb = GaositouyingnisuanActivity.this.findViewById(R.id.pmzb1);
			View cbz = GaositouyingnisuanActivity.this.findViewById(R.id.cbz2);
			View bl = GaositouyingnisuanActivity.this.findViewById(R.id.bl2);
			View daikuan = GaositouyingnisuanActivity.this.findViewById(R.id.daikuanline2);

			boolean isFront1 = (v.getId() == R.id.ethengzuobiao1);
			boolean isFront2 = (v.getId() == R.id.etzongzuobiao1);
			if (isFront1 | isFront2) {
				if (hasFocus) {
					pmzb.setBackgroundResource(R.color.tool_line_green);
				} else {
					pmzb.setBackgroundResource(R.color.common_line);
				}
			}
			boolean isFront3 = (v.getId() == R.id.etchangbanzhou1);
			if (isFront3) {
				if (hasFocus) {
					cbz.setBackgroundResource(R.color.tool_line_green);
				} else {
					cbz.setBackgroundResource(R.color.common_line);
				}
			}
			boolean isFront4 = (v.getId() == R.id.etbianlv1);
			if (isFront4) {
				if (hasFocus) {
					bl.setBackgroundResource(R.color.tool_line_green);
				} else {
					bl.setBackgroundResource(R.color.common_line);
				}
			}
			boolean isFront5 = (v.getId() == R.id.daikuan1);
			if (isFront5) {
				if (hasFocus) {
					daikuan.setBackgroundResource(R.color.tool_line_green);
				} else {
					daikuan.setBackgroundResource(R.color.common_line);
				}
			}
		}
	};

	public void onclick(View v) {
		// Any parse failure, such as an empty or non-numeric field, and any exception from the
		// conversion lands in the catch below and shows the empty-input toast.
		try {

			double xx1 = Double.parseDouble(hengzuobiaoEditText.getText().toString());
			double yy1 = Double.parseDouble(zongzuobiaoEditText.getText().toString());
			// 长半轴
			double changbanzhou = Double.parseDouble(changbanzhouEditText.getText().toString());
			// 扁率
			double bianlv = Double.parseDouble(bianlvEditText.getText().toString());
			// 带宽
			double daikuan = Double.parseDouble(daikuan1EditText.getText().toString());

			NativePoint point = new NativePoint();
			// The result comes back through point: x is taken as lat and y as lon. The two zero
			// arguments are passed as fixed values.
			NativeGaussAlgorithm.convertFromPlanToSphere(xx1, yy1, daikuan, 0, 0, changbanzhou, bianlv, point);
			double lat = point.x;
			double lon = point.y;

			BigDecimal b = new BigDecimal(lat);
			// Rounds half up to six decimals, so 32.12345678 becomes 32.123457. The display
			// formats below all work from this rounded value.
			lat = b.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
			BigDecimal b1 = new BigDecimal(lon);
			lon = b1.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
			// The pattern shows at most three decimals and drops trailing zeros, so 30.0 prints as
			// 30 and 33.44444 as 33.444.
			DecimalFormat format = new DecimalFormat("####.###");
			// Records the operation name together with the rounded result through AppSPUtils.
			AppSPUtils.tongji("高斯投影逆算" ,lat + "   " + lon);
			// Any style other than 0, 1 or 2 falls through the switch and leaves both output
			// fields unchanged.
			int tag = CoordinateConfig.getSettingStandardPointDisplayStyle();
			switch (tag) {
				case 0: // [32.567890]
					weiduEditText.setText(lat + "");
					jinduEditText.setText(lon + "");
					break;
				case 1:{ // [32度 33.44444]
					// The cast truncates to whole degrees and the remainder times 60 gives
					// minutes; lat 32.5 prints as 32度 30分.
					int weishu = (int) lat;
					double weifen = ((lat - weishu) * 60);
					int jingshu = (int) lon;
					double jingfen = ((lon - jingshu) * 60);
					weiduEditText.setText(weishu + "度 " + format.format(weifen) + "分");
					jinduEditText.setText(jingshu + "度 " + format.format(jingfen) + "分");
				}break;

				case 2:{ // [32度 33分 33.44秒]
					// split in thousandths of a second, the shown precision, so 59.9999秒 carries over
					long tempwei = Math.round(lat * 3600000);
					// Worked example: lat 32.999999999 gives tempwei 118800000, so 33 degrees, 0
					// minutes and 0 seconds. Lat 32.5 gives 117000000, which is 32 degrees, 1950 %
					// 60 = 30 minutes and 0 seconds.
					int weishu = (int) (tempwei / 3600000);
					int weifen = (int) (tempwei / 60000 % 60);
					double weimiao = tempwei % 60000 / 1000.0;
					long tempjing = Math.round(lon * 3600000);
					int jingshu = (int) (tempjing / 3600000);
					int jingfen = (int) (tempjing / 60000 % 60);
					double jingmiao = tempjing % 60000 / 1000.0;
					weiduEditText.setText(weishu + "度 " + weifen + "分 " + format.format(weimiao) + "秒");
					jinduEditText.setText(jingshu + "度 " + jingfen + "分 " + format.format(jingmiao) + "秒");
				}break;
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "输入不能为空！", Toast.LENGTH_SHORT).show();
		}
	}
}
