/*
 * Shows the signed-in user's orders that are paid but not yet confirmed as received, listing each
 * by its date. Orders are fetched through ZhanjiPresent.cxdingdan with the user's code, filtered,
 * and shown through a plain ArrayAdapter. Picking a row hands that order to DingdanDetailActivity
 * through ShangchengManager.instance.dingdan and closes this screen.
 */
package com.dorsano.shangcheng.hw;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.DingdanModel;
import com.dorsano.shangcheng.Dingdan;
import com.dorsano.shangcheng.ShangchengManager;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class DingdanActivity extends CommonActivity {

	ListView dailyLv;
	private View weiqueren;
	private ArrayAdapter<String> adapter;
	private String huhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_supplies);

		initTitleBar("我的订单");

		// Without stored user info nothing is fetched, and the list and placeholder keep their
		// layout defaults.
		if(AppSPUtils.readUserinfo()==null){
			Toast.makeText(this, "请登陆后再查看订单！", Toast.LENGTH_SHORT).show();
			return ;
		}
		huhao=AppSPUtils.readUserinfo().getZhanjicode()+"";
		dailyLv = (ListView) findViewById(R.id.daily_lv);
		weiqueren=(View) findViewById(R.id.weiqueren);
		new ZhanjiPresent().cxdingdan(huhao, new BaseZhanjiPresent.ICallBack<DingdanModel>() {

			@Override
			public void onSuccess(DingdanModel data) {
				if(data.getCode()==0){
					List<Dingdan> ddds = data.getData();
					final List<Dingdan> dingdanbendi=new ArrayList<Dingdan>();
					// dates and dingdanbendi are filled in step, so list row i always maps to
					// order i in dingdanbendi.
					List<String> dates=new ArrayList<String>();
					for(int i=0;i<ddds.size();i++){
						// An order is kept only when its receipt status equals "未确认" and its
						// payment status equals "已付款"; both are exact string matches.
						if(ddds.get(i).getQuerenshouhuo().equals("未确认")&ddds.get(i).getShifoufukuan().equals("已付款")){
								dates.add(ddds.get(i).getDate());
								dingdanbendi.add(ddds.get(i));
						}
					}
					// An empty result shows the weiqueren placeholder and hides the list;
					// otherwise the reverse.
					if(dates.size()>0){
						weiqueren.setVisibility(View.GONE);
						dailyLv.setVisibility(View.VISIBLE);
					}else{
						weiqueren.setVisibility(View.VISIBLE);
						dailyLv.setVisibility(View.GONE);
					}
					adapter = new ArrayAdapter<String>(DingdanActivity.this,
					 R.layout.item_daily, R.id.item_daily_tv, dates);
					dailyLv.setAdapter(adapter);
					dailyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
					 	int position, long id) {
					 	// The order must be stored before the detail screen opens, because that
					 	// screen reads it in its onCreate.
					 	ShangchengManager.instance.dingdan=dingdanbendi.get(position);
					 	JumpManager.gotoDingdanDetailActivity(DingdanActivity.this);
					 	finish();
					 	}
					 });
				}else{
					Toast.makeText(DingdanActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(String errMsg) {
				Toast.makeText(DingdanActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
