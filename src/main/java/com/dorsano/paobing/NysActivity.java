/*
 * Reads four coordinate fields, passes them to Jisuan.nysjisuan and shows the two results that the
 * call leaves in the static fields Jisuan.dab and Jisuan.abzbfwj, each rounded by
 * Jisuan.roundToOneDecimal. onCreate binds the calculate, clear and back buttons to the three
 * inner listeners. Because the results travel through static fields rather than a return value,
 * they must be read right after the call within the same click.
 */
package com.dorsano.paobing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.ui.activity.CommonActivity;

public class NysActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.nys);
		Button fanhui = (Button) findViewById(R.id.n_fanhui);
		Button qingkong = (Button) findViewById(R.id.n_qingkong);
		((Button) findViewById(R.id.n_jisuanjieguo)).setOnClickListener(new CalculateClickListener());
		
		qingkong.setOnClickListener(new ClearClickListener());
		fanhui.setOnClickListener(new BackClickListener());
	}

	class CalculateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			EditText n_azbx = (EditText) NysActivity.this.findViewById(R.id.n_azbx);
			EditText n_azby = (EditText) NysActivity.this.findViewById(R.id.n_azby);
			EditText n_bzbx = (EditText) NysActivity.this.findViewById(R.id.n_bzbx);
			EditText n_bzby = (EditText) NysActivity.this.findViewById(R.id.n_bzby);
			TextView n_abjl = (TextView) NysActivity.this.findViewById(R.id.n_abjl);
			TextView n_abfw = (TextView) NysActivity.this.findViewById(R.id.n_abfw);
			// If any field is empty or not a number, Double.valueOf throws. The catch then does
			// nothing, and both result views keep whatever text they had before.
			try {
				new Jisuan();
				Jisuan.nysjisuan(Double.valueOf(n_azbx.getText().toString()), Double.valueOf(n_azby.getText().toString()),
						Double.valueOf(n_bzbx.getText().toString()), Double.valueOf(n_bzby.getText().toString()));
				// These lines are reached only once nysjisuan has returned without throwing, so
				// dab and abzbfwj hold this click's results.
				n_abjl.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.dab)));
				n_abfw.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.abzbfwj)));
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
	 * Resets the four inputs and both outputs to empty text. The static results in Jisuan are left
	 * untouched.
	 */
	class ClearClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			EditText n_azby = (EditText) NysActivity.this.findViewById(R.id.n_azby);
			EditText n_bzbx = (EditText) NysActivity.this.findViewById(R.id.n_bzbx);
			EditText n_bzby = (EditText) NysActivity.this.findViewById(R.id.n_bzby);
			TextView n_abjl = (TextView) NysActivity.this.findViewById(R.id.n_abjl);
			TextView n_abfw = (TextView) NysActivity.this.findViewById(R.id.n_abfw);
			
			((EditText) NysActivity.this.findViewById(R.id.n_azbx)).setText("");
			n_azby.setText("");
			n_bzbx.setText("");
			n_bzby.setText("");
			n_abjl.setText("");
			n_abfw.setText("");
			
		}
	}
}
