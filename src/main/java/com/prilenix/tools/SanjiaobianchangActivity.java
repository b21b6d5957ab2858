/*
 * Solves a triangle from the angles at A and B and the side AB. onclick reads the three numbers
 * and the unit choice, builds a Sanjiaoyunsuan and writes the angle C and the sides BC and AC into
 * three output fields. No focus listener is registered here.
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

public class SanjiaobianchangActivity extends CommonActivity {
	private EditText etfangxiangA;
	private EditText etfangxiangB;
	private EditText etjuliAB;
	private EditText etjC;
	private EditText etjuliBC;
	private EditText etjuliAC;
	private RadioButton duButton;
	private RadioButton miweiButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_sanjiaobianchang);
		initTitleBar(R.string.sjbc);
		etfangxiangA = (EditText) this.findViewById(R.id.etfangxiangA);
		etfangxiangB = (EditText) this.findViewById(R.id.etfangxiangB);
		etjuliAB = (EditText) this.findViewById(R.id.etjuliAB);
		etjC = (EditText) this.findViewById(R.id.etjC);
		etjuliBC = (EditText) this.findViewById(R.id.etjuliBC);
		etjuliAC = (EditText) this.findViewById(R.id.etjuliAC);
		duButton = (RadioButton) this.findViewById(R.id.rbdu);
		miweiButton = (RadioButton) this.findViewById(R.id.rbmiwei);

	}

	public void onclick(View v) {
		try {
			Sanjiaoyunsuan yunsuan;
			// The unit code comes from Niyunsuan's constants, while Sanjiaoyunsuan compares it
			// with its own Fangxiang_Du and Fangxiang_Miwei, so both pairs must hold equal values
			// for the choice to take effect.
			int fangxiangtype = Niyunsuan.Fangxiang_Du;
			if (miweiButton.isChecked() == true) {
				fangxiangtype = Niyunsuan.Fangxiang_Miwei;
			}
			// The arguments are angle A, angle B, side AB and the unit code; a parse failure skips
			// all three outputs.
			yunsuan = new Sanjiaoyunsuan(Double.parseDouble(etfangxiangA
					.getText().toString()), Double.parseDouble(etfangxiangB
					.getText().toString()), Double.parseDouble(etjuliAB
					.getText().toString()), fangxiangtype);
			// The values are shown unrounded, using Double.toString.
			etjC.setText(yunsuan.getC() + "");
			etjuliBC.setText(yunsuan.getBC() + "");
			etjuliAC.setText(yunsuan.getAC() + "");

			// The log records AB, AC and BC separated by two spaces; it does not include the angle
			// C.
			AppSPUtils.tongji("三角边长计算",yunsuan.getAB()
					+ "  "
					+ yunsuan.getAC()
					+ "  " + yunsuan.getBC());
		} catch (Exception e) {
			// This message is shown for any exception, not only for empty input.
			Toast.makeText(this.getApplicationContext(), "输入不能为空！",
					Toast.LENGTH_SHORT).show();
		}
	}

}
