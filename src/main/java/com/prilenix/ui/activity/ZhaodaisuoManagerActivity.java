/*
 * Loads guest-house records for the user's zhanji code and shows them in two levels on one
 * ListView. First comes a list of regions with counts, then the guest houses of a tapped region,
 * and a tap on one opens the detail screen with the Target under "get_target". mTargets tells
 * which level is on screen, and the back key returns from a region to the region list before
 * leaving.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.ZhaodaisuoshengshiModel;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.adapter.TargetManagerListAdapter;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 招待所: 先按地区列出, 点击地区列出该地区的招待所, 点击招待所查看详情
 */
public class ZhaodaisuoManagerActivity extends CommonActivity {
    private ListView mListView;
    private TextView noDataNofity;
    /** 地区 -> 该地区的招待所, 按服务器返回的顺序 */
    private Map<String, List<Target>> mRegions = new LinkedHashMap<String, List<Target>>();
    /**
     * Region keys in list order, taken from mRegions each time the region list is shown, so a row
     * position maps straight to its key.
     */
    private List<String> mRegionNames = new ArrayList<String>();
    /** 正在显示的地区的招待所, 显示地区列表时为 null */
    private List<Target> mTargets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaodaisuo_manager);
        initTitleBar(R.string.add_target_zhaodaisuo);
        mListView = (ListView) findViewById(R.id.listview);
        noDataNofity = (TextView) findViewById(R.id.no_data);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null means the region list is on screen, so the position is read from
                // mRegionNames; otherwise it indexes the shown region's guest houses.
                if (mTargets == null) {
                    showRegion(mRegionNames.get(position));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("get_target", mTargets.get(position));
                    JumpManager.goToZhaodaisuoDetailsActivity(ZhaodaisuoManagerActivity.this, bundle);
                }
            }
        });
        loadValues();
    }

    private void loadValues() {
        new ZhanjiPresent().cxzhaodaisuodiqu(AppSPUtils.readUserinfo().getZhanjicode() + "",
                new BaseZhanjiPresent.ICallBack<ZhaodaisuoshengshiModel>() {
                    @Override
                    public void onSuccess(ZhaodaisuoshengshiModel model) {
                        mRegions.clear();
                        if (model.getZds() != null) {
                            for (ZhaodaisuoshengshiModel.Zds zds : model.getZds()) {
                                // Records whose coordinates don't parse come back null and are
                                // left out, so they are counted in no region.
                                Target target = YunmubiaoManagerActivity.toTarget(zds);
                                if (target == null) {
                                    continue;
                                }
                                // The description from toTarget is replaced by a summary of
                                // standard rooms, single rooms, phone and remark. For example,
                                // biaojian 2 and danjian 1 give "标间：2  单间：1  电话：" followed by the
                                // phone and the remark.
                                target.desc = "标间：" + zds.getBiaojian() + "  单间：" + zds.getDanjian()
                                        + "  电话：" + zds.getPhone() + "  " + zds.getBeizhu();
                                // The key joins shengshi and diqu with a space. The map keeps keys
                                // in first-seen order, so records in "X Y", "X Z", "X Y" give the
                                // rows "X Y（2）" then "X Z（1）".
                                String region = zds.getShengshi() + " " + zds.getDiqu();
                                if (!mRegions.containsKey(region)) {
                                    mRegions.put(region, new ArrayList<Target>());
                                }
                                mRegions.get(region).add(target);
                            }
                        }
                        showRegions();
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(ZhaodaisuoManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // On failure the lists stay as they were, and only the notice text
                        // changes.
                        noDataNofity.setText("获取招待所失败");
                    }
                });
    }

    private void showRegions() {
        mTargets = null;
        mRegionNames = new ArrayList<String>(mRegions.keySet());
        List<String> labels = new ArrayList<String>();
        for (String region : mRegionNames) {
            labels.add(region + "（" + mRegions.get(region).size() + "）");
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        noDataNofity.setText("暂无招待所");
        noDataNofity.setVisibility(labels.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showRegion(String region) {
        // The region's own list from mRegions is shown directly, in server order.
        mTargets = mRegions.get(region);
        mListView.setAdapter(new TargetManagerListAdapter(this, mTargets));
    }

    /** 在某地区的招待所列表中返回时回到地区列表 */
    @Override
    public void onBackPressed() {
        if (mTargets != null) {
            showRegions();
        } else {
            super.onBackPressed();
        }
    }
}
