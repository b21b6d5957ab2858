/*
 * Stores routes in RouteDB and assigns new record IDs from a counter kept in AppSPUtils. It also
 * offers lookup, bulk delete, spreadsheet export and polygon-area calculation. save chooses insert
 * or update by record ID, and saveNewRoute reads the counter, stamps the route, inserts it, then
 * advances the counter. exportRoutestoExcel writes a jxl workbook with one row per route point.
 * The calArea overloads add up triangle areas fanned from the first point, using custom-plane
 * coordinates.
 */
package com.prilenix.common.manager;

import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.database.RouteDB;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class RouteManager {
	
	/**
	 * Created on the first getInstance call; the static methods below work without it.
	 */
	private static RouteManager Instance = null;
	
	public static RouteManager getInstance(){
		if(Instance == null){
			Instance = new RouteManager();
		}
		return Instance;
	}
	
	//新增线路信息
	public static int saveNewRoute(Route route){
		
		// The stored counter is the next ID to hand out: if it reads 5, this route gets ID 5 and
		// the counter becomes 6.
		long recordID = AppSPUtils.getRouteDBRecordID();
		route.setRecordID(recordID);
		RouteDB.getInstance().addRecordInfo(route);
		AppSPUtils.setRouteDBRecordID(++recordID);
		
		return 0;
		
	}
	
	//删除线路信息
	public static  int removeRoute(Route route){
			
			RouteDB.getInstance().removeRecordInfo(route);
		
		return 0;
		
	}

    //修改线路信息
	public static  int modifyRoute(Route route){
		
		// IDs at or below 0, or above the stored counter, return 1 without touching the database;
		// a successful update returns 0.
		if(route.getRecordID() <=0 || route.getRecordID() > AppSPUtils.getRouteDBRecordID()){
			return 1;
		}
		
		RouteDB.getInstance().refreshRecordInfo(route);
		
		return 0;
		
	}
	
	//删除数据库中所有线路信息
	public void removeAll(){
		RouteDB.getInstance().clear();
	}

	//删除list中所有线路
	public void deleteRoutes(List<Route> routes) {
		RouteDB.getInstance().removeRecordInfos(routes);
	}

	//按id获取线路
	public Route getRoute(long id){
		return RouteDB.getInstance().getRecordInfo(id);
	}

	//获取所有线路
	public List<Route> getAllRoute(){
		return RouteDB.getInstance().getAllRecordInfo();
	}

	//保存线路
	public static void save(Route route) {

        // IDs of 1 or more are taken as existing records; 0 or -1 gets a newly assigned ID.
        if (route.getRecordID() >= 1) {
            modifyRoute(route);
        } else {
            saveNewRoute(route);
        }

    }

	/**
	 * Writes one row per target in each route, with a header in row 0 and two blank rows after
	 * each route. Errors are printed and return false.
	 */
	public boolean exportRoutestoExcel(List<Route> routes,String path){
		try {
			WritableWorkbook wwb = Workbook.createWorkbook(new File(path));
			// 创建Excel工作表 指定名称和位置
			WritableSheet ws = wwb.createSheet("sheet1", 0);
			// 创建单元格对象并命名 Lablel(列,行,内容)
			Label l0 = new Label(0, 0, "路线名");
			Label l1 = new Label(1, 0, "序号");
			Label l2 = new Label(2, 0, "纬度");
			Label l3 = new Label(3, 0, "经度");
			Label l4 = new Label(4, 0, "X坐标");
			Label l5 = new Label(5, 0, "Y坐标");
			Label l7 = new Label(6, 0, "描述");
			Label l8 = new Label(7, 0, "距离(米)");

			// 单元格添加到工作表
			ws.addCell(l0);
			ws.addCell(l1);
			ws.addCell(l2);
			ws.addCell(l3);
			ws.addCell(l4);
			ws.addCell(l5);
			ws.addCell(l7);
			ws.addCell(l8);

			// An empty list writes only the header cells in memory.
			if(routes.size() == 0 ){

			}else {
				// mm is the sheet row, shared across all routes; row 0 holds the header.
				int mm = 1;
				for (Route route : routes) {
					// i restarts at 1 for each route and fills the sequence-number column.
					int i = 1;
					ArrayList<Target> target1 = route.getItems();
					String routeName =route.getName();
					// targets grows by one point per row, so the distance column holds what
					// AppSPUtils reports for the route prefix up to and including the current
					// point.
					List<Target > targets = new ArrayList<>();
					for (Target target : target1) {

						targets.add(target);

						double distancesum = AppSPUtils.getDistanceFromTarget(targets);
						
						String name = target.getName();
						String type = target.type;
						String desc = target.desc;
						GeneralPoint point = target.getPoint();
						String longitude = point.getStandardPoint().getLongitude() + "";
						String latitude = point.getStandardPoint().getLatitude() + "";
						// Seven zero-padded integer digits with the fraction rounded off: 12345.6
						// becomes 0012346.
						DecimalFormat format = new DecimalFormat("0000000");
						// Three decimals for the distance: 1234.5 becomes 1234.500.
						DecimalFormat decimalFormat=new DecimalFormat("0.000");
						String x = format.format(point.getCustomPoint().getFirstDimenValue()) + "";
						String y = format.format(point.getCustomPoint().getSecondDimenValue()) + "";
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
						String time = formatter.format(target.getTime());
						Label label0 = new Label(0, mm, routeName);
						Label label1 = new Label(1, mm, i + "");
						Label label2 = new Label(2, mm, latitude);
						Label label3 = new Label(3, mm, longitude);
						Label label4 = new Label(4, mm, x);
						Label label5 = new Label(5, mm, y);
						Label label7 = new Label(6, mm, desc);
						Label label8 = new Label(7, mm, decimalFormat.format(distancesum)+"");
					
						// 单元格添加到工作表
						ws.addCell(label0);
						ws.addCell(label1);
						ws.addCell(label2);
						ws.addCell(label3);
						ws.addCell(label4);
						ws.addCell(label5);
				
						ws.addCell(label7);
						ws.addCell(label8);
						i++;
						mm++;
					}
					// Leaves two blank rows between routes: routes of 3 and 2 points fill rows 1
					// to 3 and 6 to 7, with rows 4 and 5 empty.
					mm+=2;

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
	
	//区域面积计算：以第一个点为公共顶点，把多边形分成三角形求和
	public static double calArea(List<GeneralPoint> targets){
			// Fewer than three points enclose no area, so the result is 0.
			int total = targets.size();
			if(total < 3){
				return 0;
			}
			double area=0;
			// Fan triangulation: triangles (p0, p1, p2), (p0, p2, p3) and so on, giving total-2
			// triangles for total points.
			for (int i=0;i<total-2;i++){
				// Each triangle keeps its sign, so triangles that fold back cancel out, and the
				// final abs makes clockwise and counter-clockwise orderings give the same area.
				area+=calArea(targets.get(0),targets.get(i+1),targets.get(i+2));
			}
			return Math.abs(area);
		}
		
		//给出三点坐标，计算三点构成三角形的面积
		private static double calArea(GeneralPoint line_1, GeneralPoint line_2, GeneralPoint line_3) {
			// Only the remainder modulo 1,000,000 of each coordinate is used: 3456789.0 gives
			// 456789.0.
			double x1= line_1.getCustomPoint().getFirstDimenValue()%1000000;
			double y1 = line_1.getCustomPoint().getSecondDimenValue()%1000000;
			double x2 = line_2.getCustomPoint().getFirstDimenValue()%1000000;
			double y2 = line_2.getCustomPoint().getSecondDimenValue()%1000000;
			double x3 = line_3.getCustomPoint().getFirstDimenValue()%1000000;
			double y3 = line_3.getCustomPoint().getSecondDimenValue()%1000000;
			// Shoelace formula for the signed triangle area; for (0,0), (10,0), (10,10) it gives
			// 0.5*100 = 50, and the square adding (0,10) totals 100.
			double a = 0.5*(x1*y2+x2*y3+x3*y1-x1*y3-x2*y1-x3*y2);
			
			// The cast truncates each triangle toward zero before it is added, so fractions are
			// dropped per triangle: 49.7 counts as 49.
			return (int)a;
		}
	
	public static double calArea(Route route) {
		// The triangle count comes from getTotal rather than the item list's size.
		int total = route.getTotal();
		if (total < 3) {
			return 0;
		}
		try {
			ArrayList<Target> items = route.getItems();
			double area = 0;
			for (int i = 0; i < total - 2; i++) {
				// Uses the private GeneralPoint overload, so each triangle keeps its sign here.
				area += calArea(items.get(0).getPoint(), items.get(i + 1).getPoint(), items.get(i + 2).getPoint());
			}
			return Math.abs(area);
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Unlike the private GeneralPoint overload, this one applies abs to each triangle before
	 * truncating, so its result is never negative.
	 */
	public static double calArea(Target line_1, Target line_2, Target line_3) {
		double x1 = line_1.getPoint().getCustomPoint().getFirstDimenValue() % 1000000;
		double y1 = line_1.getPoint().getCustomPoint().getSecondDimenValue() % 1000000;
		double x2 = line_2.getPoint().getCustomPoint().getFirstDimenValue() % 1000000;
		double y2 = line_2.getPoint().getCustomPoint().getSecondDimenValue() % 1000000;
		double x3 = line_3.getPoint().getCustomPoint().getFirstDimenValue() % 1000000;
		double y3 = line_3.getPoint().getCustomPoint().getSecondDimenValue() % 1000000;
		double a = Math.abs(0.5 * (x1 * y2 + x2 * y3 + x3 * y1 - x1 * y3 - x2 * y1 - x3 * y2));

		return (int) a;
	}
	
}
