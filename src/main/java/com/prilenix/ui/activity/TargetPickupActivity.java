/*
 * Shows the stored targets with checkboxes and returns the checked ones to the caller. The
 * caller's extras set min, max and topserson; the adapter's check listener refuses a new check
 * once max are checked (max 0 means no limit), and the submit button refuses fewer than min. On
 * success the targets go back under "show_points" with RESULT_OK and topserson is returned
 * unchanged. The search box replaces the list and clears the checks, as on the list screen.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.adapter.TargetManagerPickUpListAdapter;
import com.prilenix.ui.adapter.TargetManagerPickUpListAdapter.OnCheckListener;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

public class TargetPickupActivity extends CommonActivity implements OnClickListener
{
	private ListView mListView;
	private LinearLayout noDataNofity;
	private EditText searchtagert;

	private List<Target> mDataArray = new ArrayList<Target>();
	private TargetManagerPickUpListAdapter mAdapter;
	/**
	 * Both default to 1 when the caller passes no extras or omits the key.
	 */
	private int min = 1;
	private int max = 1;
	private String topserson;
	/**
	 * Always true here, so the adapter stays in checkbox mode.
	 */
	private boolean mMutiMode = true;// 是否为多选模式

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before init, because the adapter is built from mDataArray inside initViews.
		loadValues();
		getParas();
		init();
	}

	private void getParas()
	{
		Bundle bundle;
		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null)
		{
			min = bundle.getInt("min", 1);
			max = bundle.getInt("max", 1);
			topserson = bundle.getString("topserson", "");
		}

	}

	/**
	 * 加载所有的目标点*
	 */
	private void loadValues()
	{
		mDataArray = TargetManager.getAllTarget();
	}

	private void init()
	{
		initViews();
	}

	private void initViews()
	{
		// 设置Layout
		setContentView(R.layout.activity_target_pickup);
		// 设置标题栏
		initTitleBar(R.string.target_pickup, R.string.submit, this);
		// 设置界面
		mListView = (ListView) findViewById(R.id.listview);
		noDataNofity = (LinearLayout) findViewById(R.id.no_data_layout);
		searchtagert = (EditText) findViewById(R.id.searchtagert);
		mAdapter = new TargetManagerPickUpListAdapter(this, mDataArray);
		mAdapter.setmMutiMode(mMutiMode);
		mAdapter.setCheckChangeCheck(new OnCheckListener()
		{
			
			@Override
			public boolean onCheck(View v, boolean isChecked)
			{
				// Only new checks are limited; e.g. with max 2 and two already checked, a third is
				// refused with a toast and onCheck returns false. Unchecks pass through.
				if (max != 0 && isChecked)
				{
					int count = 0;
					for (int i = 0; i < mAdapter.getCount(); i++)
					{
						if (mAdapter.mChecked.get(i))
						{
							count++;
						}
					}
					if (count >= max)
					{
						Toast.makeText(TargetPickupActivity.this, "最多选择" + max + "个点!", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				return isChecked;
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mMutiMode)
				{
					// A tap toggles the row's CheckBox view instead of changing mChecked directly.
					CheckBox ck = (CheckBox) view.findViewById(R.id.checkBox);
					if (mAdapter.isChecked(position))
					{
						ck.setChecked(false);
					}
					else
					{
						ck.setChecked(true);
					}

				}

			}
		});
		if (mDataArray.size() == 0)
		{
			noDataNofity.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else
		{
			noDataNofity.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		searchtagert.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (AppSPUtils.readIshuiyuan())
				{
					String key = searchtagert.getText().toString();
					// Gated by readIshuiyuan; new results replace mDataArray and the adapter data,
					// and the checks are cleared.
					mDataArray = TargetManager.getTargetbyxingzhi(key);
					mAdapter.setData(mDataArray);
					mAdapter.clearCheckGroup();
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "您不是会员，无法使用搜索功能，请购买会员后再使用。。。", Toast.LENGTH_LONG)
					        .show();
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

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.right_txt_btn:
			onRightButteonClick();
			break;
		default:
			break;
		}

	}

	private void onRightButteonClick()
	{
		List<Target> list = new ArrayList<Target>();
		int count = 0;
		// Gathers checked targets in display order; count always equals list.size().
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			if (mAdapter.mChecked.get(i))
			{
				list.add(mDataArray.get(i));
				count++;
			}
		}
		// Too few checked: a toast is shown and the screen stays open.
		if (count < min)
		{
			Toast.makeText(TargetPickupActivity.this, "至少需要选择" + min + "个点!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("show_type", 1);
		// The raw cast lets the list be stored with putParcelableArrayList.
		bundle.putParcelableArrayList("show_points", (ArrayList) list);
		bundle.putString("topserson", topserson);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		// Logs a usage record with the number of picked targets before finishing.
		AppSPUtils.tongji("目标选取", list.size() + "个目标");
		finish();
	}

}
