/*
 * Menu screen. onCreate sets the title from R.string.cdjs and attaches one navigation listener to
 * each of ten buttons. Each listener starts a different activity with an explicit Intent that
 * carries no extras, and no result is expected back. Two dialog listeners are kept as fields: the
 * confirm one finishes this screen on the positive button, and the dismiss one does nothing.
 */
package com.dorsano.paobing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.tools.NiyunsuanActivity;
import com.prilenix.tools.SanjiaobianchangActivity;
import com.prilenix.tools.ZhengyunsuanActivity;
import com.prilenix.ui.activity.CommonActivity;

public class PaobingActivity extends CommonActivity {
	/**
	 * Each is an inner-class instance created along with the activity, so it holds a reference to
	 * this activity and can call finish() on it.
	 */
	DialogInterface.OnClickListener confirmExitListener = new ConfirmExitListener();
	DialogInterface.OnClickListener dismissListener = new DismissListener();
	/**
	 * The button references are assigned only in onCreate and are null before it runs.
	 */
	private View mainbutton1;
	private View mainbutton10;
	private View mainbutton2;
	private View mainbutton3;
	private View mainbutton4;
	private View mainbutton5;
	private View mainbutton6;
	private View mainbutton7;
	private View mainbutton8;
	private View mainbutton9;

	/**
	 * Each NavListener below follows the same pattern. It builds an explicit Intent from this
	 * activity to one target class and starts it, so a repeated tap opens a new instance unless
	 * the target's launch mode in the manifest says otherwise.
	 */
	class BzjxflcNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, BzjxflcActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}

	/**
	 * Only BUTTON_POSITIVE closes the screen. Negative, neutral or any other value matches no case
	 * and does nothing.
	 */
	class ConfirmExitListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			}
		}
	}

	class DdgcNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, DdgcActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}

	/**
	 * Ignores every button, so whatever the dialog does on its own is all that happens.
	 */
	class DismissListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	class LdhfjhNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, LdhfjhActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}

	/**
	 * NiyunsuanActivity, ZhengyunsuanActivity and SanjiaobianchangActivity come from
	 * com.prilenix.tools, not from this package.
	 */
	class NiyunsuanNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, NiyunsuanActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}

	class SanjiaobianchangNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, SanjiaobianchangActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}

	class ZhengyunsuanNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, ZhengyunsuanActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}

	class ZkdxNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, ZkdxActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}

	class ZljhcgNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, ZljhcgActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}

	
	class JyfsgNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, JyfsgActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}
	class JyfdgNavListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent ttd = new Intent(PaobingActivity.this, JyfdgActivity.class);
			PaobingActivity.this.startActivity(ttd);
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paobing);
		
		// Here the title comes from a string resource, while the calculation screens pass literal
		// strings to initTitleBar.
		initTitleBar(R.string.cdjs);
		// Passes a label and a status string to AppSPUtils.tongji each time the menu is created.
		AppSPUtils.tongji("测地计算", "成功");
		// Button 7 opens LdhfjhActivity and button 8 opens ZkdxActivity. Buttons 1 to 3 open
		// activities from the com.prilenix.tools package.
		mainbutton1 = findViewById(R.id.mainbutton1);
		mainbutton1.setOnClickListener(new NiyunsuanNavListener());
		mainbutton2 = findViewById(R.id.mainbutton2);
		mainbutton2.setOnClickListener(new ZhengyunsuanNavListener());
		mainbutton3 = findViewById(R.id.mainbutton3);
		mainbutton3.setOnClickListener(new SanjiaobianchangNavListener());
		// Buttons 4, 5 and 6 open DdgcActivity, BzjxflcActivity and ZljhcgActivity in this
		// package. Buttons 9 and 10 below open JyfsgActivity and JyfdgActivity.
		mainbutton4 = findViewById(R.id.mainbutton4);
		mainbutton4.setOnClickListener(new DdgcNavListener());
		mainbutton5 = findViewById(R.id.mainbutton5);
		mainbutton5.setOnClickListener(new BzjxflcNavListener());
		mainbutton6 = findViewById(R.id.mainbutton6);
		mainbutton6.setOnClickListener(new ZljhcgNavListener());
		mainbutton7 = findViewById(R.id.mainbutton7);
		mainbutton7.setOnClickListener(new LdhfjhNavListener());
		mainbutton8 = findViewById(R.id.mainbutton8);
		mainbutton8.setOnClickListener(new ZkdxNavListener());
		mainbutton9 = findViewById(R.id.mainbutton9);
		mainbutton9.setOnClickListener(new JyfsgNavListener());
		mainbutton10 = findViewById(R.id.mainbutton10);
		mainbutton10.setOnClickListener(new JyfdgNavListener());
	}
	

	

	
}
