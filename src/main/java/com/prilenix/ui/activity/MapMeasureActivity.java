/*
 * Lets the user measure on the map between points that are either typed as horizontal and vertical
 * custom coordinates or picked on another screen: straight distance, direction, the angle at a
 * vertex, or the area of a rectangle. Tapping a mode icon in onClick goes through
 * restoreMeasureImage and clearMap, which reset the icons, the six fields, the picked points and
 * the map, and then sets mCurrentMeasureType and the row labels. Picker buttons record the target
 * slot in mCurrentSelect; onActivityResult then stores the returned point in mGp0, mGp1 or mGp2
 * and fills that row. Measure uses a stored point when one exists and parses the fields otherwise,
 * converts each point to Baidu map coordinates, draws through mapManager and shows the result
 * text.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.DimenItem;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.DirectionResult;
import com.prilenix.ui.map.MapManager;
import com.prilenix.ui.map.MyMapPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图测量
 */

public class MapMeasureActivity extends BaseMapActivity implements View.OnClickListener{

	private int zIndex = 9;
	private Context mContext;
	// 测量距离颜色
	static final int DRAW_LINE_COLOR = 0xaaFF0000;
	// 测量线宽度
	static final int DRAW_LINE_WIDTH = 5;


	// 距离
	static final int MAP_MEASURE_DISTANCE = 1;
	// 方向
	static final int MAP_MEASURE_DIRECTION = 2;

	// 角度
	static final int MAP_MEASURE_ANGEL = 3;

	// 面积
	static final int MAP_MEASURE_AERA = 4;

	private int mMeasureTotal = 0;

	LinearLayout mMeasuerLL = null;
	LinearLayout mLL1 = null;
	LinearLayout mLL2 = null;
	LinearLayout mLL3 = null;

	ImageButton mBtn1 = null;
	ImageButton mBtn2 = null;
	ImageButton mBtn3 = null;
	ImageButton mBtn4 = null;
	ImageButton mBtn5 = null;
	ImageButton mBtn6 = null;

	Button mBtnMeasure = null;
	ImageView mBtnMeasureDistance = null;

	ImageView mBtnMeasureAngle = null;
	ImageView mBtnMeasureDirection = null;
	ImageView mBtnMeasureArea = null;

	TextView mMeasureResult = null;

	TextView mTv1 = null;
	TextView mTv2 = null;
	TextView mTv3 = null;

	EditText mEtHeng_1 = null;
	EditText mEtZong_1 = null;
	EditText mEtHeng_2 = null;
	EditText mEtZong_2 = null;
	EditText mEtHeng_3 = null;
	EditText mEtZong_3 = null;

	/**
	 * Points returned by the picker for rows 1 to 3. When one is non-null, Measure uses it and
	 * ignores the text in that row; clearMap sets all three back to null.
	 */
	GeneralPoint mGp0 = null, mGp1 = null, mGp2 = null;

	View view = null;

	/**
	 * Starts in distance mode, which matches the distance icon that initViews shows pressed.
	 */
	private int mCurrentMeasureType = MAP_MEASURE_DISTANCE;
	/**
	 * Slot index 0, 1 or 2, set by a picker button just before it hands off to JumpManager.
	 * onActivityResult reads it to decide which point field and which pair of text fields receive
	 * the returned point.
	 */
	private int mCurrentSelect = 0; // 选择第几个点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_map_measure);
		mapManager = new MapManager(1, 1);
		mapManager.setbNeedInitLoc(true);
		init();
	}

	private void init() {
		initTitleBar(R.string.measure);
		initViews();
		mapManager.setbNeedInitLoc(true);
		mapInit(this);
	}

	private void initViews() {
		// 地图容器
		mMapContainer = (LinearLayout) findViewById(R.id.ll_map);

		//测量view
		mMeasuerLL = (LinearLayout) findViewById(R.id.ll_measure);

		mLL1 = (LinearLayout) findViewById(R.id.ll_1);

		mLL2 = (LinearLayout) findViewById(R.id.ll_2);

		mLL3 = (LinearLayout) findViewById(R.id.ll_3);

		// Only angle mode needs a third point, so the third row starts hidden and only the angle
		// icon shows it.
		mLL3.setVisibility(View.GONE);


		mBtnMeasure = (Button) findViewById(R.id.bt_measure);

		mBtn1 = (ImageButton) findViewById(R.id.bt_1_1);
		mBtn2 = (ImageButton) findViewById(R.id.bt_1_2);
		mBtn3 = (ImageButton) findViewById(R.id.bt_2_1);
		mBtn4 = (ImageButton) findViewById(R.id.bt_2_2);
		mBtn5 = (ImageButton) findViewById(R.id.bt_3_1);
		mBtn6 = (ImageButton) findViewById(R.id.bt_3_2);

		mBtnMeasureDistance = (ImageView) findViewById(R.id.iv_1);

		mBtnMeasureAngle = (ImageView) findViewById(R.id.iv_3);
		mBtnMeasureDirection = (ImageView) findViewById(R.id.iv_2);
		mBtnMeasureArea = (ImageView) findViewById(R.id.iv_4);

		// Shows the distance icon pressed at start, in step with the default mCurrentMeasureType.
		mBtnMeasureDistance.setImageResource(R.drawable.img_measure_distance_p);

		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtn4.setOnClickListener(this);
		mBtn5.setOnClickListener(this);
		mBtn6.setOnClickListener(this);

		mBtnMeasure.setOnClickListener(this);
		mBtnMeasureDistance.setOnClickListener(this);
		mBtnMeasureAngle.setOnClickListener(this);
		mBtnMeasureDirection.setOnClickListener(this);
		mBtnMeasureArea.setOnClickListener(this);

		mMeasureResult = (TextView) findViewById(R.id.tv_result);
		mMeasureResult.setVisibility(View.GONE);

		mTv1 = (TextView) findViewById(R.id.tv_1);
		mTv2 = (TextView) findViewById(R.id.tv_2);
		mTv3 = (TextView) findViewById(R.id.tv_3);

		mEtHeng_1 = (EditText) findViewById(R.id.et_heng);
		mEtZong_1 = (EditText) findViewById(R.id.et_zong);

		mEtHeng_2 = (EditText) findViewById(R.id.et_heng_2);
		mEtZong_2 = (EditText) findViewById(R.id.et_zong_2);

		mEtHeng_3 = (EditText) findViewById(R.id.et_heng_3);
		mEtZong_3 = (EditText) findViewById(R.id.et_zong_3);


		// The underline below the third row. It is shown and hidden together with mLL3, and
		// xianbianlv also recolours it.
		view=(View) findViewById(R.id.v_3);
		
		mEtHeng_1.setOnFocusChangeListener(xianbianlv);
		mEtZong_1.setOnFocusChangeListener(xianbianlv);

		mEtHeng_2.setOnFocusChangeListener(xianbianlv);
		mEtZong_2.setOnFocusChangeListener(xianbianlv);
		
		mEtHeng_3.setOnFocusChangeListener(xianbianlv);
		mEtZong_3.setOnFocusChangeListener(xianbianlv);

	}
	
	/**
	 * Each row's two fields share one underline (v_1, v_2 or v_3). It turns tool_line_green when
	 * either field of that row gains focus and common_line when it loses focus. The single |
	 * between the id checks evaluates both sides and gives the same result as ||.
	 */
	View.OnFocusChangeListener xianbianlv=new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			View view1=(View) findViewById(R.id.v_1);
			View view2=(View) findViewById(R.id.v_2);
			View view3=(View) findViewById(R.id.v_3);
				if(v.getId()==(R.id.et_heng) |v.getId()==(R.id.et_zong)){
					if(hasFocus){
						view1.setBackgroundResource(R.color.tool_line_green);
					}else{
						view1.setBackgroundResource(R.color.common_line);
					}
				}
				if(v.getId()==(R.id.et_heng_2) |v.getId()==(R.id.et_zong_2)){
					if(hasFocus){
						view2.setBackgroundResource(R.color.tool_line_green);
					}else{
						view2.setBackgroundResource(R.color.common_line);
					}
				}
				if(v.getId()==(R.id.et_heng_3) | v.getId()==(R.id.et_zong_3)){
					if(hasFocus){
						view3.setBackgroundResource(R.color.tool_line_green);
					}else{
						view3.setBackgroundResource(R.color.common_line);
					}
				}
		}
	};

	protected void Measure() {

		// Locals get the stored or parsed points, so the mGp fields are never overwritten by typed
		// values.
		GeneralPoint gp0 = null, gp1 = null, gp2 = null;

		// A row's fields are parsed only when no picked point exists for that row. Empty or
		// non-numeric text makes parseDouble throw NumberFormatException, which the catch below
		// turns into a toast and an early return. Nothing is drawn in that case.
		try {
			if (mGp0 == null) {

				double heng = Double.parseDouble(mEtHeng_1.getEditableText().toString());

				double zong = Double.parseDouble(mEtZong_1.getEditableText().toString());

				// A zero in either coordinate also rejects the input. For example, heng "0" with
				// zong "3500" shows the toast and returns before any point is built.
				if (heng == 0 || zong == 0) {
					Toast.makeText(MapMeasureActivity.this, "请输入有效整数..", Toast.LENGTH_LONG).show();

					return;
				}
				gp0 = GeneralPointUtils.createGeneralPointByCustomPoint(heng, zong);
			} else {
				gp0 = mGp0;
			}


			if (mGp1 == null) {

				double heng = Double.parseDouble(mEtHeng_2.getEditableText().toString());

				double zong = Double.parseDouble(mEtZong_2.getEditableText().toString());

				if (heng == 0 || zong == 0) {
					Toast.makeText(MapMeasureActivity.this, "请输入有效整数..", Toast.LENGTH_LONG).show();

					return;
				}
				gp1 = GeneralPointUtils.createGeneralPointByCustomPoint(heng, zong);

			} else {
				gp1 = mGp1;
			}

		} catch (Exception e) {
			Toast.makeText(MapMeasureActivity.this, "请输入有效整数..", Toast.LENGTH_LONG).show();
			return;
		}

		// A last guard so that the drawing code below never works with a null first or second
		// point.
		if (gp1 == null || gp0 == null) {
			Toast.makeText(MapMeasureActivity.this, "请输入有效整数..", Toast.LENGTH_LONG).show();

			return;
		}

		// The third row is read only in angle mode; in the other modes its fields are ignored even
		// if they hold text.
		if (MAP_MEASURE_ANGEL == mCurrentMeasureType) {
			try {
				if (mGp2 == null) {

					double heng = Double.parseDouble(mEtHeng_3.getEditableText().toString());

					double zong = Double.parseDouble(mEtZong_3.getEditableText().toString());

					if (heng == 0 || zong == 0) {
						Toast.makeText(MapMeasureActivity.this, "请输入有效整数..", Toast.LENGTH_LONG).show();
						return;
					}
					gp2 = GeneralPointUtils.createGeneralPointByCustomPoint(heng, zong);
				} else {
					gp2 = mGp2;
				}
			} catch (Exception e) {
				Toast.makeText(MapMeasureActivity.this, "请输入有效整数..", Toast.LENGTH_LONG).show();
				return;
			}

			if (gp2 == null) {
				Toast.makeText(MapMeasureActivity.this, "请输入有效数据..", Toast.LENGTH_LONG).show();
				return;
			}
		}

		String resultStr = null;

		switch (mCurrentMeasureType) {
			case MAP_MEASURE_DISTANCE:
				// Both points are converted to Baidu map coordinates, then marked as start and end
				// and joined by a line. mapManager.getDistance gives the value shown in metres.
				// Only distance and angle modes pass their result to AppSPUtils.tongji.
				List<MyMapPoint> pointList1 = new ArrayList<MyMapPoint>();

				MyMapPoint myMapPoint1 = new MyMapPoint(gp0.getMapPoint(MapType.Baidu).getX(), gp0.getMapPoint(MapType.Baidu)
						.getY());
				pointList1.add(myMapPoint1);

				MyMapPoint myMapPoint2 = new MyMapPoint(gp1.getMapPoint(MapType.Baidu).getX(), gp1.getMapPoint(MapType.Baidu)
						.getY());
				pointList1.add(myMapPoint2);

				mapManager.showMark(myMapPoint1, R.drawable.img_start);
				mapManager.showMark(myMapPoint2, R.drawable.img_end);

				// 根据两个点绘制直线
				mapManager.showLine(pointList1);

				double distance = mapManager.getDistance(pointList1);
				resultStr = "水平距离  " + distance + "m";
				mMeasureResult.setText(resultStr);
				AppSPUtils.tongji("测量距离",resultStr);
				mMeasureResult.setVisibility(View.VISIBLE);
				break;
			case MAP_MEASURE_DIRECTION:
				List<MyMapPoint> pointList2 = new ArrayList<MyMapPoint>();

				MyMapPoint myMapPoint3 = new MyMapPoint(gp0.getMapPoint(MapType.Baidu).getX(), gp0.getMapPoint(MapType.Baidu)
						.getY());
				pointList2.add(myMapPoint3);

				MyMapPoint myMapPoint4 = new MyMapPoint(gp1.getMapPoint(MapType.Baidu).getX(), gp1.getMapPoint(MapType.Baidu)
						.getY());
				pointList2.add(myMapPoint4);

				mapManager.showMark(myMapPoint3, R.drawable.img_start);
				mapManager.showMark(myMapPoint4, R.drawable.img_end);

				// 根据两个点绘制直线
				mapManager.showLine(pointList2);

				// The direction is taken from the first point towards the second. DirectionResult
				// gives both degrees and mils.
				DirectionResult dr = mapManager.getDirection(myMapPoint3, myMapPoint4);
				resultStr = "角度  : " + dr.getFangweidu() + "度   " + dr.getFangweimiwei() + "密位";
				mMeasureResult.setText(resultStr);
				mMeasureResult.setVisibility(View.VISIBLE);
				break;

			case MAP_MEASURE_ANGEL:

				// The list order is point 1, vertex (gp1), point 3, so the drawn line bends at the
				// vertex.
				List<MyMapPoint> pointList3 = new ArrayList<MyMapPoint>();
				MyMapPoint myMapPoint5 = new MyMapPoint(gp0.getMapPoint(MapType.Baidu).getX(), gp0.getMapPoint(MapType.Baidu)
						.getY());
				pointList3.add(myMapPoint5);

				// 夹角顶点
				MyMapPoint myMapPoint6 = new MyMapPoint(gp1.getMapPoint(MapType.Baidu).getX(), gp1.getMapPoint(MapType.Baidu)
						.getY());
				pointList3.add(myMapPoint6);

				MyMapPoint myMapPoint7 = new MyMapPoint(gp2.getMapPoint(MapType.Baidu).getX(), gp2.getMapPoint(MapType.Baidu)
						.getY());
				pointList3.add(myMapPoint7);

				mapManager.showMark(myMapPoint5, R.drawable.img_point1);
				mapManager.showMark(myMapPoint6, R.drawable.img_point2);
				mapManager.showMark(myMapPoint7, R.drawable.img_point3);

				mapManager.showLine(pointList3);

				// Takes the bearing from the vertex to each arm, and the included angle is their
				// difference. Below it is folded to at most 180: with bearings 350 and 10, |350 -
				// 10| = 340, which is over 180, so 360 - 340 = 20 degrees is shown.
				double angel1 = mapManager.getDirection(myMapPoint6, myMapPoint7).getFangweidu();
				double angel2 = mapManager.getDirection(myMapPoint6, myMapPoint5).getFangweidu();

				double angel3 = Math.abs(angel1 - angel2);

				//角度 密位
				double angelmiwei1 = mapManager.getDirection(myMapPoint6, myMapPoint7).getFangweimiwei();
				double angelmiwei2 = mapManager.getDirection(myMapPoint6, myMapPoint5).getFangweimiwei();
				double angelmiwei=Math.abs(angelmiwei1-angelmiwei2);


				resultStr = "夹角 : " + (angel3 <= 180 ? angel3 : (360 - angel3)) + "度     " + (angelmiwei<=3000?angelmiwei:(6000-angelmiwei)) +"密位";
				mMeasureResult.setText(resultStr);
				AppSPUtils.tongji("测量夹角",resultStr);
				mMeasureResult.setVisibility(View.VISIBLE);
				break;
			case MAP_MEASURE_AERA:
				// gp0 and gp1 are taken as opposite corners of a rectangle aligned with the map
				// axes. The other two corners mix their coordinates: with pa (10, 20) and pb (30,
				// 50), pc is (10, 50) and pd is (30, 20). pointList4 traces the closed outline pa,
				// pc, pb, pd, pa for drawing, while pointList5 holds only the two diagonal
				// corners.
				List<MyMapPoint> pointList4 = new ArrayList<MyMapPoint>();
				List<MyMapPoint> pointList5 = new ArrayList<MyMapPoint>();

				//顶点1
				MyMapPoint pa = new MyMapPoint(gp0.getMapPoint(MapType.Baidu).getX(), gp0.getMapPoint(MapType.Baidu).getY());
				pointList4.add(pa);
				pointList5.add(pa);

				//顶点2
				MyMapPoint pb = new MyMapPoint(gp1.getMapPoint(MapType.Baidu).getX(), gp1.getMapPoint(MapType.Baidu).getY());
				pointList5.add(pb);

				//顶点3
				MyMapPoint pc = new MyMapPoint(gp0.getMapPoint(MapType.Baidu).getX(), gp1.getMapPoint(MapType.Baidu).getY());

				//顶点4
				MyMapPoint pd = new MyMapPoint(gp1.getMapPoint(MapType.Baidu).getX(), gp0.getMapPoint(MapType.Baidu).getY());
				pointList4.add(pc);
				pointList4.add(pb);
				pointList4.add(pd);
				pointList4.add(pa);

				mapManager.showMark(pa, R.drawable.img_point1);
				mapManager.showMark(pb, R.drawable.img_point2);
				mapManager.showMark(pc, R.drawable.img_point3);
				mapManager.showMark(pd, R.drawable.img_point4);

				mapManager.showArea(pointList4);

				// getArea is given only the two diagonal corners, not the four-corner outline
				// drawn above.
				double d = mapManager.getArea(pointList5);
				resultStr = "平面面积 : " + d + "m²";
				mMeasureResult.setText(resultStr);
				mMeasureResult.setVisibility(View.VISIBLE);
				break;
			default:
				break;

		}
	}

	/*夹角（度）*/
	double Angle(Point p0, Point p1, Point p2) {
		// Finds the angle at p0 between the vectors p0 to p1 and p0 to p2 as the dot product over
		// the product of their lengths. Cosines at or beyond the range ends return 0 or 180
		// directly. For example, p0 (0,0), p1 (1,0) and p2 (0,1) give a dot product of 0, so acos
		// is pi/2, which is 90 degrees. If p1 or p2 equals p0, both dislt and multi are 0, so tri
		// is NaN, both comparisons fail, and NaN is returned.
		double x1 = p1.x - p0.x;
		double y1 = p1.y - p0.y;
		double x2 = p2.x - p0.x;
		double y2 = p2.y - p0.y;
		double d1 = (x1 * x1 + y1 * y1);
		double d2 = (x2 * x2 + y2 * y2);

		double dislt = Math.sqrt(d1 * d2);// 向量长度的乘积
		double multi = (x1 * x2 + y1 * y2);// 向量点乘（数量积）

		double tri = multi / dislt;// 相除得到夹角的cos值
		if (tri >= 1) {
			return 0;
		} else {
			if (tri <= -1) {
				return 180;// 相差180度
			} else {
				double resu = Math.acos(tri);// 反余弦得到夹角的弧度

				double realresu = 180 * resu / Math.PI;// 弧度换算为角度

				return realresu < 180 ? realresu : (360 - realresu);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_measure: // 测量按钮
			// Clears earlier marks and lines before drawing a new result, and hides the input
			// panel so the map is visible.
			mapManager.clearMap();
			if (mMeasuerLL.getVisibility() == View.VISIBLE) {
				mMeasuerLL.setVisibility(View.GONE);
			}
			Measure();
			break;

		case R.id.iv_1: // 测量距离
			if(mLL3.getVisibility() == View.VISIBLE){
				mLL3.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}
			if (mMeasuerLL.getVisibility() != View.VISIBLE) {
				mMeasuerLL.setVisibility(View.VISIBLE);
			}
			// 测量距离
			mTv1.setText("起点");
			mTv2.setText("终点");
			mBtnMeasure.setText("测量距离");
			// restoreMeasureImage also runs clearMap, so choosing any mode, including the current
			// one, wipes typed values and picked points.
			restoreMeasureImage();
			mBtnMeasureDistance.setImageResource(R.drawable.img_measure_distance_p);
			mCurrentMeasureType = MAP_MEASURE_DISTANCE;
			mMeasureResult.setVisibility(View.GONE);
			break;

		case R.id.iv_3: // 测量角度
			if (mMeasuerLL.getVisibility() != View.VISIBLE) {
				mMeasuerLL.setVisibility(View.VISIBLE);
			}
			
			// Only angle mode shows the third row and its underline; every other mode hides them.
			if(mLL3.getVisibility()!= View.VISIBLE){
				mLL3.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			}
			// 测量夹角
			restoreMeasureImage();
			mBtnMeasureAngle.setImageResource(R.drawable.img_measure_angel_p);

			mTv1.setText("顶点1");
			mTv2.setText("顶点2");
			mTv3.setText("顶点3");

			mBtnMeasure.setText("测量角度");
			mCurrentMeasureType = MAP_MEASURE_ANGEL;
			mMeasureResult.setVisibility(View.GONE);

			break;
		case R.id.iv_2:// 测量方向
			if(mLL3.getVisibility() == View.VISIBLE){
				mLL3.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}
			restoreMeasureImage();
			mBtnMeasureDirection.setImageResource(R.drawable.img_measure_direction_p);
			if (mMeasuerLL.getVisibility() != View.VISIBLE) {
				mMeasuerLL.setVisibility(View.VISIBLE);
			}
			// 测量方向
			mTv1.setText("起点");
			mTv2.setText("终点");
			mBtnMeasure.setText("测量方向");
			mCurrentMeasureType = MAP_MEASURE_DIRECTION;
			mMeasureResult.setVisibility(View.GONE);
			break;
		case R.id.iv_4:// 测量面积
			if(mLL3.getVisibility() == View.VISIBLE){
				mLL3.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}
			if (mMeasuerLL.getVisibility() != View.VISIBLE) {
				mMeasuerLL.setVisibility(View.VISIBLE);
			}
			restoreMeasureImage();
			mBtnMeasureArea.setImageResource(R.drawable.img_measure_area_p);
			mTv1.setText("顶点1");
			mTv2.setText("顶点2");
			mBtnMeasure.setText("测量面积");
			// The result view is not hidden here because clearMap, called from
			// restoreMeasureImage, has already hidden it.
			mCurrentMeasureType = MAP_MEASURE_AERA;
			break;
		// The _1 buttons call goToMapSearchPoint2 and the _2 buttons call goToMapSearchPoint, each
		// with a fixed mode constant rather than the current mode. Each button sets mCurrentSelect
		// first, so that onActivityResult fills the row the button belongs to.
		case R.id.bt_1_1:
			mCurrentSelect = 0;
			JumpManager.goToMapSearchPoint2(this, MAP_MEASURE_AERA);
			break;
		case R.id.bt_1_2:
			mCurrentSelect = 0;
			JumpManager.goToMapSearchPoint(this, MAP_MEASURE_ANGEL);
			break;
		case R.id.bt_2_1:
			mCurrentSelect = 1;
			JumpManager.goToMapSearchPoint2(this, MAP_MEASURE_AERA);
			break;
		case R.id.bt_2_2:
			mCurrentSelect = 1;
			JumpManager.goToMapSearchPoint(this, MAP_MEASURE_ANGEL);
			break;
		case R.id.bt_3_1:
			mCurrentSelect = 2;
			JumpManager.goToMapSearchPoint2(this, MAP_MEASURE_AERA);
			break;
		case R.id.bt_3_2:
			mCurrentSelect = 2;
			JumpManager.goToMapSearchPoint(this, MAP_MEASURE_ANGEL);
			break;
		default:
			break;
		}
	}

	/**
	 * Switching modes wipes all six fields, the picked points and the result.
	 */
	private void clearMap() {
		mMeasureResult.setVisibility(View.GONE);
		mGp0 = mGp1 = mGp2 = null;

		mEtHeng_1.setText("");
		mEtZong_1.setText("");
		mEtHeng_2.setText("");
		mEtZong_2.setText("");
		mEtHeng_3.setText("");
		mEtZong_3.setText("");

		// Removes the map drawing as well as resetting the fields and points above.
		mapManager.clearMap();
	}

	/**
	 * Puts all four mode icons back to their normal images; each onClick branch then sets the
	 * pressed image of the icon chosen. The clearMap at the end makes every mode switch a full
	 * reset.
	 */
	private void restoreMeasureImage() {
		mBtnMeasureArea.setImageResource(R.drawable.img_measure_area_n);
		mBtnMeasureAngle.setImageResource(R.drawable.img_measure_angel_n);
		mBtnMeasureDirection.setImageResource(R.drawable.img_measure_direction_n);
		mBtnMeasureDistance.setImageResource(R.drawable.img_measure_distance_n);

		clearMap();
	}

	/**
	 * Hands this instance to the base map activity through its Activity() hook.
	 */
	@Override
	protected Activity Activity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are ignored, and the current fields and points stay as they
		// were.
		if (resultCode == RESULT_OK) {

			GeneralPoint gp = null;

			Bundle bundle = data.getExtras();

			if (bundle != null) {
				gp = (GeneralPoint) bundle.getParcelable("get_point");
			}

			if (gp != null) {

				// The first custom dimension fills the horizontal field and the second fills the
				// vertical field of the row chosen by mCurrentSelect. The stored point then takes
				// priority over that text in Measure.
				List<DimenItem> didiList = gp.getCustomPointDimenItems();

				if (mCurrentSelect == 0) {
					mGp0 = gp;
					mEtHeng_1.setText(didiList.get(0).dimenValue);
					mEtZong_1.setText(didiList.get(1).dimenValue);

				} else if (mCurrentSelect == 1) {
					mGp1 = gp;
					mEtHeng_2.setText(didiList.get(0).dimenValue);
					mEtZong_2.setText(didiList.get(1).dimenValue);
				} else if (mCurrentSelect == 2) {
					mGp2 = gp;
					mEtHeng_3.setText(didiList.get(0).dimenValue);
					mEtZong_3.setText(didiList.get(1).dimenValue);
				}
			}
		}
		
		// The base class receives every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
