/*
 * Collects shipping details for a purchase whose total and description arrive as Intent extras,
 * creates the order on the server, then asks for confirmation and starts payment. The OK button
 * validates the input and calls insertdingdan. On success the returned message is kept as the
 * order id and a confirm dialog appears; its positive button passes the total in cents to
 * ShangchengManager's pay handler. The IpayEnd registered in onCreate then reports the payment
 * result through updatedingdanfukuan with that id. Shipping fields are saved to preferences and
 * restored from them, so they are prefilled next time.
 */
package com.dorsano.shangcheng.hw;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.dorsano.shangcheng.IpayEnd;
import com.dorsano.shangcheng.ShangchengManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class PayActivity extends CommonActivity {

	private EditText pay_et_total;
	private Intent intent;
	private String total_money;
	private String shangpin_name_count;
	private String shangpinbeizhu;
	private EditText pay_et_beizhu;
	private EditText pay_et_shr;
	private EditText pay_et_address;
	private EditText pay_et_phone;
	private String shangpinmingcheng;
	private String shangpinjiage;
	private String shouhuoren;
	private String shouji;
	private String shouhuodizhi;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initTitleBar("支付");

		intent = getIntent();
		// A decimal string built by DetailAdapter; it is displayed as is here and parsed to cents
		// only when the user confirms.
		total_money = intent.getStringExtra("total_money");
		shangpin_name_count = intent.getStringExtra("shangpin_name_count");

		pay_et_total = (EditText) findViewById(R.id.pay_et_total);
		pay_et_total.setText("￥" + total_money);

		pay_et_shr = (EditText) findViewById(R.id.pay_et_shr);
		pay_et_address = (EditText) findViewById(R.id.pay_et_address);
		pay_et_phone = (EditText) findViewById(R.id.pay_et_phone);
		pay_et_beizhu = (EditText) findViewById(R.id.pay_et_beizhu);

		// The empty default leaves each field blank on first use.
		pay_et_shr.setText(AppSPUtils.getValueFromPrefrences("pay_shouhuoren", ""));
		pay_et_address.setText(AppSPUtils.getValueFromPrefrences("pay_shouhuodizhi", ""));
		pay_et_phone.setText(AppSPUtils.getValueFromPrefrences("pay_shouji", ""));
		pay_et_beizhu.setText(AppSPUtils.getValueFromPrefrences("pay_shangpinbeizhu", ""));

		View btn_cancel = findViewById(R.id.pay_btn_cancel);
		View btn_ok = findViewById(R.id.pay_btn_sure);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked at tap time, not in onCreate, so the screen still opens without
				// a signed-in user.
				if(AppSPUtils.readUserinfo()==null){
					Toast.makeText(PayActivity.this, "请登陆后再支付", Toast.LENGTH_SHORT).show();
					return ;
				}
				String huhao=AppSPUtils.readUserinfo().getZhanjicode()+"";
				if(TextUtils.isEmpty(pay_et_shr.getText().toString())){
					Toast.makeText(PayActivity.this, "请输入收货人", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(TextUtils.isEmpty(pay_et_address.getText().toString())){
					Toast.makeText(PayActivity.this, "请输入收货地址", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(TextUtils.isEmpty(pay_et_phone.getText().toString())){
					Toast.makeText(PayActivity.this, "请输入手机", Toast.LENGTH_SHORT).show();
					return ;
				}
				// The note is optional: an empty note becomes "未备注", which is also saved, so later
				// visits prefill the field with that text.
				if(TextUtils.isEmpty(pay_et_beizhu.getText().toString())){
					shangpinbeizhu="未备注";
				}else{
					shangpinbeizhu=pay_et_beizhu.getText().toString();
				}
				// Copied into fields because commonDialog builds its message from them after the
				// server call returns.
				shangpinmingcheng=shangpin_name_count;
				shangpinjiage=total_money;
				shouhuoren=pay_et_shr.getText().toString();
				shouji=pay_et_phone.getText().toString();
				shouhuodizhi=pay_et_address.getText().toString();
				// 记住收货信息，下次打开时自动填入
				AppSPUtils.setValueToPrefrences("pay_shouhuoren", shouhuoren);
				AppSPUtils.setValueToPrefrences("pay_shouji", shouji);
				AppSPUtils.setValueToPrefrences("pay_shouhuodizhi", shouhuodizhi);
				AppSPUtils.setValueToPrefrences("pay_shangpinbeizhu", shangpinbeizhu);
				new ZhanjiPresent().insertdingdan(huhao, shangpinmingcheng, shangpinjiage, 
						shangpinbeizhu, shouhuoren, 
						shouji, shouhuodizhi, new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {

					@Override
					public void onSuccess(ZhanjiBaseModel data) {
						if(data.getCode()==0){
							// show() does not block, so id is assigned before the user can press
							// confirm and start payment.
							commonDialog();
							id=data.getMessage();
						}else{
							Toast.makeText(PayActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(String errMsg) {
						Toast.makeText(PayActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		// The payment result is reported against id, the order id from the last successful insert
		// on this screen.
		ShangchengManager.instance.setIpayEnd(new IpayEnd() {
			
			@Override
			public void shifoufukuan(String result) {
				new ZhanjiPresent().updatedingdanfukuan(id, result, new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {
					
					@Override
					public void onSuccess(ZhanjiBaseModel data) {
						if(data.getCode()==0){
							Toast.makeText(PayActivity.this, "购买成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(PayActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFail(String errMsg) {
						Toast.makeText(PayActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	/**
	 * 弹出Dialog
	 */
	private void commonDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认订单信息");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(shangpinmingcheng+"  收货人："+shouhuoren+"  手机："+shouji+"  收货地址："+shouhuodizhi);
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				myToast("您点击了取消按钮");
			}
		});
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 金额转换为分，四舍五入避免浮点误差
				int money=(int) Math.round(Double.parseDouble(total_money)*100);
				ShangchengManager.instance.getIpay().pay(money);
			}
		});
		builder.create().show();
	}

	private void myToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
