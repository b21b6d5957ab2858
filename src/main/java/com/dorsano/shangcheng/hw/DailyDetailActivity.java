/*
 * Screen listing the goods of one kind. It reads pos and kind from the launching Intent, uses kind
 * as the title, and asks ZhanjiPresent.cxshangpin for that kind's goods. On a code of 0, the
 * returned InfoBean list fills the ListView through DetailAdapter; otherwise the server message,
 * or the failure text, is shown as a toast. The title-bar button opens ShopActivity.
 */
package com.dorsano.shangcheng.hw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.ShangpinModel;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

import java.util.List;

public class DailyDetailActivity extends CommonActivity {
    ListView delv;
    private DetailAdapter adapter;
    private List<List<InfoBean>> allList;
    private int pos;
    private List<InfoBean> beanList;

    private String kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_detail);
        // pos falls back to 0 when the extra is absent, while getStringExtra returns null when
        // kind is missing, so the title and request would then use null.
        pos = getIntent().getIntExtra("pos",0);
        kind = getIntent().getStringExtra("kind");
        allList = ContentDatas.getAllList();
        // Runs before the request, so it happens even if loading later fails.
        AppSPUtils.tongji(kind,"查看商品种类："+kind);
        String title = kind;
        delv = (ListView) findViewById(R.id.detail_daily_lv);
        initTitleBar(title, R.string.gouwuche, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyDetailActivity.this,ShopActivity.class);
                startActivity(intent);
            }
        });
        //请求该种类的商品数据
        new ZhanjiPresent().cxshangpin(kind,new BaseZhanjiPresent.ICallBack<ShangpinModel>() {
            @Override
            public void onSuccess(ShangpinModel shangpinModel) {
                // The rows shown come from this response, not from allList; each success builds a
                // fresh DetailAdapter.
                if(shangpinModel.getCode() == 0){
                    beanList = shangpinModel.getData();
                    adapter = new DetailAdapter(DailyDetailActivity.this,beanList);
                    delv.setAdapter(adapter);
                }else{
                    // A non-zero code leaves the ListView without an adapter and only shows the
                    // server message.
                    Toast.makeText(DailyDetailActivity.this, shangpinModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String errorInfo) {
                Toast.makeText(DailyDetailActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
