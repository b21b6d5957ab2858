/*
 * A screen that turns nine typed numbers into a distance and a signed direction offset. The
 * compute button parses the fields, passes them to Jisuan.jyfsg, and shows the rounded distance
 * and the offset from the typed azimuth as J+ or J-. The clear button blanks every input and both
 * outputs. Views are looked up by id on each click, so nothing carries over between clicks.
 */
package com.dorsano.paobing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class JyfsgActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, which looks up views in this layout.
		setContentView(R.layout.jyfsg);
		initTitleBar("双观简易法");
		AppSPUtils.tongji("双观简易法","成功");
		Button button01 = (Button) this.findViewById(R.id.sg_qingkong);
		Button button02 = (Button) this.findViewById(R.id.sg_jisuanjieguo);
		button02.setOnClickListener(new ComputeClickListener());
		button01.setOnClickListener(new ClearClickListener());
	}

	class CloseClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	/**
	 * Blanks all nine inputs and both result views without parsing anything.
	 */
	class ClearClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			EditText sgPx = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_px);
			EditText sgPy = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_py);
			EditText sgZx = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_zx);
			EditText sgZy = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_zy);
			EditText sgCx = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_cx);
			EditText sgCy = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_cy);
			EditText sgZgfh = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_zgfh);
			EditText sgCgfh = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_cgfh);
			EditText sgJzsx = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_jzsx);
			TextView pmjl = (TextView) JyfsgActivity.this
					.findViewById(R.id.sg_pmjl);
			TextView pmfx = (TextView) JyfsgActivity.this
					.findViewById(R.id.sg_pmfx);
			sgJzsx.setText("");
			sgPx.setText("");
			sgPy.setText("");
			sgZx.setText("");
			sgZy.setText("");
			sgCx.setText("");
			sgCy.setText("");
			sgZgfh.setText("");
			sgCgfh.setText("");
			pmjl.setText("");
			pmfx.setText("");
		}

	}

	/**
	 * Fields are read fresh on each click, so the latest edits are used.
	 */
	class ComputeClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			EditText sgPx = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_px);
			EditText sgPy = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_py);
			EditText sgZx = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_zx);
			EditText sgZy = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_zy);
			EditText sgCx = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_cx);
			EditText sgCy = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_cy);
			EditText sgZgfh = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_zgfh);
			EditText sgCgfh = (EditText) JyfsgActivity.this
					.findViewById(R.id.sg_cgfh);
			TextView pmjl = (TextView) JyfsgActivity.this
					.findViewById(R.id.sg_pmjl);
			TextView pmfx = (TextView) JyfsgActivity.this
					.findViewById(R.id.sg_pmfx);

			// Any parse failure throws from Double.valueOf. The exception is caught and both
			// result fields are cleared.
			try {
				EditText sgJzsx = (EditText) JyfsgActivity.this
						.findViewById(R.id.sg_jzsx);
				double jzsx = Double.valueOf(sgJzsx.getText().toString());
				double[] result;
				// The fields map onto jyfsg as follows: jzsx is the azimuth, (px, py) the start
				// the result is measured from, (zx, zy) the base, (cx, cy) the primary point, zgfh
				// the target azimuth and cgfh the reference azimuth. Identical zgfh and cgfh make
				// jyfsg divide by a zero sine.
				result = Jisuan.jyfsg(jzsx, Double.valueOf(sgPx
						.getText().toString()), Double.valueOf(sgPy.getText()
						.toString()), Double.valueOf(sgZx.getText().toString()),
						Double.valueOf(sgZy.getText().toString()), Double
								.valueOf(sgCx.getText().toString()), Double
								.valueOf(sgCy.getText().toString()), Double
								.valueOf(sgZgfh.getText().toString()), Double
								.valueOf(sgCgfh.getText().toString()));
				// The distance is rounded half-up to one decimal through BigDecimal. A NaN or
				// infinite value throws here and ends in the catch.
				pmjl.setText(String.valueOf(Jisuan.roundToOneDecimal(result[0])));
				// The offset is wrapped into the half circle (-3000, 3000].
				result[1] -= 6000 * Math.ceil((result[1] - jzsx - 3000) / 6000);
				// A zero offset counts as non-negative and shows as J+0.0.
				if (result[1] - jzsx >= 0) {
					pmfx.setText("J+"
							+ String.valueOf(Jisuan
									.roundToOneDecimal(result[1] - jzsx)));
				} else {
					// A negative value already carries its minus sign from String.valueOf, so only
					// J is prefixed.
					pmfx.setText("J"
							+ String.valueOf(Jisuan
									.roundToOneDecimal(result[1] - jzsx)));

				}

			} catch (Exception e) {
				// Unlike the seven-field screen, no toast is shown; the user sees only the emptied
				// results.
				pmjl.setText("");
				pmfx.setText("");
			}

		}
	}
}
