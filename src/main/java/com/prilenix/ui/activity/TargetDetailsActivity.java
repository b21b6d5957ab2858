/*
 * Shows one saved target's details and offers a menu of actions on it. onCreate binds the views
 * first and then reads the target from the launching Intent, so adjustDisplay can fill them. Every
 * menu action then works on that same target object. adjustDisplay sets the target's coordinate
 * type to 1 and then to 0, reading the same A/B/C getters each time, to fill two coordinate
 * sections. Menu choices log through AppSPUtils.tongji where they do, then hand the target to
 * navigation, sharing, export, upload, preview, edit or delete helpers.
 */
package com.prilenix.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.ShareManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.dialog.ManuStringListWindow;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.fragment.NavUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TargetDetailsActivity extends CommonActivity implements View.OnClickListener{
	/**
	 * Set in getParam from the Intent, or to a new empty Target when none is passed, so later code
	 * reads it without a null check.
	 */
	private Target target=null;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// initView must run before getParam, because getParam ends in adjustDisplay, which writes
		// into the views looked up there.
		initView();		
		getParam();
	}
	
	private void initView(){
		setContentView(R.layout.activity_target_details);
		initTitleBar(R.string.target_details);
		
		// The title bar's right image button becomes the menu button; the null check lets a layout
		// without it load, just with no menu.
		ImageView menuI=(ImageView)findViewById(R.id.right_img_btn);
		if(menuI!=null){
			menuI.setImageDrawable(getResources().getDrawable(R.drawable.title_bar_menu));
			menuI.setVisibility(View.VISIBLE);
			menuI.setOnClickListener(this);
		}
				
		nameT = (TextView)findViewById(R.id.name);
		typeT = (TextView)findViewById(R.id.type);
		descT = (TextView)findViewById(R.id.description);
		timeT = (TextView)findViewById(R.id.time);
		
		// Views without the 2 suffix form the coordinate type 1 section, those with it the type 0
		// section; see adjustDisplay.
		firstNameT=(TextView)findViewById(R.id.first_name);
		postionAL=(LinearLayout)findViewById(R.id.postionA);
		postionBL=(LinearLayout)findViewById(R.id.postionB);
		postionCL=(LinearLayout)findViewById(R.id.postionC);
		postionANameT = (TextView)findViewById(R.id.postionNameA);
		postionAValueT = (TextView)findViewById(R.id.postionValueA);
		postionBNameT = (TextView)findViewById(R.id.postionNameB);
		postionBValueT = (TextView)findViewById(R.id.postionValueB);
		postionCNameT = (TextView)findViewById(R.id.postionNameC);
		postionCValueT = (TextView)findViewById(R.id.postionValueC);
		
		secondNameT=(TextView)findViewById(R.id.second_name);
		postionAL2=(LinearLayout)findViewById(R.id.postionA2);
		postionBL2=(LinearLayout)findViewById(R.id.postionB2);
		postionCL2=(LinearLayout)findViewById(R.id.postionC2);
		postionANameT2 = (TextView)findViewById(R.id.postionNameA2);
		postionAValueT2 = (TextView)findViewById(R.id.postionValueA2);
		postionBNameT2 = (TextView)findViewById(R.id.postionNameB2);
		postionBValueT2 = (TextView)findViewById(R.id.postionValueB2);
		postionCNameT2 = (TextView)findViewById(R.id.postionNameC2);
		postionCValueT2 = (TextView)findViewById(R.id.postionValueC2);
	}
	
	private void getParam(){
		Intent intent=getIntent();
		// getExtras() is null when the Intent carries no extras; a missing "get_target" key also
		// leaves target null, which is handled below.
		if(intent.getExtras()!=null){
			target = (Target) intent.getExtras().getSerializable("get_target");
		}
		
		if(target==null)target = new Target();
		adjustDisplay(target);
	}

	private TextView nameT;
	private TextView typeT;
	private TextView descT;
	private TextView timeT;
	
	private TextView firstNameT;
	private TextView secondNameT;
	
	private LinearLayout postionAL;
	private LinearLayout postionBL;
	private LinearLayout postionCL;
	
	private TextView postionANameT;
	private TextView postionAValueT;
	private TextView postionBNameT;
	private TextView postionBValueT;
	private TextView postionCNameT;
	private TextView postionCValueT;
	
	private LinearLayout postionAL2;
	private LinearLayout postionBL2;
	private LinearLayout postionCL2;
	
	private TextView postionANameT2;
	private TextView postionAValueT2;
	private TextView postionBNameT2;
	private TextView postionBValueT2;
	private TextView postionCNameT2;
	private TextView postionCValueT2;

	/**
	 * Text views are written only for non-empty values, so empty fields keep the layout's own
	 * text.
	 */
	private void adjustDisplay(Target target){
		if(!Utils.isEmpty(target.name))
			nameT.setText(target.name);
		if(!Utils.isEmpty(target.type))
			typeT.setText(target.type);
		if(!Utils.isEmpty(target.desc))
			descT.setText(target.desc);
		
		// standard coordinate system
		target.setType(1);
		// The A/B/C name and value getters are read after setType, so what they return follows the
		// type just set: type 1 here, type 0 in the section below.
		firstNameT.setText(GeneralPointUtils.getStandardCoordinateSystemName());
		if(!Utils.isEmpty(target.getNameA())){
			// A row is made visible only when its name is non-empty; rows with empty names keep
			// the visibility the layout gives them.
			postionAL.setVisibility(View.VISIBLE);
			postionANameT.setText(target.getNameA());
			postionAValueT.setText(target.getStringA());
		}
		if(!Utils.isEmpty(target.getNameB())){
			postionBL.setVisibility(View.VISIBLE);
			postionBNameT.setText(target.getNameB());
			postionBValueT.setText(target.getStringB());
		}
		if(!Utils.isEmpty(target.getNameC())){
			postionCL.setVisibility(View.VISIBLE);
			postionCNameT.setText(target.getNameC());
			postionCValueT.setText(target.getStringC());
		}
		
		// custom coordinate system
		target.setType(0);
		// After this section the target keeps type 0, and later code such as onSave reads that
		// through getType().
		secondNameT.setText(GeneralPointUtils.getCustomCoordinateSystemName());
		if(!Utils.isEmpty(target.getNameA())){
			postionAL2.setVisibility(View.VISIBLE);
			postionANameT2.setText(target.getNameA());
			postionAValueT2.setText(target.getStringA());
		}
		if(!Utils.isEmpty(target.getNameB())){
			postionBL2.setVisibility(View.VISIBLE);
			postionBNameT2.setText(target.getNameB());
			postionBValueT2.setText(target.getStringB());
		}
		if(!Utils.isEmpty(target.getNameC())){
			postionCL2.setVisibility(View.VISIBLE);
			postionCNameT2.setText(target.getNameC());
			postionCValueT2.setText(target.getStringC());
		}
		// A time of 0 counts as unset and leaves timeT untouched; otherwise the millisecond value
		// is formatted with the device's default time zone as a 4-digit year followed by 2-digit
		// month, day, hour, minute and second.
		if(target.getTime()!=0){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String stringtime = format.format(new Date(target.getTime())).toString();
			timeT.setText(stringtime);
		}
	}

	@Override
	public void onClick(View v){
		if(v.getId()==R.id.right_img_btn)
			showMenuDialog(v);
	}
	
	private void showMenuDialog(View v){
		// The entries are string resource IDs, and the listener receives an ID that is matched
		// against these same constants; an ID with no case falls to default and does nothing.
		int[] drawables={R.string.daohangbaidu,R.string.daohanggaode,R.string.daohang,R.string.share,R.string.wxshare,R.string.QQshare,R.string.export_excel,R.string.uploadyunmubiao,R.string.preview,R.string.modify,R.string.delete};
		showManuStringListWindow(drawables, new ManuStringListWindow.IManuStringListWindowListener(){

			@Override
			public void onClick(int id) {
				switch (id) {
				case R.string.daohangbaidu:
					// Most cases first log a tongji event with the name, the type and the standard
					// point description built with argument 3. The daohang, share and wxshare
					// cases dispatch without logging here, though onShare logs on its own.
					AppSPUtils.tongji("目标百度导航",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
					NavUtil.goToBaiduMap(target, TargetDetailsActivity.this, "目标");
					break;
				case R.string.daohanggaode:
					AppSPUtils.tongji("目标高德导航",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
					NavUtil.goToGaodeMap(target, TargetDetailsActivity.this, "目标");
					break;
				case R.string.daohang:
					daohang();
					break;
				case R.string.share:
					onShare();
					break;
				case R.string.QQshare:
					AppSPUtils.tongji("QQ分享目标",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
					TargetManager.getInstance().getIqqshare().qqshare(target);
					break;
				case R.string.wxshare:
					wxShare();
					break;
				case R.string.export_excel:
					AppSPUtils.tongji("导出EXCEL目标",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
					export_excel();
					break;
				case R.string.uploadyunmubiao:
					AppSPUtils.tongji("目标上传云目标库",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
					TargetManager.upload(target, TargetDetailsActivity.this);
					break;
				case R.string.preview:
					AppSPUtils.tongji("预览目标",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
					onPreview();
					break;
				case R.string.modify:
					AppSPUtils.tongji("修改目标",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
					onModify();
					break;
				case R.string.delete:
					AppSPUtils.tongji("删除目标",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
					onDelete();
					break;
				default:
					break;
				}				
			}});
	}
	private void wxShare(){
		TargetManager.wxShare(target, this);
	}
	/**
	 * Builds the two endpoints for the navigation screen: the shown target itself, not a copy,
	 * under "get_target", and the current position under "get_xiandiweizhi".
	 */
	private void daohang(){
		Bundle bundle=new Bundle();
		
		Target p1=target;
		Target p2=new Target();
		Location l2=AppSPUtils.readLocation();
		// With no saved location, the second point is built from fixed latitude 40 and longitude
		// 113 instead.
		if(l2==null)
			p2.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(40d, 113d));
		else
			p2.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(l2.getLatitude(),l2.getLongitude()));
				
		bundle.putSerializable("get_target", p1);
		bundle.putSerializable("get_xiandiweizhi", p2);
		JumpManager.goToNavActivity(TargetDetailsActivity.this, bundle);
	}
	private void export_excel(){	
		// Export is refused with a toast unless readIshuiyuan returns true.
		if(!AppSPUtils.readIshuiyuan()){
			Toast.makeText(this, "只有会员才能操作！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		List<Target> list=new ArrayList<Target>();
		list.add(target);
		
		// The file name is the target name plus a fixed suffix; for example, name "A" gives the
		// app file path followed by "/A(战迹).xls".
		String path = AppSPUtils.getFilePath(this)+"/"+target.getName()+"(战迹).xls";
		if(list.size()>0){
			// The boolean from wrightToExcel picks the toast: the full path on success, a failure
			// message otherwise.
			Toast.makeText(getApplicationContext(), TargetManager.wrightToExcel(list, path) ? "已导出到目录："+path : "导出失败", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(getApplicationContext(), "未选择目标", Toast.LENGTH_LONG).show();
		}		
	}
	private void onShare(){
		AppSPUtils.tongji("目标二维码分享",target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3));
		// Shares by record ID, turned into a string, with mode 2 passed to ShareManager.
		ShareManager.getInstance().share(this, 2,target.getRecordID()+"");
	}
	private void onPreview(){
		List<Target> targets=new ArrayList<Target>();
		targets.add(target);
		
		Bundle param=new Bundle();
		param.putInt("show_type", 1);
		// putParcelableArrayList expects a list of Parcelable; the raw ArrayList cast lets
		// List<Target> through without a compile-time check, so each Target must be Parcelable
		// when the Bundle is written.
		param.putParcelableArrayList("show_points", (ArrayList) targets);
		JumpManager.goToShowRouteOrTarget(TargetDetailsActivity.this, param);
	}
	private void onDelete(){
		AlertDialog.Builder builder=new AlertDialog.Builder(TargetDetailsActivity.this);
		builder.setTitle("温馨提示");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("确定删除目标？");	
		// The cancel listener does nothing; pressing the button still dismisses the dialog.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				
			}				
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				// Removes the target, then closes this screen, since the details it shows no
				// longer exist.
				TargetManager.removeTarget(target);
				TargetDetailsActivity.this.finish();
			}				
		});
		
		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}
	private void onModify(){
		Bundle bundle=new Bundle();
		bundle.putSerializable("get_target", target);
		JumpManager.goToSignleTargetActivity(this, bundle);
		// The editor gets the target under the same "get_target" key, and this screen finishes so
		// that going back does not return to details that may be out of date.
		finish();
	}
	private void onSave(View sender) {
		// Checks the name, then position A's value, then position B's value, stopping at the first
		// empty one with a toast and focus on that field; position C may be empty.
		if(Utils.isEmpty(nameT.getText().toString())){
			Toast.makeText(this, "请输入目标名", Toast.LENGTH_SHORT).show();
			nameT.requestFocus();
			return;
		}
		target.name = nameT.getText().toString();

		if(Utils.isEmpty(postionAValueT.getText().toString())){
			Toast.makeText(this, "目标地址值不能为空", Toast.LENGTH_SHORT).show();
			postionAValueT.requestFocus();
			return;
		}

		if(Utils.isEmpty(postionBValueT.getText().toString())){
			Toast.makeText(this, "请输目标地址值不能为空目标名", Toast.LENGTH_SHORT).show();
			postionBValueT.requestFocus();
			return;
		}

        final ProgressDialog pd=new ProgressDialog(this);
        pd.show();

		// Type and description are replaced only by non-empty text, so clearing them keeps the old
		// values.
		if(!Utils.isEmpty(typeT.getText().toString())){
			target.type = typeT.getText().toString();
		}	
		if(!Utils.isEmpty(descT.getText().toString())){
			target.desc = descT.getText().toString();
		}
		// Values are parsed with the target's current type, which is 0 once adjustDisplay has run.
		target.updateValuebyString(postionAValueT.getText().toString(),postionBValueT.getText().toString(),postionCValueT.getText().toString(),target.getType());
		TargetManager.save(target);
        pd.dismiss();
		finish();
	}
}
