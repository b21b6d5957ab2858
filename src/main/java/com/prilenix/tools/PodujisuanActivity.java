/*
 * Computes the distance, direction and slope between two points, each given as two coordinates and
 * a height. onclick parses six fields in a fixed order and passes them to the AngelMeasure
 * constructor. It then reads the public fields juli, fangweidu, fangweimiwei, podudu and
 * podumiwei; the degree values are rounded for display, while the distance and mil values are
 * shown as they are. A shared focus listener highlights one divider for the start coordinates and
 * one for the end coordinates.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;
import com.prilenix.ui.map.AngelMeasure;

import java.text.DecimalFormat;

public class PodujisuanActivity extends CommonActivity {
	private EditText qidianheng;
	private EditText qidianzong;
	private EditText qidiangao;
	private EditText zhongdianheng;
	private EditText zhongdianzong;
	private EditText zhongdiangao;
	private EditText juli;
	private EditText fangxiang;
	private EditText podu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_podujisuan);
		initTitleBar("坡度计算");
		// The first start field and the first end field are bound to the ids hyhuhao and
		// hyxinming, and the focus listener tests those same ids, so a layout id change must be
		// made in both places.
		qidianheng = (EditText) this.findViewById(R.id.hyhuhao);
		qidianzong = (EditText) this.findViewById(R.id.qidianzong);
		qidiangao = (EditText) this.findViewById(R.id.qidiangao);
		zhongdianheng = (EditText) this.findViewById(R.id.hyxinming);
		zhongdianzong = (EditText) this.findViewById(R.id.zhongdianzong);
		zhongdiangao = (EditText) this.findViewById(R.id.zhongdiangao);
		juli = (EditText) this.findViewById(R.id.zhongdianjuli);
		fangxiang = (EditText) this.findViewById(R.id.zhongdianfangxiang);
		podu = (EditText) this.findViewById(R.id.zhongdianpodu);
		// The two height fields get no listener, so focusing them leaves both dividers unchanged.
		qidianheng.setOnFocusChangeListener(xianbianlv);
		qidianzong.setOnFocusChangeListener(xianbianlv);
		zhongdianheng.setOnFocusChangeListener(xianbianlv);
		zhongdianzong.setOnFocusChangeListener(xianbianlv);
	}

	View.OnFocusChangeListener xianbianlv = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			View qidianxianbian = PodujisuanActivity.this
					.findViewById(R.id.xianqdzb);
			View zhongdianxianbian = PodujisuanActivity.this
					.findViewById(R.id.xianzdzb);
			if ((v.getId() == R.id.hyhuhao)
					| (v.getId() == R.id.qidianzong)) {
				if (hasFocus) {
					qidianxianbian
							.setBackgroundResource(R.color.tool_line_green);
				} else {
					qidianxianbian
					.setBackgroundResource(R.color.common_line);
				}
			}
			if ((v.getId() == R.id.hyxinming)
					| (v.getId() == R.id.zhongdianzong)) {
				if (hasFocus) {
					zhongdianxianbian
							.setBackgroundResource(R.color.tool_line_green);
				} else {
					zhongdianxianbian
							.setBackgroundResource(R.color.common_line);
				}
			}
		}
	};

	public void onclick(View v) {
		try {
			AngelMeasure angelMeasure;
			// The pattern keeps at most two fraction digits and drops trailing zeros: 12.3456
			// shows as "12.35" and 5.0 as "5".
			DecimalFormat df = new DecimalFormat("###.##");
			// The arguments are the start fields, then the end fields, each as first coordinate,
			// second coordinate, height; a parse failure in any of the six skips every output.
			angelMeasure = new AngelMeasure(Double.parseDouble(qidianheng
					.getText().toString()), Double.parseDouble(qidianzong
					.getText().toString()), Double.parseDouble(qidiangao
					.getText().toString()), Double.parseDouble(zhongdianheng
					.getText().toString()), Double.parseDouble(zhongdianzong
					.getText().toString()), Double.parseDouble(zhongdiangao
					.getText().toString()));
			// The distance is not formatted, so it appears with full Double.toString precision.
			juli.setText(angelMeasure.juli + "米");
			fangxiang.setText(df.format(angelMeasure.fangweidu) + "度    "
					+ angelMeasure.fangweimiwei + "密位");
			podu.setText(df.format(angelMeasure.podudu) + "度    "
					+ angelMeasure.podumiwei + "密位");

			AppSPUtils
			.tongji(
					"坡度计算",
					df.format(angelMeasure.podudu) + "度    " + angelMeasure.podumiwei + "密位");
		} catch (Exception e) {
			// This message is shown for any exception, not only for empty fields.
			Toast.makeText(this.getApplicationContext(), "输入不能为空！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
