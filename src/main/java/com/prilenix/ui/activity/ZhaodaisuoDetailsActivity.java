package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorsano.R;

/**
 * 招待所详情: the cloud-target detail screen, whose layout activity_zhaodaisuo_details was made for
 * guest houses, with its own title and the dial button shown. Reads the Target under "get_target".
 */
public class ZhaodaisuoDetailsActivity extends YunmubiaoDetailsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the parent's onCreate, so this title and the visible dial button override the
		// parent's.
		initTitleBar("招待所详情");
		findViewById(R.id.callcontainer).setVisibility(View.VISIBLE);
	}
}
