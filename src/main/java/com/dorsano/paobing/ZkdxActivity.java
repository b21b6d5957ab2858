/*
 * Collects a starting angle, a starting point, three angles, three distances and three two-way
 * choices, and passes them to Jisuan.zkdxjisuan. It then shows the total X and Y that the call
 * leaves in CoordinateHolder, each rounded by Jisuan.roundToOneDecimal. The choices live in the
 * fields jiao1, jiao2 and jiao3, which the radio-group listeners keep in step with the checked
 * buttons, and the calculate listener reads them at click time. onCreate checks each A button
 * before attaching the listeners, which matches the fields' starting value of 1.
 */
package com.dorsano.paobing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class ZkdxActivity extends CommonActivity {
	/**
	 * Each flag is 1 when its A radio button is checked and 0 when its B button is checked.
	 * Starting at 1 matches the A buttons that onCreate checks.
	 */
	int jiao1 = 1, jiao2 = 1,jiao3 = 1;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.zkdx);
		initTitleBar("展开导线");
		AppSPUtils.tongji("展开导线", "成功");
		Button jisuan,clear ;
		jisuan = (Button) this.findViewById(R.id.zk_jisuanjieguo);
		clear = (Button) this.findViewById(R.id.zk_qingkong);

		EditText qishijiao = (EditText) findViewById(R.id.zk_qishijiao);
		EditText qishiax = (EditText) findViewById(R.id.zk_qishiax);
		EditText qishiay = (EditText) findViewById(R.id.zk_qishiay);

		EditText jiaod1 = (EditText) findViewById(R.id.zk_jiaod1);
		EditText jiaod2 = (EditText) findViewById(R.id.zk_jiaod2);
		EditText jiaod3 = (EditText) findViewById(R.id.zk_jiaod3);

		EditText azbx = (EditText) findViewById(R.id.azbx);
		EditText jld2 = (EditText) findViewById(R.id.zk_jld2);
		EditText jld3 = (EditText) findViewById(R.id.zk_jld3);

		RadioGroup rdg1 = (RadioGroup) findViewById(R.id.radioGroup1);
		RadioGroup rdg2 = (RadioGroup) findViewById(R.id.radioGroup2);
		RadioGroup rdg3 = (RadioGroup) findViewById(R.id.radioGroup3);

		RadioButton jiao1b = (RadioButton) findViewById(R.id.RadioButton1B);
		RadioButton jiao2a = (RadioButton) findViewById(R.id.radioButton2A);
		RadioButton jiao2b = (RadioButton) findViewById(R.id.radioButton2B);
		RadioButton jiao3a = (RadioButton) findViewById(R.id.radioButton3A);
		RadioButton jiao3b = (RadioButton) findViewById(R.id.radioButton3B);

		TextView zongx = (TextView) findViewById(R.id.zk_zongx);
		TextView zongy = (TextView) findViewById(R.id.zk_zongy);
		
		((RadioButton) findViewById(R.id.RadioButton1A)).setChecked(true);
		jiao2a.setChecked(true);
		jiao3a.setChecked(true);
		
		// From here on, each switch between A and B in a group rewrites that group's flag.
		rdg1.setOnCheckedChangeListener(new Jiao1CheckListener());
		rdg2.setOnCheckedChangeListener(new Jiao2CheckListener());
		rdg3.setOnCheckedChangeListener(new Jiao3CheckListener());
		
		jisuan.setOnClickListener(new CalculateClickListener());
		clear.setOnClickListener(new ClearClickListener());
	}

	/**
	 * Ends this screen with finish().
	 */
	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}

	/**
	 * Clears every text field, both totals included, but leaves the radio selections and the jiao
	 * flags as they are. The next calculation therefore reuses the last choices.
	 */
	class ClearClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			EditText qishiax = (EditText) ZkdxActivity.this.findViewById(R.id.zk_qishiax);
			EditText qishiay = (EditText) ZkdxActivity.this.findViewById(R.id.zk_qishiay);
			EditText jiaod1 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jiaod1);
			EditText jiaod2 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jiaod2);
			EditText jiaod3 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jiaod3);
			EditText azbx = (EditText) ZkdxActivity.this.findViewById(R.id.azbx);
			EditText jld2 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jld2);
			EditText jld3 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jld3);
			TextView zongx = (TextView) ZkdxActivity.this.findViewById(R.id.zk_zongx);
			TextView zongy = (TextView) ZkdxActivity.this.findViewById(R.id.zk_zongy);
			

			((EditText) ZkdxActivity.this.findViewById(R.id.zk_qishijiao)).setText("");
			qishiax.setText("");
			qishiay.setText("");
			jiaod1.setText("");
			jiaod2.setText("");
			jiaod3.setText("");
			azbx.setText("");
			jld2.setText("");
			jld3.setText("");
			zongx.setText("");
			zongy.setText("");
			
		}
	}

	class CalculateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// A single unparsable field aborts the whole calculation, and the catch clears the
			// totals.
			try {
				EditText qishiax = (EditText) ZkdxActivity.this.findViewById(R.id.zk_qishiax);
				EditText qishiay = (EditText) ZkdxActivity.this.findViewById(R.id.zk_qishiay);
				EditText jiaod1 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jiaod1);
				EditText jiaod2 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jiaod2);
				EditText jiaod3 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jiaod3);
				EditText azbx = (EditText) ZkdxActivity.this.findViewById(R.id.azbx);
				EditText jld2 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jld2);
				EditText jld3 = (EditText) ZkdxActivity.this.findViewById(R.id.zk_jld3);				
				// The result views are looked up inside the try, so the catch cannot use these
				// locals and has to find the views again by id to blank them.
				TextView zongx = (TextView) ZkdxActivity.this.findViewById(R.id.zk_zongx);
				TextView zongy = (TextView) ZkdxActivity.this.findViewById(R.id.zk_zongy);
				
				// Argument order matters: starting angle, start X, start Y, the three flags, the
				// three angles, then the three distances. The first distance is read from the
				// field with id azbx.
				Jisuan.zkdxjisuan(
						Double.valueOf(((EditText) ZkdxActivity.this.findViewById(R.id.zk_qishijiao)).getText().toString()),
						Double.valueOf(qishiax.getText().toString()), Double.valueOf(qishiay.getText().toString()), 
						jiao1, jiao2, jiao3,
						Double.valueOf(jiaod1.getText().toString()), Double.valueOf(jiaod2.getText().toString()), Double.valueOf(jiaod3.getText().toString()), 
						Double.valueOf(azbx.getText().toString()), Double.valueOf(jld2.getText().toString()), Double.valueOf(jld3.getText().toString())
						);
				// The totals come from CoordinateHolder, which the call above fills. If that call
				// throws, control jumps to the catch and these lines do not run, so values from an
				// earlier run are not shown.
				zongx.setText(String.valueOf(Jisuan.roundToOneDecimal(CoordinateHolder.getX())));
				zongy.setText(String.valueOf(Jisuan.roundToOneDecimal(CoordinateHolder.getY())));
			} catch (Exception e) {
				((TextView) ZkdxActivity.this.findViewById(R.id.zk_zongx)).setText("");
				((TextView) ZkdxActivity.this.findViewById(R.id.zk_zongy)).setText("");
			}
		}
	}

	/**
	 * Maps the checked id to jiao1: RadioButton1A gives 1 and RadioButton1B gives 0. Any other id,
	 * such as -1 when the group is cleared, leaves jiao1 unchanged.
	 */
	class Jiao1CheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton jiao1b = (RadioButton) ZkdxActivity.this
					.findViewById(R.id.RadioButton1B);

			RadioButton jiao1a = (RadioButton) ZkdxActivity.this
					.findViewById(R.id.RadioButton1A);

			if (jiao1a.getId() == checkedId)
				jiao1 = 1;

			if (jiao1b.getId() == checkedId)
				jiao1 = 0;
		}
	}

	/**
	 * Same mapping for the second group and jiao2, using radioButton2A and radioButton2B.
	 */
	class Jiao2CheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton jiao2b = (RadioButton) ZkdxActivity.this
					.findViewById(R.id.radioButton2B);

			RadioButton jiao2a = (RadioButton) ZkdxActivity.this
					.findViewById(R.id.radioButton2A);

			if (jiao2a.getId() == checkedId)
				jiao2 = 1;

			if (jiao2b.getId() == checkedId)
				jiao2 = 0;
		}
	}

	/**
	 * Same mapping for the third group and jiao3, using radioButton3A and radioButton3B.
	 */
	class Jiao3CheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton jiao3b = (RadioButton) ZkdxActivity.this
					.findViewById(R.id.radioButton3B);

			RadioButton jiao3a = (RadioButton) ZkdxActivity.this
					.findViewById(R.id.radioButton3A);

			if (jiao3a.getId() == checkedId)
				jiao3 = 1;

			if (jiao3b.getId() == checkedId)
				jiao3 = 0;
		}
	}

}
