/*
 * Collects seven numbers from a form, passes them to Jisuan.ldhfjhjisuan and shows the resulting X
 * and Y, each rounded by Jisuan.roundToOneDecimal. The calculation does not return its answer; it
 * leaves it in CoordinateHolder, so the calculate listener must read getX and getY right after the
 * call has returned without throwing. onCreate wires the calculate and clear buttons to their
 * inner listeners. Clearing only empties the on-screen fields and leaves whatever CoordinateHolder
 * holds.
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

public class LdhfjhActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ldhfjh);
		initTitleBar("两点后方交会");
		// Passes the screen title and a status string to AppSPUtils.tongji each time the screen is
		// created, before any input exists.
		AppSPUtils.tongji("两点后方交会", "成功");
		Button clearBtn = (Button) this.findViewById(R.id.hf_qingkong);
	
		((Button) this.findViewById(R.id.hf_jisuanjieguo)).setOnClickListener(new CalculateClickListener());
		clearBtn.setOnClickListener(new ClearClickListener());
	}

	class CalculateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The result views are looked up before the try so that the catch block can still
			// reach them and blank them.
			TextView hf_czbx = (TextView) LdhfjhActivity.this.findViewById(R.id.hf_czbx);
			TextView hf_czby = (TextView) LdhfjhActivity.this.findViewById(R.id.hf_czby);
			// Double.valueOf throws on an empty or non-numeric field. The catch then clears both
			// result fields and tells the user that the input is invalid.
			try {
				Jisuan.ldhfjhjisuan(
						Double.valueOf(((EditText) LdhfjhActivity.this.findViewById(R.id.hf_azbx)).getText().toString()),
						Double.valueOf(((EditText) LdhfjhActivity.this.findViewById(R.id.hf_azby)).getText().toString()),
						Double.valueOf(((EditText) LdhfjhActivity.this.findViewById(R.id.hf_bzbx)).getText().toString()),
						Double.valueOf(((EditText) LdhfjhActivity.this.findViewById(R.id.hf_bzby)).getText().toString()),
						Double.valueOf(((EditText) LdhfjhActivity.this.findViewById(R.id.hf_cacjiaoa)).getText().toString()),
						Double.valueOf(((EditText) LdhfjhActivity.this.findViewById(R.id.hf_cbcjiaob)).getText().toString()),
						Double.valueOf(((EditText) LdhfjhActivity.this.findViewById(R.id.hf_czpjjiaob)).getText().toString())
						);
				// These reads depend on the call above having just stored its result in
				// CoordinateHolder. If that call threw, control jumps to the catch and these lines
				// never run.
				hf_czbx.setText(String.valueOf(Jisuan.roundToOneDecimal(CoordinateHolder.getX())));
				hf_czby.setText(String.valueOf(Jisuan.roundToOneDecimal(CoordinateHolder.getY())));
			} catch (Exception e) {
				hf_czbx.setText("");
				hf_czby.setText("");
				Toast.makeText(LdhfjhActivity.this, "请输入正确的数值", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Ends this screen with finish(), returning to the activity below it on the back stack.
	 */
	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}
	/**
	 * Empties all seven inputs and both results in one go. Values held in CoordinateHolder stay as
	 * they were until the next successful calculation overwrites them.
	 */
	class ClearClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			EditText hf_azby = (EditText) LdhfjhActivity.this.findViewById(R.id.hf_azby);
			EditText hf_bzbx = (EditText) LdhfjhActivity.this.findViewById(R.id.hf_bzbx);
			EditText hf_bzby = (EditText) LdhfjhActivity.this.findViewById(R.id.hf_bzby);
			EditText hf_cacjiaoa = (EditText) LdhfjhActivity.this.findViewById(R.id.hf_cacjiaoa);
			EditText hf_cbcjiaob = (EditText) LdhfjhActivity.this.findViewById(R.id.hf_cbcjiaob);
			EditText hf_czpjjiaob = (EditText) LdhfjhActivity.this.findViewById(R.id.hf_czpjjiaob);
			TextView hf_czbx = (TextView) LdhfjhActivity.this.findViewById(R.id.hf_czbx);
			TextView hf_czby = (TextView) LdhfjhActivity.this.findViewById(R.id.hf_czby);
		
			((EditText) LdhfjhActivity.this.findViewById(R.id.hf_azbx)).setText("");
			hf_azby.setText("");
			hf_bzbx.setText("");
			hf_bzby.setText("");
			hf_cacjiaoa.setText("");
			hf_cbcjiaob.setText("");
			hf_czpjjiaob.setText("");
			hf_czbx.setText("");
			hf_czby.setText("");
			
		}
	}
}
