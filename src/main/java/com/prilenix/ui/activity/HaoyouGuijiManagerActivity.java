/*
 * Lists the Target entries held in TargetManager.Haoyouguiji and lets the user open, multi-select,
 * delete or export them. A tap opens the target's details. A long press switches into a
 * multi-select mode, where taps flip per-row flags in the adapter's mChecked list and a banner
 * offers select all, clear, invert, cancel, delete and export. Delete removes the checked rows
 * from the shown list and hands them to TargetHaoyouManager.removeTarget. Export writes them to an
 * .xls file through TargetManager.wrightToExcel. The title bar's right button opens a map preview,
 * and onStart sets every listed target's type to 1.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.TargetHaoyouManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.adapter.TargetManagerListAdapter;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

public class HaoyouGuijiManagerActivity extends CommonActivity implements View.OnClickListener {

	private ListView mListView;
	/**
	 * After loadValues this points at the TargetManager.Haoyouguiji list itself, so removals made
	 * here change that shared list. After a search it holds whatever getTargetbyxingzhi returned,
	 * and delete and export then act on that list.
	 */
	private List<Target> mDataArray = null;
	private TargetManagerListAdapter mAdapter;

	private LinearLayout slectBanner;
	/**
	 * Whether taps toggle checks instead of opening details. Each change is mirrored into the
	 * adapter through setmMutiMode and into the banner's visibility.
	 */
	private boolean mMutiMode = false;
	private Button bt_selectall;
	private Button bt_cancleselectall;
	private Button bt_cancel;
	private Button bt_switchselect;
	private Button bt_delete;
	private Button bt_export;
	private LinearLayout noDataNofity;
	private EditText searchtagert;
	private Activity ctx =this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first: it creates mAdapter, and loadValues calls mAdapter.setData, which
		// would fail on a null adapter if the order were swapped.
		init();
		loadValues();
	}

	private void loadValues() {
		// The returned instance is discarded; only the static Haoyouguiji list is read on the next
		// line.
		TargetManager.getInstance();
		mDataArray = TargetManager.Haoyouguiji;
		mAdapter.setData(mDataArray);
		// An empty list shows the no-data layout in place of the ListView.
		if (mDataArray.size() == 0) {
			noDataNofity.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			noDataNofity.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		setContentView(R.layout.activity_target_list);
		initTitleBar(R.string.haoyouguiji, R.string.dituyulan, this);

		slectBanner = (LinearLayout) findViewById(R.id.slectBanner);
		bt_selectall = (Button) findViewById(R.id.bt_selectall);
		bt_cancleselectall = (Button) findViewById(R.id.bt_cancleselectall);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_switchselect = (Button) findViewById(R.id.bt_switchselect);
		bt_delete = (Button) findViewById(R.id.bt_delete);
		bt_export = (Button) findViewById(R.id.bt_export);
		searchtagert = (EditText) findViewById(R.id.searchtagert);
		// Hides the search container on this screen.
		findViewById(R.id.containsousuo).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listview);
		noDataNofity = (LinearLayout) findViewById(R.id.no_data_layout);

		// A placeholder empty list lets the adapter exist before loadValues supplies the real
		// data.
		mDataArray = new ArrayList<Target>();
		mAdapter = new TargetManagerListAdapter(this, mDataArray);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multi-select mode a tap flips only that row's flag. Otherwise the row's
				// Target is put in the bundle under "get_target" and the detail screen opens.
				if (mMutiMode) {
					if (mAdapter.isChecked(position)) {
						mAdapter.mChecked.set(position, false);
					} else {
						mAdapter.mChecked.set(position, true);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Target point = mDataArray.get(position);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("get_target", point);
					JumpManager.goToTargetDetailsActivity(ctx,mBundle);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press toggles the mode. In both directions the checks are cleared and the
				// pressed row is then set, so entering the mode starts with that row already
				// selected.
				if (!mMutiMode) {
					mMutiMode = true;
					slectBanner.setVisibility(View.VISIBLE);
				} else {
					mMutiMode = false;
					slectBanner.setVisibility(View.GONE);
				}
				mAdapter.clearCheckGroup();
				mAdapter.setmMutiMode(mMutiMode);
				mAdapter.mChecked.set(position, true);
				mAdapter.notifyDataSetChanged();
				return true;
			}
		});

		bt_selectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the data size as the bound, so mChecked must have at least as many entries
				// as mDataArray.
				for (int i = 0; i < mDataArray.size(); i++) {
					mAdapter.mChecked.set(i, true);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		bt_cancleselectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdapter.clearCheckGroup();
				mAdapter.notifyDataSetChanged();
			}
		});
		bt_switchselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inverts every flag; for example, checks [true, false, false] become [false,
				// true, true].
				for (int i = 0; i < mDataArray.size(); i++) {
					if (mAdapter.mChecked.get(i)) {
						mAdapter.mChecked.set(i, false);
					} else {
						mAdapter.mChecked.set(i, true);
					}

				}
				mAdapter.notifyDataSetChanged();

			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMutiMode = false;
				slectBanner.setVisibility(View.GONE);
				mAdapter.clearCheckGroup();
				mAdapter.setmMutiMode(mMutiMode);
				mAdapter.notifyDataSetChanged();

			}
		});
		bt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Target> targetList = new ArrayList<Target>();
				// Walks from the end so that removing index i never shifts rows not yet visited.
				// With rows 1 and 2 of 3 checked, removing 2 and then 1 works; a forward pass
				// would move row 2 to index 1 and skip it. targetList ends up in reverse list
				// order.
				for (int i = (mDataArray.size() - 1); i >= 0; i--) {
					if (mAdapter.mChecked.get(i)) {
						targetList.add(mDataArray.get(i));
						mDataArray.remove(i);
					}
				}
				// The friend-position table is only called when at least one row was checked.
				if (targetList.size() > 0) {
					TargetHaoyouManager.removeTarget(targetList);
				}
				// When deletion empties the list, leave multi-select mode and show the no-data
				// layout.
				if (mDataArray.size() == 0) {
					mMutiMode = false;
					slectBanner.setVisibility(View.GONE);
					mAdapter.setmMutiMode(mMutiMode);
					noDataNofity.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				mAdapter.clearCheckGroup();
				mAdapter.notifyDataSetChanged();

			}
		});
		bt_export.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Target> targetList = new ArrayList<Target>();
				// Checked rows are gathered last to first, so the exported rows come out in
				// reverse of the on-screen order.
				for (int i = (mDataArray.size() - 1); i >= 0; i--) {
					if (mAdapter.mChecked.get(i)) {
						targetList.add(mDataArray.get(i));
					}
				}
				String path = AppSPUtils.getFilePath(HaoyouGuijiManagerActivity.this) + "/目标库(战迹).xls";
				if (targetList.size() > 0) {
					// The toast shows the file path when wrightToExcel returns true and "导出失败"
					// otherwise.
					Toast.makeText(getApplicationContext(), TargetManager.wrightToExcel(targetList, path) ? "已导出到目录：" + path : "导出失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "未选择目标", Toast.LENGTH_LONG).show();
				}

				// Export removes nothing, so this branch runs only when the list was already
				// empty.
				if (mDataArray.size() == 0) {
					mMutiMode = false;
					slectBanner.setVisibility(View.GONE);
					mAdapter.setmMutiMode(mMutiMode);
					noDataNofity.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				// Export clears every check but leaves multi-select mode and the banner on.
				mAdapter.clearCheckGroup();
				mAdapter.notifyDataSetChanged();

			}
		});

		searchtagert.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change re-queries with the whole field text and resets all checks.
				if (AppSPUtils.readIshuiyuan()) {
					String keyword = searchtagert.getText().toString();
					mDataArray = TargetManager.getTargetbyxingzhi(keyword);
					mAdapter.setData(mDataArray);
					mAdapter.clearCheckGroup();
					mAdapter.notifyDataSetChanged();
				}else {
					// When readIshuiyuan returns false, every character typed shows this long
					// toast and the list stays as it was.
					Toast.makeText(getApplicationContext(), "您不是会员，无法使用搜索功能，请购买会员后再使用。。。", Toast.LENGTH_LONG).show();
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		findViewById(R.id.zdsk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JumpManager.goToZhaodaisuoActivity(HaoyouGuijiManagerActivity.this);

			}
		});
		// Both shortcut views are hidden right after zdsk receives its click listener.
		findViewById(R.id.zdsk).setVisibility(View.GONE);
		findViewById(R.id.ymbk).setVisibility(View.GONE);

	}

	/**
	 * The image and text variants of the title bar's right button both open the map preview.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.right_img_btn:
			case R.id.right_txt_btn:
				onRightButteonClick1();
				break;
		}
	}

	private void onRightButteonClick1() {
		JumpManager.goToHaoyouguijimapMapActivity(HaoyouGuijiManagerActivity.this);
		AppSPUtils.tongji("好友轨迹地图预览","成功");
	}
	/**
	 * Back first leaves multi-select mode and clears the checks; only a press outside that mode
	 * closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mMutiMode) {
			mMutiMode = false;
			slectBanner.setVisibility(View.GONE);
			mAdapter.clearCheckGroup();
			mAdapter.setmMutiMode(mMutiMode);
			mAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	private void onRightButteonClick() {
		JumpManager.goToSignleTargetActivity(this, null);
	}

	/**
	 * Builds a popup of fixed size 100×140 px and shows it as a dropdown below v. Any touch on the
	 * menu view, or the back or menu key, dismisses it. Each of the four entries runs its action
	 * for pos and then dismisses. The touch listener returns false, so it does not consume the
	 * event.
	 */
	private void ShowMenuForItem(View v, final int pos) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.menu_target_list, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView, 100, 140, true);// 定义弹出窗口
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.update();
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		menuView.setFocusableInTouchMode(true);
		menuView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		View[] views = new View[] { menuView.findViewById(R.id.share), menuView.findViewById(R.id.edit),
				menuView.findViewById(R.id.watch), menuView.findViewById(R.id.delete) };

		views[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTarget(pos);
				mPopupWindow.dismiss();
			}

		});
		views[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editTarget(pos);
				mPopupWindow.dismiss();
			}

		});
		views[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				watchTarget(pos);
				mPopupWindow.dismiss();
			}

		});
		views[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteTarget(pos);
				mPopupWindow.dismiss();
			}

		});

		mPopupWindow.showAsDropDown(v);
	}

	private void deleteTarget(int position) {
		// The item is read and passed to TargetManager before it is removed from the list, while
		// position still points at it.
		TargetManager.removeTarget(mDataArray.get(position));
		mDataArray.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	private void shareTarget(int position) {

	}

	private void watchTarget(int position) {
		Target target = mDataArray.get(position);
		Bundle mBundle = new Bundle();
		// show_type 1 goes with the single target under "show_points" for goToShowRouteOrTarget.
		mBundle.putInt("show_type", 1);
		mBundle.putSerializable("show_points", target);
		JumpManager.goToShowRouteOrTarget(this, mBundle);
	}

	private void editTarget(int position) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("get_target", mDataArray.get(position));
		JumpManager.goToSignleTargetActivity(this, mBundle);
	}

	private void switchCoordinateType(int type) {
		// The null check in the loop condition makes a null list, like an empty one, a no-op.
		for (int i = 0; mDataArray != null && i < mDataArray.size(); i++) {
			mDataArray.get(i).setType(type);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, after onCreate on the first one, so every listed target has type 1
		// whenever the screen becomes visible. This changes the shared objects held in
		// TargetManager.Haoyouguiji.
		switchCoordinateType(1);
	}
}
