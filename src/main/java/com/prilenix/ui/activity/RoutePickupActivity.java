/*
 * Lets the caller pick between min and max stored routes and returns them as the activity result.
 * onCreate loads all routes from RouteManager, reads the min, max and topserson extras, then
 * builds the list in multi-select mode. The adapter's check listener enforces the upper bound as
 * boxes are ticked. The submit button enforces the lower bound before packing the checked routes
 * and topserson into a RESULT_OK intent.
 */
package com.prilenix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.adapter.RouteListAdapter;
import com.prilenix.ui.entity.Route;

import java.util.ArrayList;
import java.util.List;

public class RoutePickupActivity extends CommonActivity implements View.OnClickListener {
    private ListView mListView;
    private LinearLayout noDataNofity;
    private List<Route> mDataArray = new ArrayList<Route>();
    private RouteListAdapter mAdapter;
    /**
     * Both bounds default to 1 when the extras are absent; a max of 0 lifts the upper limit.
     */
    private int min = 1;
    private int max = 1;
    private boolean mMutiMode = true;
    private String topserson;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes must be loaded before init, because the adapter is built once on this list and
        // the list is never reloaded.
        loadValues();
        getParas();
        init();
    }

    private void getParas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            min = bundle.getInt("min", 1);
            max = bundle.getInt("max", 1);
            // topserson becomes "" when only this key is missing but stays null when there are no
            // extras at all; it is passed back unchanged in the result.
            topserson = bundle.getString("topserson", "");
        }
    }

    private void loadValues() {
        mDataArray = RouteManager.getInstance().getAllRoute();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_route_pickup);
        initTitleBar(R.string.route_pickup, R.string.submit, this);
        mListView = (ListView) findViewById(R.id.listview);
        noDataNofity = (LinearLayout) findViewById(R.id.no_data_layout);
        mAdapter = new RouteListAdapter(this, mDataArray);
        mAdapter.setmMutiMode(mMutiMode);
        mAdapter.setCheckChangeCheck(new RouteListAdapter.OnCheckListener() {
            public boolean onCheck(View v, boolean isChecked) {
                // Only new checks are limited. With max 2 and two rows already checked, a third
                // check finds count 2 >= 2, shows a toast and returns false; unchecking returns
                // isChecked unchanged.
                if ((max != 0) && isChecked) {
                    int count = 0;
                    for (int i = 0; i < mAdapter.mChecked.size(); i++) {
                        if (mAdapter.mChecked.get(i)) {
                            count++;
                        }
                    }
                    if (count >= max) {
                        Toast.makeText(RoutePickupActivity.this, "最多选择" + max + "条线路!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                return isChecked;
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {
                if (mMutiMode) {
                    // Flips the row's CheckBox instead of writing mChecked, so a row tap changes
                    // the same widget a direct tap on the box would.
                    CheckBox mCbox = (CheckBox) view.findViewById(R.id.checkBox);
                    if (mAdapter.isChecked(pos)) {
                        mCbox.setChecked(false);
                    } else {
                        mCbox.setChecked(true);
                    }
                }
            }
        });

        if (mDataArray.size() == 0) {
            noDataNofity.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noDataNofity.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_txt_btn) {
            onRightButteonClick();
        }
    }

    private void onRightButteonClick() {
        List<Route> list = new ArrayList<Route>();
        int count = 0;
        // Counts checked rows up to the adapter's count and copies the matching routes from
        // mDataArray by the same index.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.mChecked.get(i)) {
                list.add(mDataArray.get(i));
                count++;
            }
        }
        // With the default min of 1 and nothing checked, the toast is shown and the screen stays
        // open.
        if (count < this.min) {
            Toast.makeText(RoutePickupActivity.this, "至少需要选择" + min + "条线路!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result uses the same show_type and show_points keys that RouteListActivity uses when
        // it opens the route viewer.
        bundle.putInt("show_type", 0);
        bundle.putString("topserson", topserson);
        bundle.putParcelableArrayList("show_points", (ArrayList<? extends Parcelable>) list);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        AppSPUtils.tongji("选取路线","成功");
        finish();
    }
}
