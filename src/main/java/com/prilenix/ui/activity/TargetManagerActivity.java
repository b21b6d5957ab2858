/*
 * Lists the stored targets and lets the user open one, or long-press into a multi-select mode
 * whose banner buttons select all, clear, invert, delete or export the checked targets. mDataArray
 * holds the targets on screen and is handed to mAdapter, and the handlers read and write the
 * adapter's mChecked flags by the same positions. mMutiMode lives here, and every change to it is
 * copied into the adapter and into the banner's visibility. onCreate only builds the views;
 * onStart reloads from TargetManager each time the screen becomes visible, so returning from the
 * add, edit or detail screens shows fresh data. A search box, a title-bar menu and two shortcut
 * views add filtering and routes to other target sources.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.dialog.ManuStringListWindow.IManuStringListWindowListener;
import com.prilenix.ui.adapter.TargetManagerListAdapter;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 显示目标列表Activity
 * 
 */
public class TargetManagerActivity extends CommonActivity implements OnClickListener
{
	// UI控件
	private ListView mListView;
	/**
	 * Empty-state layout, shown in place of the list whenever there are no targets.
	 */
	private LinearLayout noDataNofity;
	private EditText searchtagert;
	// 数据及适配器
	private List<Target> mDataArray = null;
	/**
	 * Its mChecked flags are indexed in step with mDataArray, so any change to the list must be
	 * followed by clearing or resetting them.
	 */
	private TargetManagerListAdapter mAdapter;

	/**
	 * Bar of multi-select buttons, visible only while mMutiMode is true.
	 */
	private LinearLayout slectBanner;
	private Button bt_selectall;
	private Button bt_cancleselectall;
	private Button bt_cancel;
	private Button bt_switchselect;
	private Button bt_delete;
	private Button bt_export;

	private boolean mMutiMode = false;// 是否为多选模式

	/**
	 * Refers to the activity from inside anonymous listeners, where this would be the listener.
	 */
	private Activity ctx = this;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Replaces mDataArray with the list from TargetManager, gives it to the adapter and swaps the
	 * empty layout and the list; with zero targets the empty layout is VISIBLE and the list GONE.
	 */
	private void loadValues()
	{
		mDataArray = TargetManager.getAllTarget();
		mAdapter.setData(mDataArray);
		if (mDataArray.size() == 0)
		{
			this.noDataNofity.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else
		{
			this.noDataNofity.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	private void init()
	{
		initViews();
	}

	private void initViews()
	{
		// 设置Layout
		setContentView(R.layout.activity_target_list);
		// 设置标题栏
		initTitleBar(R.string.target_manager, R.string.target_add, this);
		slectBanner = (LinearLayout) findViewById(R.id.slectBanner);
		bt_selectall = (Button) findViewById(R.id.bt_selectall);
		bt_cancleselectall = (Button) findViewById(R.id.bt_cancleselectall);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_switchselect = (Button) findViewById(R.id.bt_switchselect);
		bt_delete = (Button) findViewById(R.id.bt_delete);
		bt_export = (Button) findViewById(R.id.bt_export);
		searchtagert = (EditText) findViewById(R.id.searchtagert);

		// 设置界面
		mListView = (ListView) findViewById(R.id.listview);
		noDataNofity = (LinearLayout) findViewById(R.id.no_data_layout);
		// 初始化adapter数据
		mDataArray = new ArrayList<Target>();
		mAdapter = new TargetManagerListAdapter(this, mDataArray);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// In multi-select a tap only flips this row's check flag; outside it the tap opens
				// the detail screen.
				if (mMutiMode)
				{
					if (mAdapter.isChecked(position))
					{
						mAdapter.mChecked.set(position, false);
					}
					else
					{
						mAdapter.mChecked.set(position, true);
					}
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					Target mTarget = mDataArray.get(position);
					Bundle bundle = new Bundle();
					// The detail screen receives the target serialized under "get_target", the
					// same key editTarget uses.
					bundle.putSerializable("get_target", mTarget);
					JumpManager.goToTargetDetailsActivity(ctx, bundle);
				}
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Long press toggles multi-select; either way the checks are cleared first and
				// then the pressed row is marked, so entering the mode starts with that row
				// selected.
				if (!mMutiMode)
				{
					mMutiMode = true;
					slectBanner.setVisibility(View.VISIBLE);
				}
				else
				{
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
		// 全选
		bt_selectall.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Marks every index from 0 to size-1 as checked.
				for (int i = 0; i < mDataArray.size(); i++)
				{
					mAdapter.mChecked.set(i, true);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// 取消全选
		bt_cancleselectall.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mAdapter.clearCheckGroup();
				mAdapter.notifyDataSetChanged();
			}
		});
		// 反选
		bt_switchselect.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Flips each flag, e.g. [true, false, false] becomes [false, true, true].
				for (int i = 0; i < mDataArray.size(); i++)
				{
					if (mAdapter.mChecked.get(i))
					{
						mAdapter.mChecked.set(i, false);
					}
					else
					{
						mAdapter.mChecked.set(i, true);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// 取消
		bt_cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Leaves multi-select the same way the back key does: banner hidden, checks
				// cleared, adapter out of the mode.
				mMutiMode = false;
				slectBanner.setVisibility(View.GONE);
				mAdapter.clearCheckGroup();
				mAdapter.setmMutiMode(mMutiMode);
				mAdapter.notifyDataSetChanged();
			}
		});
		// 删除
		bt_delete.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				List<Target> mDataList = new ArrayList<Target>();
				// Walks from the end so remove(i) never shifts an index not yet visited; with
				// positions 1 and 3 checked in five items, removing 3 first leaves item 1 where it
				// was.
				for (int i = mDataArray.size() - 1; i >= 0; i--)
				{
					if (mAdapter.mChecked.get(i))
					{

						mDataList.add(mDataArray.get(i));
						mDataArray.remove(i);
					}
				}
				if (mDataList.size() > 0)
				{
					// Storage is updated once, with all removed targets, and only when at least
					// one was checked.
					TargetManager.removeTarget(mDataList);
				}
				// Once the list is empty the mode is left and the empty layout replaces the list.
				if (mDataArray.size() == 0)
				{
					mMutiMode = false;
					slectBanner.setVisibility(View.GONE);
					mAdapter.setmMutiMode(mMutiMode);
					noDataNofity.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				// Flags are cleared because they still follow the positions from before the
				// removals.
				mAdapter.clearCheckGroup();
				mAdapter.notifyDataSetChanged();
			}
		});
		// 导出
		bt_export.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				List<Target> mDataList = new ArrayList<Target>();
				// Collects checked targets from the last position down, so mDataList holds them in
				// reverse display order.
				for (int i = mDataArray.size() - 1; i >= 0; i--)
				{
					if (mAdapter.mChecked.get(i))
					{
						mDataList.add(mDataArray.get(i));
					}
				}
				// The file name is fixed, so each export goes to the same path under the directory
				// from AppSPUtils.getFilePath.
				String savepath = AppSPUtils.getFilePath(TargetManagerActivity.this) + "/目标库(战迹).xls";
				if (mDataList.size() > 0)
				{
					// The toast shows the path when wrightToExcel returns true and the failure
					// text otherwise.
					Toast.makeText(getApplicationContext(), TargetManager.wrightToExcel(mDataList, savepath) ? "已导出到目录：" + savepath : "导出失败", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "未选择目标", Toast.LENGTH_LONG).show();
				}
				// Export removes nothing, so this branch runs only if the list was already empty.
				if (mDataArray.size() == 0)
				{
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
		searchtagert.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Runs on every text change; when readIshuiyuan is false only a toast appears and
				// the list is left as is.
				if (AppSPUtils.readIshuiyuan())
				{
					String key = searchtagert.getText().toString();
					// The search result replaces mDataArray, so later taps, deletes and exports
					// act on the filtered list, and the checks are cleared to match its new
					// positions.
					mDataArray = TargetManager.getTargetbyxingzhi(key);
					mAdapter.setData(mDataArray);
					mAdapter.clearCheckGroup();
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "您不是会员，无法使用搜索功能，请购买会员后再使用。。。", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		// These two views open the same screens as the matching entries of the title-bar menu.
		this.findViewById(R.id.zdsk).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				JumpManager.goToZhaodaisuoActivity(TargetManagerActivity.this);
			}
		});
		this.findViewById(R.id.ymbk).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				JumpManager.goToYunmubiaoActivity(TargetManagerActivity.this);
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		// Both the image and the text variant of the title bar's right button open the add menu.
		case R.id.right_img_btn:
		case R.id.right_txt_btn:
			onRightButteonClick1();
			break;
		default:
			break;
		}

	}

	private void onRightButteonClick1()
	{
		// The menu reports the chosen string id, and the switch below maps each of the three ids
		// to its screen.
		showManuStringListWindow(new int[]
		{ R.string.add_target_shoudong, R.string.add_target_zhaodaisuo, R.string.yunmubiaoku },
		        new IManuStringListWindowListener()
		        {
			        @Override
			        public void onClick(int strID)
			        {
				        switch (strID)
				        {
				        case R.string.add_target_zhaodaisuo:
					        JumpManager.goToZhaodaisuoActivity(TargetManagerActivity.this);
					        break;
				        case R.string.add_target_shoudong:
					        onRightButteonClick();
					        break;
				        case R.string.yunmubiaoku:
					        JumpManager.goToYunmubiaoActivity(TargetManagerActivity.this);
					        break;
				        }
			        }
		        });
	}

	@Override
	public void onBackPressed()
	{

		// In multi-select, back only leaves the mode; otherwise it closes the activity.
		if (mMutiMode)
		{
			mMutiMode = false;
			slectBanner.setVisibility(View.GONE);
			mAdapter.clearCheckGroup();
			mAdapter.setmMutiMode(mMutiMode);
			mAdapter.notifyDataSetChanged();

		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * 添加目标
	 */
	private void onRightButteonClick()
	{
		// A null bundle opens the single-target screen with no target, for adding; editTarget
		// passes an existing one.
		JumpManager.goToSignleTargetActivity(this, null);
	}

	/**
	 * Builds a 100x140 focusable popup with share, edit, watch and delete entries; each acts on
	 * pos and then dismisses it, and it is anchored below root.
	 */
	private void ShowMenuForItem(View root, final int pos)
	{
		// 加载菜单
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = mLayoutInflater.inflate(R.layout.menu_target_list, null);
		final PopupWindow mPopupWindow;
		// 创建一个PopuWidow对象
		mPopupWindow = new PopupWindow(parent, 100, 140, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.update();
		parent.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false after dismissing lets the touch still reach the entry buttons.
				if (mPopupWindow != null && mPopupWindow.isShowing())
				{
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		// Lets the content view take focus so the key listener below receives the menu and back
		// keys.
		parent.setFocusableInTouchMode(true);
		parent.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				        && mPopupWindow.isShowing())
				{
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		// The order here fixes which action each index gets below.
		View[] views =
		{ parent.findViewById(R.id.share), parent.findViewById(R.id.edit), parent.findViewById(R.id.watch),
		        parent.findViewById(R.id.delete), };

		views[0].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareTarget(pos);
				mPopupWindow.dismiss();
			}
		});
		views[1].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editTarget(pos);
				mPopupWindow.dismiss();
			}
		});
		views[2].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				watchTarget(pos);
				mPopupWindow.dismiss();
			}
		});
		views[3].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteTarget(pos);
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.showAsDropDown(root);
	}

	@SuppressWarnings("unused")
	private void shareTarget(int pos)
	{
	}

	private void deleteTarget(int pos)
	{
		// Removes by position from both storage and the list, so pos must still be a valid index
		// in mDataArray.
		TargetManager.removeTarget(mDataArray.get(pos));
		mDataArray.remove(pos);
		mAdapter.notifyDataSetChanged();
	}

	private void watchTarget(int pos)
	{
		Target target = mDataArray.get(pos);
		Bundle bundle = new Bundle();
		// The display screen gets show_type 1 with the target under "show_points".
		bundle.putInt("show_type", 1);
		bundle.putSerializable("show_points", target);
		JumpManager.goToShowRouteOrTarget(TargetManagerActivity.this, bundle);
	}

	private void editTarget(int pos)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("get_target", mDataArray.get(pos));
		JumpManager.goToSignleTargetActivity(this, bundle);
	}

	/**
	 * 切换全部目标的坐标系类型
	 */
	private void switchCoordinateType(int type)
	{
		if (mDataArray == null)
		{
			return;
		}
		for (int i = 0; i < mDataArray.size(); i++)
		{
			mDataArray.get(i).setType(type);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Each start clears the data, reloads it, forces type 1 on all targets and redraws.
		mDataArray.clear();
		loadValues();
		switchCoordinateType(1);
		mAdapter.notifyDataSetChanged();
	}
}
