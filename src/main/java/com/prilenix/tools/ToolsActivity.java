/*
 * Acts as a menu screen. onclick maps the id of the clicked view to one of twelve tool screens and
 * starts it with an explicit intent, and ids not listed do nothing.
 */
package com.prilenix.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorsano.R;
import com.dorsano.paobing.PaobingActivity;
import com.prilenix.ui.activity.CommonActivity;

public class ToolsActivity extends CommonActivity {
	/**
	 * This one field is reused by every case, so only the most recent intent is kept after a
	 * click.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);
		initTitleBar(R.string.tools);
	}

	/**
	 * Each case builds its intent from the application context and attaches no extras before
	 * starting it from this activity.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.QmToKj:
			intent = new Intent(getApplicationContext(),
					QiumiantokongjianActivity.class);
			startActivity(intent);
			break;
		case R.id.KjToQm:
			intent = new Intent(getApplicationContext(),
					Kongjiantoqiumian.class);
			startActivity(intent);
			break;
		case R.id.gstyns:
			intent = new Intent(getApplicationContext(),
					GaositouyingnisuanActivity.class);
			startActivity(intent);
			break;
		case R.id.gstyzs:
			intent = new Intent(getApplicationContext(),
					GaositouyingzhengsuanActivity.class);
			startActivity(intent);
			break;
		case R.id.pdjs:
			intent = new Intent(getApplicationContext(),
					PodujisuanActivity.class);
			startActivity(intent);
			break;

		case R.id.sjbc:
			intent = new Intent(getApplicationContext(),
					SanjiaobianchangActivity.class);
			startActivity(intent);
			break;
		case R.id.tsjs:
			intent = new Intent(getApplicationContext(),
					tongshijisuanActivity.class);
			startActivity(intent);
			break;
		case R.id.UserToWgs84:
			intent = new Intent(getApplicationContext(),
					Usertowgs84Activity.class);
			startActivity(intent);
			break;
		case R.id.Wgs84ToUser:
			intent = new Intent(getApplicationContext(),
					Wgs84touserActivity.class);
			startActivity(intent);
			break;
		// The id zbnys opens ZhengyunsuanActivity and zbzys opens NiyunsuanActivity, and that
		// pairing must be kept if the menu ids change.
		case R.id.zbnys:
			intent = new Intent(getApplicationContext(),
					ZhengyunsuanActivity.class);
			startActivity(intent);
			break;
		case R.id.zbzys:
			intent = new Intent(getApplicationContext(),
					NiyunsuanActivity.class);
			startActivity(intent);
			break;
		case R.id.cdjs:
			intent = new Intent(getApplicationContext(), PaobingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
