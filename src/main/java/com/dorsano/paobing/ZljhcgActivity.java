/*
 * Runs one calculation screen: it reads seven numeric inputs, passes them to Jisuan.zljhcg, and
 * then fills six result views. Each result is read back from static fields of Jisuan (gmzbfwj,
 * gmjl, xcz, ycz) and from CoordinateHolder, and is passed through Jisuan.roundToOneDecimal before
 * display. The clear button empties every input and output view.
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

//整理交会成果
public class ZljhcgActivity extends CommonActivity {


	/**
	 * setContentView must run before the findViewById calls, or they return null and registering
	 * the listeners throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zljhcg);
		initTitleBar("整理交会成果");
		AppSPUtils.tongji("整理交会成果", "成功");
		Button qingkong = (Button) findViewById(R.id.qingkong);
		Button jisuanjieguo = (Button) findViewById(R.id.jisuanjieguo);
		jisuanjieguo.setOnClickListener(new ZljhcgCalculateListener());
		qingkong.setOnClickListener(new ZljhcgClearListener());
	}

	/**
	 * Looks up the views again on each click, so it always uses the text the fields hold at that
	 * moment.
	 */
	class ZljhcgCalculateListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			EditText fzfh = (EditText) findViewById(R.id.fzfh);
			EditText jxc = (EditText) findViewById(R.id.jxc);
			EditText zgfh = (EditText) findViewById(R.id.zgfh);
			EditText ygfh = (EditText) findViewById(R.id.ygfh);
			EditText gcsx = (EditText) findViewById(R.id.gcsx);
			EditText gcsy = (EditText) findViewById(R.id.gcsy);
			TextView mbzbx = (TextView) findViewById(R.id.mbzbx);
			TextView mbzby = (TextView) findViewById(R.id.mbzby);
			TextView gmjl = (TextView) findViewById(R.id.gmjl);
			TextView gmzbfwj = (TextView) findViewById(R.id.gmzbfwj);
			TextView mgczx = (TextView) findViewById(R.id.mgczx);
			TextView mgczy = (TextView) findViewById(R.id.mgczy);
			// Every field must parse as a Double. An empty or non-numeric entry throws before
			// Jisuan.zljhcg runs, and the catch clears all six result views.
			try {
				Double dmgcsx = Double.valueOf(gcsx.getText().toString());
				Double dmgcsy = Double.valueOf(gcsy.getText().toString());
				Double djzsx = Double.valueOf(((EditText) findViewById(R.id.jzsx)).getText().toString());
				Double dfzfh = Double.valueOf(fzfh.getText().toString());
				Double djxc = Double.valueOf(jxc.getText().toString());
				Double dzgfh = Double.valueOf(zgfh.getText().toString());
				Double dygfh = Double.valueOf(ygfh.getText().toString());
				// Any return value is ignored, because the results are read afterwards from
				// Jisuan's static fields and CoordinateHolder, so this call must come before those
				// reads.
				Jisuan.zljhcg(dmgcsx, dmgcsy, djzsx, dfzfh, djxc, dzgfh, dygfh);
				gmzbfwj.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.gmzbfwj)));
				gmjl.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.gmjl)));

				mgczx.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.xcz)));
				mgczy.setText(String.valueOf(Jisuan.roundToOneDecimal(Jisuan.ycz)));
				
				mbzbx.setText(String.valueOf(Jisuan.roundToOneDecimal(CoordinateHolder.getX())));
				mbzby.setText(String.valueOf(Jisuan.roundToOneDecimal(CoordinateHolder.getY())));
			} catch (Exception e) {
				gmzbfwj.setText("");
				gmjl.setText("");
				mgczx.setText("");
				mgczy.setText("");
				mbzbx.setText("");
				mbzby.setText("");
			}
		}
	}

	/**
	 * Empties all seven inputs and six outputs but leaves the values held in Jisuan and
	 * CoordinateHolder untouched.
	 */
	class ZljhcgClearListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			EditText fzfh = (EditText) findViewById(R.id.fzfh);
			EditText jxc = (EditText) findViewById(R.id.jxc);
			EditText zgfh = (EditText) findViewById(R.id.zgfh);
			EditText ygfh = (EditText) findViewById(R.id.ygfh);
			EditText gcsx = (EditText) findViewById(R.id.gcsx);
			EditText gcsy = (EditText) findViewById(R.id.gcsy);
			EditText jzsx = (EditText) findViewById(R.id.jzsx);
			TextView mbzbx = (TextView) findViewById(R.id.mbzbx);
			TextView mbzby = (TextView) findViewById(R.id.mbzby);
			TextView gmjl = (TextView) findViewById(R.id.gmjl);
			TextView gmzbfwj = (TextView) findViewById(R.id.gmzbfwj);
			TextView mgczx = (TextView) findViewById(R.id.mgczx);
			TextView mgczy = (TextView) findViewById(R.id.mgczy);
			jzsx.setText("");
			fzfh.setText("");
			jxc.setText("");
			zgfh.setText("");
			ygfh.setText("");
			gcsx.setText("");
			gcsy.setText("");
			mbzbx.setText("");
			mbzby.setText("");
			gmjl.setText("");
			gmzbfwj.setText("");
			mgczx.setText("");
			mgczy.setText("");
		}
	}

	class ZljhcgCloseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ZljhcgActivity.this.finish();
		}
	}
}
