/*
 * A screen that turns seven typed numbers into a distance and a signed direction offset. The
 * compute button parses the fields, passes them to Jisuan.jyfdg, and shows the rounded distance
 * and the offset from the reference azimuth as J+ or J-. The clear button blanks every input and
 * both outputs. Each click looks its views up again by id, so the listeners keep no state between
 * clicks.
 */
package com.dorsano.paobing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class JyfdgActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, which looks up views in this layout.
		setContentView(R.layout.jyfdg);
		initTitleBar("单观简易法");
		AppSPUtils.tongji("单观简易法","成功");
		Button button01 = (Button) this.findViewById(R.id.dg_qingkong);
		Button button02 = (Button) this.findViewById(R.id.dg_jisuanjieguo);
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
	 * Blanks all seven inputs and both result views without parsing anything.
	 */
	class ClearClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			EditText dgPx = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_px);
			EditText dgPy = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_py);
			EditText dgZx = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_zx);
			EditText dgZy = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_zy);
			EditText dgGmjl = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_gmjl);
			EditText dgGmfh = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_gmfh);
			TextView pmjl = (TextView) JyfdgActivity.this
					.findViewById(R.id.dg_pmjl);
			TextView pmfx = (TextView) JyfdgActivity.this
					.findViewById(R.id.dg_pmfx);
			EditText dgJzsx = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_jzsx);
			dgJzsx.setText("");
			dgPx.setText("");
			dgPy.setText("");
			dgZx.setText("");
			dgZy.setText("");
			dgGmjl.setText("");
			dgGmfh.setText("");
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
			EditText dgPx = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_px);
			EditText dgPy = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_py);
			EditText dgZx = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_zx);
			EditText dgZy = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_zy);
			EditText dgGmjl = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_gmjl);
			EditText dgGmfh = (EditText) JyfdgActivity.this
					.findViewById(R.id.dg_gmfh);
			TextView pmjl = (TextView) JyfdgActivity.this
					.findViewById(R.id.dg_pmjl);
			TextView pmfx = (TextView) JyfdgActivity.this
					.findViewById(R.id.dg_pmfx);
			// Empty or non-numeric input makes Double.valueOf throw. The exception clears the
			// result fields and shows a message.
			try {
				EditText dgJzsx = (EditText) JyfdgActivity.this
						.findViewById(R.id.dg_jzsx);
				double jzsx = Double.valueOf(dgJzsx.getText().toString());
				double[] result;
				// The fields map onto jyfdg as follows: jzsx is the reference azimuth, (px, py)
				// the point the result is measured from, (zx, zy) the base the target is projected
				// from, then gmjl as distance and gmfh as azimuth.
				result = Jisuan.jyfdg(jzsx,
						Double.valueOf(dgPx.getText().toString()),
						Double.valueOf(dgPy.getText().toString()),
						Double.valueOf(dgZx.getText().toString()),
						Double.valueOf(dgZy.getText().toString()),
						Double.valueOf(dgGmjl.getText().toString()),
						Double.valueOf(dgGmfh.getText().toString()));
				// The distance is rounded half-up to one decimal through BigDecimal. A NaN or
				// infinite distance throws here and ends in the catch.
				pmjl.setText(String.valueOf(Jisuan.roundToOneDecimal(result[0])));
				// The offset is wrapped into (-3000, 3000]: an azimuth of 5900 with a reference of
				// 100 shows J-200.
				result[1] -= 6000 * Math.ceil((result[1] - jzsx - 3000) / 6000);
				// A zero offset counts as non-negative and shows as J+0.0.
				if (result[1] - jzsx >= 0) {
					pmfx.setText("J+"
							+ String.valueOf(Jisuan
									.roundToOneDecimal(result[1] - jzsx)));
				} else {
					// the negative value already carries its minus sign
					pmfx.setText("J"
							+ String.valueOf(Jisuan
									.roundToOneDecimal(result[1] - jzsx)));
				}

			} catch (Exception e) {
				pmjl.setText("");
				pmfx.setText("");
				Toast.makeText(JyfdgActivity.this, "输入有误", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
