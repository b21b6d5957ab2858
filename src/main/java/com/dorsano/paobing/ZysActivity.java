/*
 * Runs a second calculation screen: four numeric inputs go to Jisuan.zysjisuan, and four outputs
 * are filled from Jisuan.xcz, Jisuan.ycz and CoordinateHolder, each rounded by
 * Jisuan.roundToOneDecimal. ZljhcgActivity reads the same static fields, so whichever screen
 * calculated last decides what they hold. Separate buttons clear the form and close the screen.
 */
package com.dorsano.paobing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.ui.activity.CommonActivity;

public class ZysActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zys);
		Button qingkong = (Button) findViewById(R.id.z_qingkong);
		Button fanhui = (Button) findViewById(R.id.z_fanhui);
		Button jisuanjieguo = (Button) findViewById(R.id.z_jisuanjieguo);
		jisuanjieguo.setOnClickListener(new ZysCalculateListener());
		qingkong.setOnClickListener(new ZysClearListener());
		fanhui.setOnClickListener(new ZysCloseListener());
	}

	class ZysCalculateListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TextView z_zbcx = (TextView) findViewById(R.id.z_zbcx);
			TextView z_zbcy = (TextView) findViewById(R.id.z_zbcy);
			TextView z_bzbx = (TextView) findViewById(R.id.z_bzbx);
			TextView z_bzby = (TextView) findViewById(R.id.z_bzby);
			// If any input fails to parse, the empty catch leaves the four outputs showing
			// whatever they held before the click.
			try {
				Double x1 = Double.valueOf(((EditText) findViewById(R.id.z_azbx)).getText().toString());
				Double x2 = Double.valueOf(((EditText) findViewById(R.id.z_azby)).getText().toString());
				Double x3 = Double.valueOf(((EditText) findViewById(R.id.z_dab)).getText().toString());
				Double x4 = Double.valueOf(((EditText) findViewById(R.id.z_abfw)).getText().toString());
				// The four output lines below read state that this call leaves behind, so they
				// must stay after it.
				Jisuan.zysjisuan(x1, x2, x3, x4);
				z_zbcx.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.xcz)));
				z_zbcy.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.ycz)));

				z_bzbx.setText(String.valueOf(Jisuan.roundToOneDecimal(CoordinateHolder.getX())));
				z_bzby.setText(String.valueOf(Jisuan.roundToOneDecimal(CoordinateHolder.getY())));
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Clears only the views and does not reset Jisuan or CoordinateHolder.
	 */
	class ZysClearListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			EditText z_azbx = (EditText) findViewById(R.id.z_azbx);
			EditText z_azby = (EditText) findViewById(R.id.z_azby);
			EditText z_dab = (EditText) findViewById(R.id.z_dab);
			EditText z_abfw = (EditText) findViewById(R.id.z_abfw);
			TextView z_zbcx = (TextView) findViewById(R.id.z_zbcx);
			TextView z_zbcy = (TextView) findViewById(R.id.z_zbcy);
			TextView z_bzbx = (TextView) findViewById(R.id.z_bzbx);
			TextView z_bzby = (TextView) findViewById(R.id.z_bzby);
			z_azbx.setText("");
			z_azby.setText("");
			z_dab.setText("");
			z_abfw.setText("");
			z_zbcx.setText("");
			z_zbcy.setText("");
			z_bzbx.setText("");
			z_bzby.setText("");
		}
	}

	/**
	 * Finishing the activity returns to the screen that started it.
	 */
	class ZysCloseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ZysActivity.this.finish();
		}
	}
}
