/*
 * Entry screen of the shop. It requests the kind list from ZhanjiPresent.shangpinkind and shows
 * each kind's name in a ListView; tapping a row opens DailyDetailActivity with the row position
 * and kind. When the response holds exactly one kind, it goes straight to DailyDetailActivity for
 * that kind and finishes itself. The title-bar button opens the order screen through JumpManager.
 */
package com.dorsano.shangcheng.hw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.ShangpinKindModel;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.ui.activity.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class DailySuppliesActivity extends CommonActivity {
    ListView dailyLv;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_supplies);
        initTitleBar("战迹户外商城", R.string.wodedingdan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.gotoDingdanActivity(DailySuppliesActivity.this);
            }
        });
        dailyLv = (ListView) findViewById(R.id.daily_lv);
        //请求数据
        new ZhanjiPresent().shangpinkind("10", new BaseZhanjiPresent.ICallBack<ShangpinKindModel>() {
            @Override
            public void onSuccess(ShangpinKindModel shangpinKindModel) {
                if (shangpinKindModel.getCode() == 0) {
                    // finish() only schedules closing the activity, so the code below still runs
                    // and builds the list on this activity.
                    if (shangpinKindModel.getCount() == 1) {
                        Intent intent = new Intent(DailySuppliesActivity.this,DailyDetailActivity.class);
                        intent.putExtra("pos",0);
                        // Reads get(0), so it needs getKind() to hold at least one entry whenever
                        // the count is 1.
                        intent.putExtra("kind",shangpinKindModel.getKind().get(0).getKind());
                        startActivity(intent);
                        finish();
                    }
                    List<ShangpinKindModel.Kind> clist = shangpinKindModel.getKind();
                    List<String> mDatas = new ArrayList<>();
                    // Copies only each Kind's name string, in response order, so list position i
                    // matches clist index i.
                    for(int i=0; i<clist.size();i++){
                        mDatas.add(clist.get(i).getKind());
                    }
                    adapter = new ArrayAdapter<>(DailySuppliesActivity.this, R.layout.item_daily, R.id.item_daily_tv, mDatas);
                    dailyLv.setAdapter(adapter);
                    dailyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(DailySuppliesActivity.this,DailyDetailActivity.class);
                            intent.putExtra("pos",position);
                            // Uses the captured mDatas, so the kind sent is the tapped row's text,
                            // and pos is that row's index.
                            intent.putExtra("kind",mDatas.get(position));
                            startActivity(intent);
                        }
                    });
                }else{
                    // A non-zero code shows only the server message, and the list stays empty.
                    Toast.makeText(DailySuppliesActivity.this, shangpinKindModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String errorInfo) {
                Toast.makeText(DailySuppliesActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
