/*
 * Shows the about screen: the installed version name, links to web pages, a contact-group dialog,
 * a feedback entry and an update check. On creation it asks ZhanjiPresent.cxtongzhi for notices.
 * The success callback compares each matching notice's version number with the stored version
 * code, then sets the tips text, the new-version badge and the url field. onUpdateClick later
 * reads that same text and url, so the update row only starts a download after a newer notice has
 * arrived. Taps on the rows all go through onclick, which dispatches on the view id.
 */
package com.prilenix.guanyu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlalor.update.handler.SettingUpdateEventHandler;
import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.TongzhiModel;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AndroidUtils;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class ActivityGuanyu extends CommonActivity {
	private SettingUpdateEventHandler settingUpdateEventHandler;
	private ImageView newImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	/**
	 * Download address of the last notice with a flag of 2 or 4; it stays null until such a notice
	 * arrives, and both the dialog button and onUpdateClick read it.
	 */
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyu);
		initTitleBar(R.string.guanyu);
		initUpdateView();
	}

	private void initUpdateView() {
		tipsTextView = (TextView) findViewById(R.id.version_tips);
		newImageView = (ImageView) findViewById(R.id.version_new);
		progressBar = (ProgressBar) findViewById(R.id.progress_loading_about);
		TextView versionView = (TextView) findViewById(R.id.version);
		// Displays the version string resource followed by the version name in brackets; with name
		// 1.2.3 the text ends in "(1.2.3)".
		versionView.setText(getString(R.string.version) + "(" + AndroidUtils.getVersionName()+")");
		showTongzhi();
	}
	
      		 
	private void showTongzhi() {
		ZhanjiPresent manager= new ZhanjiPresent();
		int ceshi = 10;
		// The query is asynchronous, so this method returns before onSuccess or onFail sets
		// anything.
		manager.cxtongzhi(String.valueOf(ceshi), new BaseZhanjiPresent.ICallBack<TongzhiModel>() {
			@Override
			public void onSuccess(TongzhiModel result) {
               // Only a result code of 0 is acted on; any other code leaves the screen unchanged.
               if(result.getCode() == 0){
		       for(TongzhiModel.Tongzhi tongzhi0 :  result.getData()){
		    	   // Only notices whose flag equals "2" or "4" take part in the version check; all
		    	   // others are skipped.
		    	   if (tongzhi0.getShifouxianshi().equals("2") | tongzhi0.getShifouxianshi().equals("4") ){
		    		   // banben must be an integer string, since parseInt throws otherwise. For
		    		   // example, banben 12 against a stored code of 10 shows the update dialog,
		    		   // while 10 against 10 shows the up-to-date text.
		    		   int banben = Integer.parseInt(tongzhi0.getBanben());
		   			   int versionCode = AppSPUtils.getVersion(ActivityGuanyu.this);
		   			   // url is overwritten for each matching notice, even one that is not newer,
		   			   // so after the loop it holds the last match's address.
		   			   url = tongzhi0.getUrl();
		   			if (banben > versionCode) {
		   				tipsTextView.setText("有版本更新");
		   				newImageView.setVisibility(View.VISIBLE);
		   				 // Each newer notice opens its own dialog; the download button passes the
		   				 // url field as it stands when tapped.
		   				 final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGuanyu.this); 
		   						builder.setIcon(R.drawable.us_icon);
		   						builder.setTitle(tongzhi0.getBiaoti());
		   						builder.setMessage(tongzhi0.getNeirong());
		   						builder.setPositiveButton("下载",new DialogInterface.OnClickListener() {
		   							@Override
		   							public void onClick(DialogInterface dialog, int which) {
		   								AppSPUtils.downUrl(url,ActivityGuanyu.this);
		   							}
		   						});
		   				builder.show();
		               } else {
		            	   tipsTextView.setText("已是最新版本");
		            	   newImageView.setVisibility(View.GONE);
		   			    }
		             }
				  }
			   }
			}
			@Override
			public void onFail(String error) {
			}
		});
  }


	/**
	 * Shared click handler: it chooses the action by the clicked view's id and ignores ids not
	 * listed.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.yijianfankui:
			JumpManager.goToFeedbackActivity(this);
			break;
		case R.id.banbengengxin:// 版本更新
		 	onUpdateClick();
			break;
		case R.id.gongnengjieshao: // 功能简介
			onFunctionIntroduceClick();
			break;
		case R.id.guanwang: // 官网
			onGuanwangClick();
			break;
		case R.id.fuwutiaokuan: // 服务条款
			onFuwutiaokuanClick();
			break;
		case R.id.yinsi: // 隐私政策
			onYInsiClick();
			break;

			case R.id.kefuqqqun: // 客服QQ群
				onKefuqunClick();
				break;

		}
	}

	private void onUpdateClick() {
		// Compares against the exact text set in onSuccess, so the download starts only after a
		// newer notice was found; before the reply or after a failure the tap does nothing.
		if(tipsTextView.getText().equals("有版本更新")){
			AppSPUtils.downUrl(url,this);
		}
	}

	private void onFunctionIntroduceClick() {
		// Each link row hands its page to an app that handles ACTION_VIEW for the URI.
		Uri uri = Uri.parse("http://app-home.example/home/ability/");
		startActivity(new Intent(Intent.ACTION_VIEW,uri));
	}

	private void onGuanwangClick() {
		Uri uri = Uri.parse("http://app-home.example");
		startActivity(new Intent(Intent.ACTION_VIEW,uri));
	}

	private void onYInsiClick() {
		Uri uri = Uri.parse("http://203.0.113.10:8080/my/protocol.html");
		startActivity(new Intent(Intent.ACTION_VIEW,uri));
	}

	private void onFuwutiaokuanClick() {
		Uri uri = Uri.parse("http://app-home.example/home/service/");
		startActivity(new Intent(Intent.ACTION_VIEW,uri));
	}

	//QQ客服群
	private void onKefuqunClick() {
		// Shows the group number in a dialog whose only button closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGuanyu.this);
		builder.setMessage("群号："+"123456789");
		builder.setTitle("QQ客服群");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
