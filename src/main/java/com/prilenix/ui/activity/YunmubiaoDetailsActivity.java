/*
 * An Android screen that shows one Target received through the Intent extra "get_target". It fills
 * name, type, description and time, and shows two coordinate blocks. Both blocks are read through
 * the same A/B/C getters: once after target.setType(1) under the standard system name, then after
 * setType(0) under the custom system name. Three buttons and a seven-entry title-bar menu act on
 * that same target field: save to TargetManager, navigation, dialing, preview, share and Excel
 * export. onCreate must run initView before getParam, because adjustDisplay writes into the views
 * that initView looks up.
 */
package com.prilenix.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.wxapi.WxShareManager;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.ShareManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.dialog.ManuStringListWindow.IManuStringListWindowListener;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.entity.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YunmubiaoDetailsActivity extends CommonActivity implements
		OnClickListener {

	private Context mContext;
	private TextView nameT;
	private TextView typeT;
	private TextView descT;
	private TextView timeT;
	/**
	 * Views for the first coordinate block, filled while the target is switched to type 1; each
	 * row layout is shown only when its name is non-empty.
	 */
	private TextView firstNameT;
	private LinearLayout postionAL;
	private LinearLayout postionBL;
	private LinearLayout postionCL;
	private TextView postionANameT;
	private TextView postionBNameT;
	private TextView postionCNameT;
	private TextView postionAValueT;
	private TextView postionBValueT;
	private TextView postionCValueT;

	/**
	 * Views for the second coordinate block, filled after the target is switched back to type 0.
	 */
	private TextView secondNameT;
	private LinearLayout postionAL2;
	private LinearLayout postionBL2;
	private LinearLayout postionCL2;
	private TextView postionANameT2;
	private TextView postionBNameT2;
	private TextView postionCNameT2;
	private TextView postionAValueT2;
	private TextView postionBValueT2;
	private TextView postionCValueT2;
	private Button xiazai;
	private Button call;
	private Button wxshare;
	private Button qqshare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		// Views are bound first so that getParam, through adjustDisplay, has non-null widgets to
		// write into.
		initView();
		getParam();
	}

	private void initView() {
		setContentView(R.layout.activity_zhaodaisuo_details);
		initTitleBar("云目标详情");
		ImageView menu = (ImageView) this.findViewById(R.id.right_img_btn);
		if (menu != null) {
			menu.setImageDrawable(getResources().getDrawable(
					R.drawable.title_bar_menu));
			menu.setVisibility(View.VISIBLE);
			menu.setOnClickListener(this);
		}
		nameT = (TextView) findViewById(R.id.name);
		typeT = (TextView) findViewById(R.id.type);
		descT = (TextView) findViewById(R.id.description);
		timeT = (TextView) findViewById(R.id.time);
		firstNameT = (TextView) findViewById(R.id.first_name);
		postionAL = (LinearLayout) findViewById(R.id.postionA);
		postionBL = (LinearLayout) findViewById(R.id.postionB);
		postionCL = (LinearLayout) findViewById(R.id.postionC);
		postionANameT = (TextView) findViewById(R.id.postionNameA);
		postionAValueT = (TextView) findViewById(R.id.postionValueA);
		postionBNameT = (TextView) findViewById(R.id.postionNameB);
		postionBValueT = (TextView) findViewById(R.id.postionValueB);
		postionCNameT = (TextView) findViewById(R.id.postionNameC);
		postionCValueT = (TextView) findViewById(R.id.postionValueC);
		secondNameT = (TextView) findViewById(R.id.second_name);
		postionAL2 = (LinearLayout) findViewById(R.id.postionA2);
		postionBL2 = (LinearLayout) findViewById(R.id.postionB2);
		postionCL2 = (LinearLayout) findViewById(R.id.postionC2);
		postionANameT2 = (TextView) findViewById(R.id.postionNameA2);
		postionAValueT2 = (TextView) findViewById(R.id.postionValueA2);
		postionBNameT2 = (TextView) findViewById(R.id.postionNameB2);
		postionBValueT2 = (TextView) findViewById(R.id.postionValueB2);
		postionCNameT2 = (TextView) findViewById(R.id.postionNameC2);
		postionCValueT2 = (TextView) findViewById(R.id.postionValueC2);
		
		xiazai=(Button) findViewById(R.id.xiazai);
		// Listeners read the target field when clicked, not when registered, so they see the value
		// getParam assigns after initView returns.
		xiazai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before saving, a label and a summary are passed to AppSPUtils.tongji; the
				// summary joins name, type, the point's standard description and the call field,
				// separated by two spaces.
				AppSPUtils.tongji("招待所下载到目标库", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
				
				savetotarget();
				
			}
		});
		
		call = (Button) findViewById(R.id.call);
		// The row holding the dial button is hidden, so dialing is reached only through the menu's
		// call entry.
		findViewById(R.id.callcontainer).setVisibility(View.GONE);
		call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				call();
				
			}
		});

		wxshare = (Button) findViewById(R.id.wxshare);
		wxshare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AppSPUtils.tongji("微信分享招待所", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
				
				wxShare();

				
			}
		});
		qqshare = (Button) findViewById(R.id.qqshare);
		qqshare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				AppSPUtils.tongji("QQ分享招待所", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
				
				// QQ sharing is handed off whole to the object that TargetManager's singleton
				// returns, with this screen's target.
				TargetManager.getInstance().getIqqshare().qqshare(target);
				
			}
		});
	}

	/**
	 * The one target every display step and action works on; getParam guarantees it is non-null
	 * after onCreate.
	 */
	private Target target = null;

	private void getParam() {
		Intent intent = this.getIntent();
		// A missing extras bundle, or no entry under "get_target", leaves target null; the next
		// check then substitutes an empty Target so later dereferences do not fail.
		if (intent.getExtras() != null)
			target = (Target) intent.getExtras()
					.getSerializable("get_target");
		if (target == null)
			target = new Target();

		// 调整界面显示
		adjustDisplay(target);
	}

	/**
	 * Text fields are written only when the value is non-empty, so an empty name, type or
	 * description leaves the layout's own text in place.
	 */
	private void adjustDisplay(Target target) {
		if (!Utils.isEmpty(target.name))
			nameT.setText(target.name);
		if (!Utils.isEmpty(target.type))
			typeT.setText(target.type);
		if (!Utils.isEmpty(target.desc))
			descT.setText(target.desc);

		// The A/B/C getters below return whatever applies to the current type, so this call must
		// come before the first block is read.
		target.setType(1);

		firstNameT.setText(GeneralPointUtils.getStandardCoordinateSystemName());
		if (!Utils.isEmpty(target.getNameA())) {
			postionAL.setVisibility(View.VISIBLE);
			postionANameT.setText(target.getNameA());
			postionAValueT.setText(target.getStringA());
		}

		if (!Utils.isEmpty(target.getNameB())) {
			postionBL.setVisibility(View.VISIBLE);
			postionBNameT.setText(target.getNameB());
			postionBValueT.setText(target.getStringB());
		}

		if (!Utils.isEmpty(target.getNameC())) {
			postionCL.setVisibility(View.VISIBLE);
			postionCNameT.setText(target.getNameC());
			postionCValueT.setText(target.getStringC());
		}

		// Switching to 0 before the second block makes the same getters feed it. The target is
		// left at type 0 afterwards, and any later use of target.getType() sees 0.
		target.setType(0);

		secondNameT.setText(GeneralPointUtils.getCustomCoordinateSystemName());

		if (!Utils.isEmpty(target.getNameA())) {
			postionAL2.setVisibility(View.VISIBLE);
			postionANameT2.setText(target.getNameA());
			postionAValueT2.setText(target.getStringA());
		}

		if (!Utils.isEmpty(target.getNameB())) {
			postionBL2.setVisibility(View.VISIBLE);
			postionBNameT2.setText(target.getNameB());
			postionBValueT2.setText(target.getStringB());
		}

		if (!Utils.isEmpty(target.getNameC())) {
			postionCL2.setVisibility(View.VISIBLE);
			postionCNameT2.setText(target.getNameC());
			postionCValueT2.setText(target.getStringC());
		}

		// A time of 0 is treated as unset and leaves the time view untouched. Any other value is
		// taken as epoch milliseconds and formatted in the device's default time zone, for example
		// as 2020-01-02 03:04:05.
		if (target.getTime() != 0) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String timeString = format.format(new Date(target.getTime()))
					.toString();
			timeT.setText(timeString);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar menu image is registered with this activity as listener; the buttons
		// have their own anonymous listeners.
		switch (v.getId()) {
		case R.id.right_img_btn:
			showMenuDialog(v);
		}
	}

	private void showMenuDialog(View v) {

		// The order of these ids is the order the menu shows. The listener gets back the chosen
		// resource id, not a position, so the switch matches on the ids themselves.
		int stringResource[] = { R.string.savetotarget, R.string.daohang1,
				R.string.call,R.string.preview, R.string.wxshare, R.string.share,
				R.string.export_excel,
		};
		showManuStringListWindow(stringResource,
				new IManuStringListWindowListener() {

					@Override
					public void onClick(int stringResource) {
						// Most branches pass a label and the same summary string to
						// AppSPUtils.tongji before acting, matching the button handlers.
						switch (stringResource) {
						case R.string.savetotarget:
							AppSPUtils.tongji("招待所下载到目标库", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
							
							savetotarget();
							break;
						case R.string.daohang1:
							daohang();
							break;

						case R.string.export_excel:
							AppSPUtils.tongji("招待所导出EXCEL", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
							
							export_excel();
							break;
						case R.string.share:
							
							AppSPUtils.tongji("二维码分享招待所", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
							
							onShare();
							break;
						case R.string.wxshare:
							
							AppSPUtils.tongji("微信分享招待所", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
							
							
							wxShare();

							break;
						case R.string.preview:
							
							AppSPUtils.tongji("预览招待所", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
							
							onPreview();
							break;
						case R.string.delete:
							onDelete();
							break;
						case R.string.modify:
							onModify();
							break;
						case R.string.call:
							
							call();
							
							
							break;
						default:
							break;
						}
					}
				});
	}
	
	private void call() {
		String callno = target.getCall();
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
		// no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + callno);
		AppSPUtils.tongji("拨打招待所电话", ""+target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
		intent.setData(data);
		startActivity(intent);	
	}
	private void wxShare() {
		// The link's weidu and jingdu parameters take X and Y of the point converted to
		// MapType.Baidu. The title and the tips text are appended as plain strings, with "<br>"
		// separating the address, the custom-system description and the closing text.
		new WxShareManager(YunmubiaoDetailsActivity.this).shareUrl(target.getName()+"  "+target.type, "欢迎在官网mapsite.example下载【战迹】APP查看电话、价格以及使用导航等更多丰富功能","http://api.mapsite.example/map?weidu="+target.getPoint().getMapPoint(MapType.Baidu).getX()+"&jingdu="+target.getPoint().getMapPoint(MapType.Baidu).getY()+		
		"&title="+target.getName()+"  "+target.type+
		"&tips=地址："+target.getAddress()+
		"<br>"+target.getPoint().getCustomPoint().getDiscription(3)+
		"<br> <br>  欢迎在官网mapsite.example下载【战迹】APP查看电话、价格以及使用导航等更多丰富功能");
	}    
	private void savetotarget() {
		TargetManager.save(target);
        // The application context is used for the toast, so it outlives this activity and still
        // shows if the screen finishes.
        Toast.makeText(PrileNixApplication.getContext(), target.type+"  已下载到目标库", Toast.LENGTH_LONG).show();

	}
	private void daohang() {
		// Navigation is left to TargetManager.targetCaozuo, which gets this activity and a fixed
		// label.
		TargetManager.targetCaozuo(target, YunmubiaoDetailsActivity.this, "招待所");
	}

	private void export_excel() {
		// The export routine takes a list, so the single target is wrapped in a one-element list.
		List<Target> targets = new ArrayList<Target>();
		targets.add(target);
		// The file goes into the directory from AppSPUtils.getFilePath and is named after the
		// target. For example, a target named A in directory /d gives /d/A(战迹).xls.
		String path = AppSPUtils.getFilePath(this) + "/" +target.getName()+ "(战迹).xls";
		if (targets.size() > 0) {
			// The toast shows the path when wrightToExcel returns true and a failure message when
			// it returns false.
			Toast.makeText(getApplicationContext(), TargetManager.wrightToExcel(targets, path) ? "已导出到目录：" + path : "导出失败",
					Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(getApplicationContext(), "未选择目标",
					Toast.LENGTH_LONG).show();
	}
	private void onShare() {
		// The record ID is sent as a string, together with the constant 2 that ShareManager
		// expects for this kind of share.
		ShareManager.getInstance().share(this,
				2,
				String.valueOf(target.getRecordID()));
	}
	
	private void onPreview() {
		List<Target> targets = new ArrayList<Target>();
		targets.add(target);
		Bundle bundle = new Bundle();
		// Preview passes show_type 1 and a one-element list under "show_points" to the
		// route/target display screen.
		bundle.putInt("show_type",
				1);
		// The raw cast gets past the generic bound at compile time. At runtime, each element must
		// be Parcelable when the bundle is written into an Intent.
		bundle.putParcelableArrayList("show_points",
				(ArrayList) targets);
		JumpManager.goToShowRouteOrTarget(YunmubiaoDetailsActivity.this,
				bundle);
	}

	private void onDelete() {
		// The activity finishes right after removal, so the details of the removed target do not
		// stay on screen.
		TargetManager.removeTarget(target);
		finish();
	}

	private void onModify() {
		Bundle b = new Bundle();
		// The target goes under "get_target", the same key getParam reads, so the receiving screen
		// can get it the same way. This screen then finishes.
		b.putSerializable("get_target", target);
		JumpManager.goToSignleTargetActivity(YunmubiaoDetailsActivity.this,
				b);
		finish();
	}

	@SuppressWarnings("unused")
	private void onSave(View view) {
		if (Utils.isEmpty(nameT.getText().toString())) {
			Toast.makeText(this, "请输入目标名", Toast.LENGTH_SHORT).show();
			nameT.requestFocus();
			return;
		} else
			target.name = nameT.getText().toString();

		if (Utils.isEmpty(postionAValueT.getText().toString())) {
			Toast.makeText(this, "目标地址值不能为空", Toast.LENGTH_SHORT).show();
			postionAValueT.requestFocus();
			return;
		}

		if (Utils.isEmpty(postionBValueT.getText().toString())) {
			Toast.makeText(this, "请输目标地址值不能为空目标名", Toast.LENGTH_SHORT).show();
			postionBValueT.requestFocus();
			return;
		}

		ProgressDialog pd = new ProgressDialog(this);
		pd.show();

		if (!Utils.isEmpty(typeT.getText().toString()))
			target.type = typeT.getText().toString();

		if (!Utils.isEmpty(descT.getText().toString()))
			target.desc = descT.getText().toString();

		target.updateValuebyString(postionAValueT.getText().toString(),
				postionBValueT.getText().toString(), postionCValueT.getText()
						.toString(), target.getType());

		TargetManager.save(target);
		pd.dismiss();
		finish();
	}
}
