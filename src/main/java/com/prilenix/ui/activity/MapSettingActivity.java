/*
 * Settings screen for the map: sets its layout and title, then finds five entry rows and attaches
 * one shared click listener to all of them. setContentView runs before initView because
 * findViewById searches the layout that has been set.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorsano.R;

/**
 * 地图设置
 */

public class MapSettingActivity extends CommonActivity {

	private View updateView, offlineView, myRoutesView, saoYiSaoView, feedBackView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_setting);
		initTitleBar(R.string.map_setting);
		initView();
	}

	/**
	 * init views
	 */
	private void initView() {
		updateView = findViewById(R.id.layout_update);
		offlineView = findViewById(R.id.layout_offlive_map);
		myRoutesView = findViewById(R.id.layout_route_entry);
		saoYiSaoView = findViewById(R.id.layout_sao_yi_sao);
		feedBackView = findViewById(R.id.layout_feedback);

		updateView.setOnClickListener(mClickListener);
		offlineView.setOnClickListener(mClickListener);
		myRoutesView.setOnClickListener(mClickListener);
		saoYiSaoView.setOnClickListener(mClickListener);
		feedBackView.setOnClickListener(mClickListener);

	}

	/**
	 * One listener object serves all five rows; it tells them apart by the clicked view's id in
	 * the switch.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
}
