/*
 * Takes three numbers from a form and passes them to Jisuan.sjbcjisuan. It then fills three output
 * fields from the static results Jisuan.angleC, Jisuan.sideBC and Jisuan.sideAC, each rounded by
 * Jisuan.roundToOneDecimal. The outputs are EditText views just like the inputs, so the clear
 * listener handles all six in the same way.
 */
package com.dorsano.paobing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorsano.R;
import com.prilenix.ui.activity.CommonActivity;

public class SjbcActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.sjbc);
		Button qingkong = (Button) findViewById(R.id.sjbc_qingkong);
		Button fanhui = (Button) findViewById(R.id.sjbc_fanhui);
		((Button) findViewById(R.id.sjbc_jisuanjieguo)).setOnClickListener(new CalculateClickListener());
		qingkong.setOnClickListener(new ClearClickListener());
		fanhui.setOnClickListener(new BackClickListener());
	}

	class CalculateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The output views are fetched before the try. The inputs are read inline inside the
			// call, so a parse error stops before any output is touched.
			EditText jc = (EditText) SjbcActivity.this.findViewById(R.id.sjbc_jc);
			EditText bc = (EditText) SjbcActivity.this.findViewById(R.id.sjbc_bc);
			EditText ac = (EditText) SjbcActivity.this.findViewById(R.id.sjbc_ac);
			// An empty or non-numeric field makes Double.valueOf throw. The empty catch then
			// leaves all three outputs showing their previous text.
			try {
				 Jisuan.sjbcjisuan(
						 Double.valueOf(((EditText) SjbcActivity.this.findViewById(R.id.sjbc_ja)).getText().toString()),
						 Double.valueOf(((EditText) SjbcActivity.this.findViewById(R.id.sjbc_jb)).getText().toString()),
						 Double.valueOf(((EditText) SjbcActivity.this.findViewById(R.id.sjbc_ab)).getText().toString()) );
				jc.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.angleC)));
				bc.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.sideBC)));
				ac.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.sideAC)));
			} catch (Exception e) {
			}
		}
	}
	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}

	/**
	 * Clears all six fields, inputs and outputs alike. The static results in Jisuan keep their
	 * last values.
	 */
	class ClearClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			EditText jb = (EditText) SjbcActivity.this.findViewById(R.id.sjbc_jb);
			EditText jc = (EditText) SjbcActivity.this.findViewById(R.id.sjbc_jc);
			EditText bc = (EditText) SjbcActivity.this.findViewById(R.id.sjbc_bc);
			EditText ac = (EditText) SjbcActivity.this.findViewById(R.id.sjbc_ac);
			EditText ab = (EditText) SjbcActivity.this.findViewById(R.id.sjbc_ab);
			
			((EditText) SjbcActivity.this.findViewById(R.id.sjbc_ja)).setText("");
			jb.setText("");
			jc.setText("");
			bc.setText("");
			ac.setText("");
			ab.setText("");
			
			
		}
	}
}
