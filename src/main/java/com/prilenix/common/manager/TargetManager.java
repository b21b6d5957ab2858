/*
 * Gathers the actions a user can run on a single map target and the static storage helpers behind
 * them. Navigation, sharing, preview and spreadsheet export each check membership first, and
 * targetCaozuo offers them as options in a bottom dialog. The storage helpers forward to the
 * TargetDB singleton. New record IDs come from a counter stored in AppSPUtils: saveNewTarget
 * assigns the counter's value and advances it, modifyTarget accepts only IDs in the range the
 * counter covers, and save chooses between the two. The lazily created instance only holds the
 * Iqqshare callback, which must be set before the fifth dialog option is used.
 */
package com.prilenix.common.manager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.dorsano.wxapi.WxShareManager;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.database.TargetDB;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.fragment.IOSDialogFragment;
import com.prilenix.ui.fragment.NavUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class TargetManager {
    /**
     * Created on first use by getInstance; it exists to keep the Iqqshare passed to setIqqshare
     * between calls.
     */
    private static TargetManager Instance;
    public static List<Target> Haoyouguiji;

    public Iqqshare iqqshare;

    /**
     * Needs a logged-in user, because readUserinfo is called again below for the call-sign code.
     * Sends the standard point's two values as coordinates and the type in two slots, with most
     * other fields set to "0". The server's message, or the failure code, appears as a toast.
     */
    public static void upload(final Target target, final Context context) {
    	if(AppSPUtils.readUserinfo()==null){
    		Toast.makeText(context, "未登录，不能上传", 0).show();
    		return;
    	}
    	// An empty description is replaced by one built from the user's call-sign code, and the
    	// new text is written back into the target that was passed in.
    	if(target.desc.equals("")){
			target.desc="呼号"+AppSPUtils.readUserinfo().getZhanjicode()+"上传云目标库";
		}
        ZhanjiPresent present = new ZhanjiPresent();
        present.insertyunmubiao("0",target.type,target.name,target.getPoint().getStandardPoint().getValue(0)+"",target.getPoint().getStandardPoint().getValue(1)+"","0", "0","0","0", AppSPUtils.readUserinfo().getZhanjicode()+"",target.type,target.desc,"0",new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {
            @Override
            public void onSuccess(ZhanjiBaseModel entity) {
            	Toast.makeText(context, entity.getMessage(), 0).show();
            }

            @Override
            public void onFail(String code) {
            	Toast.makeText(context, code, 0).show();
            }
        });
    }

    public Iqqshare getIqqshare() {
        return iqqshare;
    }

    public void setIqqshare(Iqqshare iqqshare) {
        this.iqqshare = iqqshare;
    }

    /**
     * Puts the destination and the current position into the bundle keys the navigation screen
     * reads. When no location has been saved, the fixed coordinates below take the place of the
     * current position.
     */
    public static void daohang(Target target, Activity context) {
    	if(!AppSPUtils.readIshuiyuan()){
    		Toast.makeText(context, "只有会员才能操作！", 0).show();
    		return;
    	}
		Bundle bundle = new Bundle();
		Target xiandiweizhi=new Target();
		Location location = AppSPUtils.readLocation();
		//如果获取失败，则使用默认值进行导航
		if(location==null){
			xiandiweizhi.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(40,113));
		} else {
			xiandiweizhi.setPoint(GeneralPointUtils.createGeneralPointByGpsPoint(location.getLatitude(),location.getLongitude()));
		}
		bundle.putSerializable("get_target", target);
		bundle.putSerializable("get_xiandiweizhi", xiandiweizhi);
		JumpManager.goToNavActivity(context, bundle);
	}

	/**
	 * Wraps the one target in a list so wrightToExcel can be reused. The file is named after the
	 * target, so a target named A is written to <files path>/A(战迹).xls.
	 */
	public static void export_excel(Target t,Activity activity) {
		if(!AppSPUtils.readIshuiyuan()){
    		Toast.makeText(activity, "只有会员才能操作！", 0).show();
    		return;
    	}
		List<Target> targets=new ArrayList<Target>();
		targets.add(t);
		String path = AppSPUtils.getFilePath(activity) + "/"+t.getName()+"(战迹)" + ".xls";
		if (targets.size() > 0) {
			if (wrightToExcel(targets, path)) {
    			Toast.makeText(activity, "已导出到目录："+path, 1).show();
			} else {
				Toast.makeText(activity, "导出失败", 1).show();
			}
		} else {
			Toast.makeText(activity, "未选择目标", 1).show();
		}
		
	}

	/**
	 * The share request identifies the target only by its record ID, passed as a string.
	 */
	public static void onShareErweima(Target target,Activity context) {
		if(!AppSPUtils.readIshuiyuan()){
    		Toast.makeText(context, "只有会员才能操作！", 0).show();
    		return;
    	}
		ShareManager.getInstance()
		.share(context, 2,String.valueOf(target.getRecordID()));
	}

	/**
	 * Sends a one-element show_points list. putParcelableArrayList needs an ArrayList of
	 * Parcelable, so the cast depends on the list created here being an ArrayList.
	 */
	public static void onPreview(Target t,Activity context) {
    	if(!AppSPUtils.readIshuiyuan()){
    		Toast.makeText(context, "只有会员才能操作！", 0).show();
    		return;
    	}
		List<Target> ts = new ArrayList<Target>();
		ts.add(t);
		Bundle bundle = new Bundle();
		bundle.putInt("show_type", 1);
		bundle.putParcelableArrayList("show_points", (ArrayList<? extends Parcelable>) ts);
		JumpManager.goToShowRouteOrTarget(context,bundle);
	}

	/**
	 * Builds a share link whose query carries the target's MapType.Baidu point, its name and type,
	 * its address and the description of its custom point, and repeats the same promotional text
	 * in the page tips.
	 */
	public static void wxShare(Target target,Activity context) {
    	if(!AppSPUtils.readIshuiyuan()){
    		Toast.makeText(context, "只有会员才能操作！", 0).show();
    		return;
    	}
    	WxShareManager weChatShareManager=new WxShareManager(context);
		weChatShareManager.shareUrl(target.getName()+"  "+target.type, "欢迎在官网mapsite.example下载【战迹】APP查看电话、价格以及使用导航等更多丰富功能", "http://api.mapsite.example/map?weidu="+target.getPoint().getMapPoint(MapType.Baidu).getX()+"&jingdu="+target.getPoint().getMapPoint(MapType.Baidu).getY()+"&title="+target.getName()+"  "+target.type+"&tips=地址："+target.getAddress()
				+"<br>"+target.getPoint().getCustomPoint().getDiscription(3)+"<br> <br>  "+"欢迎在官网mapsite.example下载【战迹】APP查看电话、价格以及使用导航等更多丰富功能");
	}

	/**
	 * Shows a bottom option sheet, and the tapped index picks the action. The order of the labels
	 * array must stay in step with the index checks below.
	 */
	public static void targetCaozuo(final Target target,final Activity activity, final String name) {
        IOSDialogFragment sampleDialogFragment = IOSDialogFragment.newInstance(new String[]{"百度导航", "高德导航", "战迹导航", "微信分享","QQ  分享", "地图预览","保存到目标库","上传云目标库"}, new IOSDialogFragment.ButtomDialogListener() {
            @Override
            public void onClick(int index) {
            	// Every option logs a statistics event through tongji, with the name, type,
            	// standard point text and call field, before it acts.
            	if(index==0) {
            		AppSPUtils.tongji("目标百度导航", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
        			NavUtil.goToBaiduMap(target, activity,name);
        		}
        		if(index==1){
            		AppSPUtils.tongji("目标高德导航", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
            		NavUtil.goToGaodeMap(target, activity, name);
            	}
            	if(index==2){
            		AppSPUtils.tongji("目标战迹导航", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
            		daohang(target, activity);
            	}
        		// The two share options overwrite name and type on the target object itself, so
        		// the caller's target also changes.
        		if(index==3){
        			target.name=name;
            		target.type="呼号"+UserManager.getInstance().getAccount()+"用户给您分享";
            		AppSPUtils.tongji("目标微信分享", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
                	wxShare(target, activity);
        		}
        		if(index==4){
        			target.name=name;
            		target.type="呼号"+UserManager.getInstance().getAccount()+"用户给您分享";
            		AppSPUtils.tongji("目标QQ分享", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
                	// Depends on setIqqshare having been called on the singleton earlier.
                	TargetManager.getInstance().getIqqshare().qqshare(target);
        		}
            	if(index==5){
            		AppSPUtils.tongji("预览目标", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
                	onPreview(target, activity);
            	}
            	// Save and upload check membership here, because saveNewTarget and upload don't
            	// check it themselves. upload still applies its own login check afterwards.
            	if(index==6){
            		if(!AppSPUtils.readIshuiyuan()){
                		Toast.makeText(activity, "只有会员才能操作！", 0).show();
                		return;
                	}
            		AppSPUtils.tongji("保存目标", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
                	saveNewTarget(target);
            		Toast.makeText(activity, "已保存到目标库", 0).show();
            	}
            	if(index==7){
            		if(!AppSPUtils.readIshuiyuan()){
                		Toast.makeText(activity, "只有会员才能操作！", 0).show();
                		return;
                	}
            		AppSPUtils.tongji("目标上传云目标库", target.name+"  "+target.type+"  "+target.getPoint().getStandardPointDiscription(3)+"  "+target.call);
                	upload(target, activity);
            	}
            	
            }
        });
        if(!sampleDialogFragment.isAdded()) {
            sampleDialogFragment.show(activity.getFragmentManager(), "buttom_dialog");
        }
	}
	/**
	 * 单例
	 */
	public static TargetManager getInstance() {
		if(null == Instance) {
			Instance = new TargetManager();
		}
		return Instance;
	}
	/**
	 * Takes the stored counter as the ID, inserts the row, then stores the ID plus one. For
	 * example, a counter of 5 gives the target ID 5 and leaves 6 as the next ID.
	 */
	public static boolean saveNewTarget(Target Target) {
		long id = AppSPUtils.getTargetDBRecordID();
		Target.setRecordID(id);
		boolean ret =  TargetDB.getInstance().addRecordInfo(Target);
		AppSPUtils.setTargetDBRecordID(++id);
		return ret;
	}
	public static int removeTarget(Target Target) {
		TargetDB.getInstance().removeRecordInfo(Target);
		return 0;
	}
	public static int modifyTarget(Target Target) {
		// Accepts only IDs from 1 up to the stored counter. With a counter of 6, IDs 1 to 6
		// refresh the row and return 0, while 0 or 7 return 1 and leave the database unchanged.
		if((Target.getRecordID() > 0)&&(Target.getRecordID()<=AppSPUtils.getTargetDBRecordID())) {
			TargetDB.getInstance().refreshRecordInfo(Target);
			return 0;
		}
		return 1;
	}
	public static void removeAll() {
		TargetDB.getInstance().clear();
	}
	public static void removeTarget(List<Target> Targets) {
		TargetDB.getInstance().removeRecordInfos(Targets);
	}
	public static void removeTarget(long[] ids) {
		TargetDB.getInstance().removeRecordInfos(ids);
	}
	public static Target getTarget(int rowId) {
        return TargetDB.getInstance().getRecordInfo(rowId);

	}

	public static List<Target> getAllTarget() {
		return TargetDB.getInstance().getAllRecordInfo();
	}
	public static List<Target> getTargetbyxingzhi(String xingzhi) {
		return TargetDB.getInstance().getRecordInfobyxingzhi(xingzhi);
	}

	/**
	 * Sets the current time first so both paths store it. An ID of 1 or more counts as already
	 * saved and goes to modifyTarget; any lower ID goes to saveNewTarget. Neither result is
	 * returned.
	 */
	public static void save(Target Target) {
		Target.setTime(System.currentTimeMillis());
		if(Target.getRecordID() >= 1) {
			modifyTarget(Target);
		}else{
			saveNewTarget(Target);
		}
	}
	
	/**
	 * Writes a header row and then one row per target into sheet1 of a new .xls workbook at
	 * filepath. Any exception from jxl or file I/O is printed and turns into false.
	 */
	public static boolean wrightToExcel(List<Target> targets, String filepath) {

		try {
			WritableWorkbook wwb = null;
			File file = new File(filepath);
			wwb = Workbook.createWorkbook(file);
			WritableSheet ws = wwb.createSheet("sheet1", 0);
			Label label00 = new Label(0, 0, "编号");
			Label label10 = new Label(1, 0, "性质");
			Label label20 = new Label(2, 0, "创建时间");
			Label label30 = new Label(3, 0, "纬度");
			Label label40 = new Label(4, 0, "经度");
			Label label50 = new Label(5, 0, "X坐标");
			Label label60 = new Label(6, 0, "Y坐标");
			Label label70 = new Label(7, 0, "描述");

			ws.addCell(label00);
			ws.addCell(label10);
			ws.addCell(label20);
			ws.addCell(label30);
			ws.addCell(label40);
			ws.addCell(label50);
			ws.addCell(label60);
			ws.addCell(label70);
			//循环将数据写入excel
			int len = targets.size();
			if (len != 0) {
				Iterator<Target> it = targets.iterator();
				// Row 0 holds the headers, so the first target goes in row 1, the second in row 2,
				// and so on.
				int i = 1;
				while (it.hasNext()) {
					Target target = it.next();
					String name = target.getName();
					String xingzhi = target.type;
                    String beizhu=target.desc;
					GeneralPoint point = target.getPoint();
					// Latitude fills column 3 and longitude column 4, matching the header order.
					String longitude = point.getStandardPoint().getLongitude()+"";
					String latitude = point.getStandardPoint().getLatitude()+"";
					// Pads the custom point values to at least seven digits with no decimals,
					// rounding half-even. For example, 4321.6 becomes 0004322.
					DecimalFormat format = new DecimalFormat("0000000");
					String x_dimen = format.format(point.getCustomPoint().getFirstDimenValue());
					String y_dimen = format.format(point.getCustomPoint().getSecondDimenValue());
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String target_time = dateFormat.format(target.getTime());
					Label labeln0 = new Label(0, i, name);
					Label labelx0 = new Label(1, i, xingzhi);
					Label labeley0 = new Label(2, i, target_time);
					Label labelEl0 = new Label(3, i, latitude);
					Label labelAz0 = new Label(4, i, longitude);
					Label labelPl0 = new Label(5, i, x_dimen);
					Label labelAl0 = new Label(6, i, y_dimen);
					Label labelPo0 = new Label(7, i, beizhu);
					ws.addCell(labeln0);
					ws.addCell(labelx0);
					ws.addCell(labeley0);
					ws.addCell(labelEl0);
					ws.addCell(labelAz0);
					ws.addCell(labelPl0);
					ws.addCell(labelAl0);
					ws.addCell(labelPo0);
					i++;
				}
				wwb.write();
				wwb.close();
			}
			return true;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
	}
}
