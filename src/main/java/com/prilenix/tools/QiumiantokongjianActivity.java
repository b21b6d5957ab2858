/*
 * Converts a point given as three coordinates into three space rectangular coordinates, using two
 * parameters that are either typed in or filled from a preset. A radio group writes fixed
 * parameter pairs into the two parameter fields, and a shared focus listener highlights three
 * dividers. onclick parses five numbers and calls
 * NativeSphereSpaceAlgorithm.convertFromSphereToSpace, which fills in a NativePoint, then shows x,
 * y and z to one decimal place.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.algorithm.NativePoint;
import com.prilenix.common.coordinate.algorithm.NativeSphereSpaceAlgorithm;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

import java.text.DecimalFormat;

public class QiumiantokongjianActivity extends CommonActivity {
	private EditText qmzbxEditText;
	private EditText qmzbyEditText;
	private EditText qmzbhEditText;
	private EditText cbzEditText;
	private EditText blEditText;
	private EditText kjzbxEditText;
	private EditText kjzbyEditText;
	private EditText kjzbzEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_qiumiantokongjian);
		initTitleBar(R.string.qmzbzkjzjzb);
		qmzbxEditText = (EditText) this.findViewById(R.id.etqmzbx);
		qmzbyEditText = (EditText) this.findViewById(R.id.etqmzby);
		qmzbhEditText = (EditText) this.findViewById(R.id.etqmzbh);
		cbzEditText = (EditText) this.findViewById(R.id.etcbz3);
		blEditText = (EditText) this.findViewById(R.id.etbl3);
		kjzbxEditText = (EditText) this.findViewById(R.id.etkjzbX3);
		kjzbyEditText = (EditText) this.findViewById(R.id.etkjzbY3);
		kjzbzEditText = (EditText) this.findViewById(R.id.etkjzbZ3);
		qmzbxEditText.setOnFocusChangeListener(xianbianlv);
		qmzbyEditText.setOnFocusChangeListener(xianbianlv);
		qmzbhEditText.setOnFocusChangeListener(xianbianlv);
		// The three output fields get no listener.
		cbzEditText.setOnFocusChangeListener(xianbianlv);
		blEditText.setOnFocusChangeListener(xianbianlv);

		RadioGroup radioGroup = (RadioGroup) this
				.findViewById(R.id.tuoyuanzu);

		// Choosing a preset overwrites whatever was typed in both parameter fields. The rbzdy
		// button empties them, so clicks fail to parse until both are filled in again, and an id
		// not listed leaves them unchanged.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rbbj54) {
							// The values are stored as text and parsed again in onclick, so the
							// digits written here are exactly the precision that gets used.
							cbzEditText.setText("6378245");
							blEditText.setText("0.00335232986");
						} else if (checkedId == R.id.rbxa80) {
							cbzEditText.setText("6378140");
							blEditText.setText("0.0033528131779");
						} else if (checkedId == R.id.rbcgcs2000) {
							cbzEditText.setText("6378137");
							blEditText.setText("0.00335281068118");
						} else if (checkedId == R.id.rbzdy) {
							cbzEditText.setText("");
							blEditText.setText("");
						}
					}
				});

	}

	View.OnFocusChangeListener xianbianlv = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			// The divider ids qmzb3, cbz3 and bl3 are separate from the input ids etcbz3 and etbl3
			// checked below.
			View qiumianzuobiaoxianbian = QiumiantokongjianActivity.this
					.findViewById(R.id.qmzb3);
			View wuqiongyuanbanjingxianbian = QiumiantokongjianActivity.this
					.findViewById(R.id.cbz3);
			View kongjianzhijiaolvxianbian = QiumiantokongjianActivity.this
					.findViewById(R.id.bl3);

			// All three coordinate fields drive one divider, so moving focus between two of them
			// clears and sets the same line.
			if ((v.getId() == R.id.etqmzbx) | (v.getId() == R.id.etqmzby)
					| (v.getId() == R.id.etqmzbh)) {
				if (hasFocus) {
					qiumianzuobiaoxianbian
							.setBackgroundResource(R.color.tool_line_green);
				} else {
					qiumianzuobiaoxianbian
							.setBackgroundResource(R.color.common_line);
				}
			}

			if (v.getId() == R.id.etcbz3) {
				if (hasFocus) {
					wuqiongyuanbanjingxianbian
							.setBackgroundResource(R.color.tool_line_green);
				} else {
					wuqiongyuanbanjingxianbian
					.setBackgroundResource(R.color.common_line);
				}
			}
			if (v.getId() == R.id.etbl3) {
				if (hasFocus) {
					kongjianzhijiaolvxianbian
							.setBackgroundResource(R.color.tool_line_green);
				} else {
					kongjianzhijiaolvxianbian
					.setBackgroundResource(R.color.common_line);
				}
			}
		}
	};

	public void onclick(View v) {
		try {
			double qmzbx = Double.parseDouble(qmzbxEditText.getText().toString());
			double qmzby = Double.parseDouble(qmzbyEditText.getText().toString());
			double qmzbh = Double.parseDouble(qmzbhEditText.getText().toString());
			// All five values are parsed before any conversion, so an empty parameter field after
			// choosing rbzdy stops the click here.
			double cbz = Double.parseDouble(cbzEditText.getText().toString());
			double bl = Double.parseDouble(blEditText.getText().toString());
			// The point is an out-parameter: it is passed after the two parameters and the three
			// coordinates, and x, y and z are read from it afterwards, so it must exist before the
			// call.
			NativePoint point = new NativePoint();
			NativeSphereSpaceAlgorithm.convertFromSphereToSpace(cbz, bl,
					qmzbx, qmzby, qmzbh, point);
			// The pattern gives at most one fraction digit, with no grouping and no trailing zero:
			// 1234567.86 shows as "1234567.9" and 100.0 as "100".
			DecimalFormat df = new DecimalFormat("########.#");
			kjzbxEditText.setText(df.format(point.x) + "");
			kjzbyEditText.setText(df.format(point.y) + "");
			kjzbzEditText.setText(df.format(point.z) + "");

			// The log records only a fixed success text, not the coordinates, and is skipped if
			// anything above throws.
			AppSPUtils.tongji("球面坐标转空间直角坐标","成功");
		} catch (Exception e) {
			// This message is shown for any exception, whatever its cause.
			Toast.makeText(this.getApplicationContext(), "输入不能为空！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
