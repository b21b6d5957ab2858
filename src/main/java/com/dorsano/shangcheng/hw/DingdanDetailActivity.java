/*
 * Displays one order, read from ShangchengManager.instance.dingdan, in twelve EditText fields, and
 * offers a title bar action that marks it as received. That action sends the order id with "已确认"
 * through updatedingdanquerenshouhuo. A zero result code shows a success toast and closes the
 * screen; any other code shows the server's message.
 */
package com.dorsano.shangcheng.hw;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.dorsano.shangcheng.Dingdan;
import com.dorsano.shangcheng.ShangchengManager;
import com.prilenix.ui.activity.CommonActivity;

public class DingdanDetailActivity extends CommonActivity {

	private EditText spmc;
	private EditText spjg;
	private EditText spbz;
	private EditText sffk;
	private EditText sffh;
	private EditText fhxq;
	private EditText kflx;
	private EditText qrsh;
	private EditText shr;
	private EditText sj;
	private EditText shdz;
	private EditText xdsj;
	private Dingdan dingdan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdandetail);
		initTitleBar(R.string.dingdandetail, R.string.querenshouhuo, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// dingdan is assigned further down in onCreate, but this handler runs only on a
				// tap after onCreate has finished, so the field is set by then.
				new ZhanjiPresent().updatedingdanquerenshouhuo(dingdan.getId()+"", "已确认", new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {
					
					@Override
					public void onSuccess(ZhanjiBaseModel data) {
						if(data.getCode()==0){
							Toast.makeText(DingdanDetailActivity.this, "确认收货成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(DingdanDetailActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFail(String errMsg) {
						Toast.makeText(DingdanDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						
					}
				});
			}
		});
		spmc=(EditText) findViewById(R.id.spmc);
		spjg=(EditText) findViewById(R.id.spjg);
		spbz=(EditText) findViewById(R.id.spbz);
		sffk=(EditText) findViewById(R.id.sffk);
		sffh=(EditText) findViewById(R.id.sffh);
		fhxq=(EditText) findViewById(R.id.fhxq);
		kflx=(EditText) findViewById(R.id.kflx);
		qrsh=(EditText) findViewById(R.id.qrsh);
		shr=(EditText) findViewById(R.id.shr);
		sj=(EditText) findViewById(R.id.sj);
		shdz=(EditText) findViewById(R.id.shdz);
		xdsj=(EditText) findViewById(R.id.xdsj);
		
		// The caller must store an order first, as DingdanActivity does before opening this
		// screen; a null value would make the getters below throw.
		dingdan=ShangchengManager.instance.dingdan;
		spmc.setText(dingdan.getShangpinmingcheng());
		spjg.setText(dingdan.getShangpinjiage());
		spbz.setText(dingdan.getShangpinbeizhu());
		sffk.setText(dingdan.getShifoufukuan());
		sffh.setText(dingdan.getShifoufahuo());
		fhxq.setText(dingdan.getFahuoxiangqing());
		kflx.setText(dingdan.getKefulianxifangshi());
		qrsh.setText(dingdan.getQuerenshouhuo());
		shr.setText(dingdan.getShouhuoren());
		sj.setText(dingdan.getShouji());
		shdz.setText(dingdan.getShouhuodizhi());
		xdsj.setText(dingdan.getDate());

	}
}
