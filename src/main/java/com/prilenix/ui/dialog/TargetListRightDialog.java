/*
 * Activity used as a two-entry menu. The first entry opens the single-target screen through
 * JumpManager, and the second only closes the menu. Any click, any touch that reaches the activity
 * and any key press finish it.
 */
package com.prilenix.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsano.R;
import com.prilenix.common.jump.JumpManager;

public class TargetListRightDialog extends Activity implements View.OnClickListener {

	private LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.target_list_right_dialog);
		
		// The same field is reused for both entries, since only the listener registration matters.
		layout = (LinearLayout)findViewById(R.id.menu_item_1);
		layout.setOnClickListener(this);
		layout = (LinearLayout)findViewById(R.id.menu_item_2);
		layout.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a menu entry closes the menu.
		finish();
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press finishes the activity before the default key handling runs.
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.menu_item_1:
			JumpManager.goToSignleTargetActivity(this, null);
			break;
		case R.id.menu_item_2:
			break;
		}
		finish();
		
	}
}
