/*
 * Turns a start point given as two coordinates, plus a distance and a direction in degrees or
 * mils, into the two coordinates of an end point. onclick parses the four inputs and the unit
 * choice, passes them to a Niyunsuan object and writes its two results into the output fields. One
 * shared focus listener turns three divider lines green while a related input has focus and back
 * to the normal line colour when focus leaves. The view fields must be bound in onCreate before
 * either handler runs.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class NiyunsuanActivity extends CommonActivity {
	private EditText qidianhengEditText;
	private EditText qidianzongEditText;
	private EditText zhongdianhengEditText;
	private EditText zhongdianzongEditText;
	private EditText juliEditText;
	private EditText fangxiangEditText;
	private RadioButton duButton;
	private RadioButton miweiButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_niyunsuan);
		initTitleBar(R.string.zbzys);
		qidianhengEditText = (EditText) this
				.findViewById(R.id.etqidianheng);
		qidianzongEditText = (EditText) this
				.findViewById(R.id.etqidianzong);
		zhongdianhengEditText = (EditText) this
				.findViewById(R.id.etzhongdianheng);
		zhongdianzongEditText = (EditText) this
				.findViewById(R.id.etzhongdianzong);
		juliEditText = (EditText) this.findViewById(R.id.etjuliAB);
		fangxiangEditText = (EditText) this
				.findViewById(R.id.etfangxiangB);
		duButton = (RadioButton) this.findViewById(R.id.rbdu);
		miweiButton = (RadioButton) this.findViewById(R.id.rbmiwei);

		// Only the four input fields and the two unit buttons get the listener, so the two output
		// fields never change a divider's colour.
		qidianhengEditText.setOnFocusChangeListener(xianbianlv);
		qidianzongEditText.setOnFocusChangeListener(xianbianlv);
		juliEditText.setOnFocusChangeListener(xianbianlv);
		fangxiangEditText.setOnFocusChangeListener(xianbianlv);
		duButton.setOnFocusChangeListener(xianbianlv);
		miweiButton.setOnFocusChangeListener(xianbianlv);
	}

	/**
	 * The listener is created with the activity, so it exists before onCreate registers it; it
	 * looks the three dividers up by id on every focus change.
	 */
	View.OnFocusChangeListener xianbianlv = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			View qidiannianxianbian = NiyunsuanActivity.this
					.findViewById(R.id.xianqdzb1);
			View zhongdianjulixianbian = NiyunsuanActivity.this
					.findViewById(R.id.xianzdjl1);
			View zhongdianfangxiangxianbian = NiyunsuanActivity.this
					.findViewById(R.id.xianzdfx1);
			// The single | evaluates both comparisons, but with boolean operands it gives the same
			// result as ||.
			if ((v.getId() == R.id.etqidianheng)
					| (v.getId() == R.id.etqidianzong)) {
				if (hasFocus) {
					qidiannianxianbian
							.setBackgroundResource(R.color.tool_line_green);
				} else {
					qidiannianxianbian
							.setBackgroundResource(R.color.common_line);
				}
			}
			if (v.getId() == R.id.etjuliAB) {
				if (hasFocus) {
					zhongdianjulixianbian
							.setBackgroundResource(R.color.tool_line_green);
				} else {
					zhongdianjulixianbian
							.setBackgroundResource(R.color.common_line);
				}
			}
			// The direction field and both unit buttons share one divider.
			if ((v.getId() == R.id.etfangxiangB) | (v.getId() == R.id.rbdu)
					| (v.getId() == R.id.rbmiwei)) {
				if (hasFocus) {
					zhongdianfangxiangxianbian
							.setBackgroundResource(R.color.tool_line_green);
				} else {
					zhongdianfangxiangxianbian
							.setBackgroundResource(R.color.common_line);
				}
			}

		}
	};

	public void onclick(View v) {
		try {
			Niyunsuan yunsuan;
			// Degrees is the default, and the mils code replaces it only when that button is
			// checked.
			int fangxiangtype = Niyunsuan.Fangxiang_Du;
			if (miweiButton.isChecked() == true) {
				fangxiangtype = Niyunsuan.Fangxiang_Miwei;
			}
			// Arguments go in the order first start field, second start field, distance,
			// direction, unit code; Double.parseDouble throws NumberFormatException for an empty
			// or non-numeric field, which skips every output below.
			yunsuan = new Niyunsuan(Double.parseDouble(qidianhengEditText
					.getText().toString()), Double
					.parseDouble(qidianzongEditText.getText().toString()),
					Double.parseDouble(juliEditText.getText().toString()),
					Double.parseDouble(fangxiangEditText.getText().toString()),
					fangxiangtype);
			// Concatenating with "" uses Double.toString, so no rounding is applied: 1234.5 shows
			// as "1234.5", and very large values can appear in exponent form such as "1.0E7".
			zhongdianhengEditText.setText(yunsuan.getZhongdianhengzuobiao()
					+ "");
			zhongdianzongEditText.setText(yunsuan.getZhongdianzongzuobiao()
					+ "");

			// This runs only after both outputs are set, and passes a label and the two results
			// joined by three spaces to AppSPUtils.tongji.
			AppSPUtils
			.tongji(
					"正运算",
					yunsuan.getZhongdianhengzuobiao()
							+ "   "
							+ yunsuan
									.getZhongdianzongzuobiao());
		} catch (Exception e) {
			// Any exception, including a non-numeric entry rather than an empty one, shows this
			// same message saying the input must not be empty.
			Toast.makeText(this.getApplicationContext(), "输入不能为空！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
