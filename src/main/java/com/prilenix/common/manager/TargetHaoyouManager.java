/*
 * Stores friend targets in TargetHaoyouDB with IDs drawn from a counter in AppSPUtils. It offers
 * lookups by id, in bulk and through the xingzhi and call queries, plus deletion by record, list,
 * ID array or huhao value. It also exports a target list to a jxl spreadsheet. save stamps the
 * current time, then inserts or updates depending on the record ID. Every method is static, so the
 * lazily created instance carries no state.
 */
package com.prilenix.common.manager;

import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.database.TargetHaoyouDB;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class TargetHaoyouManager {
	
	private static TargetHaoyouManager Instance = null;//实例
	
	public static TargetHaoyouManager getInstance(){
		if(Instance == null){
			Instance = new TargetHaoyouManager();
		}
		return Instance;
	}
	
	//新增目标信息
	public static boolean saveNewTarget(Target target){
	    boolean flag;
		// Same counter scheme as RouteManager: if the counter reads 5, the target gets ID 5 and
		// the counter becomes 6.
		long recordID = AppSPUtils.getTargetHAOYOUDBRecordID();
		target.setRecordID(recordID);
		flag = TargetHaoyouDB.getInstance().addRecordInfo(target);
		// The counter advances whatever addRecordInfo reports, and that boolean is returned to the
		// caller.
		AppSPUtils.setTargetHAOYOUDBRecordID(++recordID);
		return flag;
		
	}

    //删除目标信息
    public static  int removeTarget(Target target){
            TargetHaoyouDB.getInstance().removeRecordInfo(target);
        return 0;

    }
	
	//修改目标信息
	public static  int modifyTarget(Target target){
		
		// IDs at or below 0, or above the stored counter, return 1 without a database write; a
		// successful update returns 0.
		if(target.getRecordID() <=0 || target.getRecordID() > AppSPUtils.getTargetHAOYOUDBRecordID()){
			return 1;
		}
		
		TargetHaoyouDB.getInstance().refreshRecordInfo(target);
		
		return 0;
		
	}
	
	//删除数据库中所有目标信息
	public static void removeAll(){
		TargetHaoyouDB.getInstance().clear();
	}

	/**
	 *按huhao删除好友目标信息
	 */
	public static void removebyhuhao(String  hu){
		TargetHaoyouDB.getInstance().clearbyhuhao(hu);
	}
	//删除list中所有目标
	public static void removeTarget(List<Target> Targets){
		TargetHaoyouDB.getInstance().removeRecordInfos(Targets);
	}
	//删除recordID对于项目被选中的目标：recordID=1,recordID=3的目标符合要求
	public static void removeTarget(long[] recordID){
		TargetHaoyouDB.getInstance().removeRecordInfos(recordID);
	}
	//按id获取目标
	public static Target getTarget(int id){
		
		return TargetHaoyouDB.getInstance().getRecordInfo(id);
	}
	
	//获取所有目标
	public static List<Target> getAllTarget(){
		
		return TargetHaoyouDB.getInstance().getAllRecordInfo();
	}

	public static List<Target> getTargetbyxingzhi(String  tar){

		return TargetHaoyouDB.getInstance().getRecordInfobyxingzhi(tar);
	}

	public static List<Target> getTargetbycall(String  tar){

		return TargetHaoyouDB.getInstance().getRecordInfobycall(tar);
	}
	//保存目标
	public static void save(Target target) {
        // The time is set before branching, so both updates and inserts record the moment of
        // saving, which the export writes as the creation-time column.
        target.setTime(System.currentTimeMillis());
        if (target.getRecordID() >= 1) { //此目标DB中已有
            modifyTarget(target);
        } else {
            saveNewTarget(target);
        }

    }
	//导出数据
	public static void wrightToExcel( List<Target> target,String path){

		try {

			WritableWorkbook wwb = Workbook.createWorkbook(new File(path));
			// 创建Excel工作表 指定名称和位置
			WritableSheet ws = wwb.createSheet("sheet1", 0);
			// 创建单元格对象并命名 Lablel(列,行,内容)
			Label l0 = new Label(0, 0, "编号");
			Label l1 = new Label(1, 0, "性质");
			Label l2 = new Label(2, 0, "创建时间");
			Label l3 = new Label(3, 0, "纬度");
			Label l4 = new Label(4, 0, "经度");
			Label l5 = new Label(5, 0, "X坐标");
			Label l6 = new Label(6, 0, "Y坐标");
			Label l7 = new Label(7, 0, "描述");
			// 单元格添加到工作表
			ws.addCell(l0);
			ws.addCell(l1);
			ws.addCell(l2);
			ws.addCell(l3);
			ws.addCell(l4);
			ws.addCell(l5);
			ws.addCell(l6);
			ws.addCell(l7);
			if(target.size()==0){

			}else {
				// Row 0 holds the header, and each target takes the next row with no gaps between
				// them.
				int i = 1;
				for (Target target1 : target) {
					String name = target1.getName();
					String type = target1.type;
					String desc = target1.desc;
					GeneralPoint point = target1.getPoint();
					String longitude = point.getStandardPoint().getLongitude() + "";
					String latitude = point.getStandardPoint().getLatitude() + "";
					// Pads the coordinate to seven integer digits and rounds off the fraction:
					// 12345.6 becomes 0012346.
					DecimalFormat format = new DecimalFormat("0000000");
					String x = format.format(point.getCustomPoint().getFirstDimenValue()) + "";
					String y = format.format(point.getCustomPoint().getSecondDimenValue()) + "";
					// The pattern puts two spaces between the date and the time.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
					String time = formatter.format(target1.getTime());

					Label label0 = new Label(0, i, name);
					Label label1 = new Label(1, i, type);
					Label label2 = new Label(2, i, time);
					Label label3 = new Label(3, i, latitude);
					Label label4 = new Label(4, i, longitude);
					Label label5 = new Label(5, i, x);
					Label label6 = new Label(6, i, y);
					Label label7 =new  Label(7, i, desc);
					// 单元格添加到工作表
					ws.addCell(label0);
					ws.addCell(label1);
					ws.addCell(label2);
					ws.addCell(label3);
					ws.addCell(label4);
					ws.addCell(label5);
					ws.addCell(label6);
					ws.addCell(label7);
					i++;

				}
				// The workbook is written and closed only when the list is non-empty; any
				// exception is printed to standard output and not rethrown.
				wwb.write();
				wwb.close();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());

		}

	};
}
