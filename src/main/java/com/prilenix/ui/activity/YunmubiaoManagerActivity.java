/*
 * Fetches from ZhanjiPresent the targets tied to the logged-in user's zhanji code, converts each
 * record to a Target with toTarget, and lists them. A tap passes the Target under "get_target" to
 * the cloud-target detail screen. The list is loaded once, in onCreate.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.ZhaodaisuoshengshiModel;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.adapter.TargetManagerListAdapter;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * 云目标库: 服务器上本呼号上传的目标, 点击查看详情
 */
public class YunmubiaoManagerActivity extends CommonActivity {
    private ListView mListView;
    private TextView noDataNofity;
    /**
     * Starts empty for the adapter and is replaced by each successful load. The item click reads
     * positions from it, so it has to be the list last given to the adapter.
     */
    private List<Target> mDataArray = new ArrayList<Target>();
    private TargetManagerListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunmubiao_manager);
        initTitleBar(R.string.yunmubiaoku);
        mListView = (ListView) findViewById(R.id.listview);
        noDataNofity = (TextView) findViewById(R.id.no_data);
        mAdapter = new TargetManagerListAdapter(this, mDataArray);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("get_target", mDataArray.get(position));
                JumpManager.goToYunmubiaoDetailsActivity(YunmubiaoManagerActivity.this, bundle);
            }
        });
        loadValues();
    }

    private void loadValues() {
        new ZhanjiPresent().yunmubiaohuhaoxingzhi(AppSPUtils.readUserinfo().getZhanjicode() + "",
                new BaseZhanjiPresent.ICallBack<ZhaodaisuoshengshiModel>() {
                    @Override
                    public void onSuccess(ZhaodaisuoshengshiModel model) {
                        mDataArray = new ArrayList<Target>();
                        // A null record list is treated like an empty one, so the no-data text is
                        // then shown.
                        if (model.getZds() != null) {
                            for (ZhaodaisuoshengshiModel.Zds zds : model.getZds()) {
                                Target target = toTarget(zds);
                                if (target != null) {
                                    mDataArray.add(target);
                                }
                            }
                        }
                        // The adapter gets the new list, and its check group is cleared before the
                        // rows are redrawn.
                        mAdapter.setData(mDataArray);
                        mAdapter.clearCheckGroup();
                        mAdapter.notifyDataSetChanged();
                        noDataNofity.setText("暂无云目标");
                        noDataNofity.setVisibility(mDataArray.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure the previous list stays and the message from the server call
                        // is shown in a toast.
                        Toast.makeText(YunmubiaoManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        noDataNofity.setText("获取云目标失败");
                    }
                });
    }

    /**
     * 与 TargetManager.upload 上传时的字段对应: dfname 名称, bdname 性质, beizhu 备注, weidu/jingdu
     * 标准坐标; 坐标不可解析的记录返回 null
     */
    static Target toTarget(ZhaodaisuoshengshiModel.Zds zds) {
        // A null or non-numeric weidu or jingdu makes Double.parseDouble throw a
        // NullPointerException or NumberFormatException. Both are caught here, as is any runtime
        // exception from the point factory, so callers skip that record instead of losing the
        // whole list.
        Target target = new Target();
        try {
            target.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(
                    Double.parseDouble(zds.getWeidu()), Double.parseDouble(zds.getJingdu())));
        } catch (RuntimeException e) {
            return null;
        }
        // Fields are copied only after the point is built, so a null return never leaves a
        // half-filled Target behind.
        target.name = zds.getDfname();
        target.type = zds.getBdname();
        target.desc = zds.getBeizhu();
        target.call = zds.getCall();
        target.address = zds.getDizhi();
        return target;
    }
}
