/*
 * Hosts the map screen: it builds a MapManager, restores the last shown map type from preferences,
 * and wires the title bar, locate, map-type and compass buttons and a collapsible action menu to
 * MapManager calls. Menu actions open search or picker screens with request codes 3, 1 and 2.
 * onActivityResult turns the points, targets and routes they return into markers and lines on the
 * map. The map center is saved in onPause and restored in onResume. An EventBus subscription is
 * registered while the view is built and dropped in onDestroyView, and on each SwitchMapEvent it
 * shows or hides the map container.
 */
package com.prilenix.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvinor.hellomap.CenterManager;
import com.renvinor.hellomap.SwitchMapEvent;
import com.dorsano.R;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.map.MapManager;
import com.prilenix.ui.map.MyMapPoint;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Mapragment extends BaseMapFragment implements View.OnClickListener {

	private final static String TAG = Mapragment.class.getSimpleName();

	private View root;
	
	private Context mContext;

	private final int REQ_SEARCH_POINT_LOCATION = 0;
	
	private ImageButton mSearchButton;
	
	private boolean mInShowPoint = false;
	
	/**
	 * Compass mode that the next compass tap passes to setShowMode; doCompasChange cycles it 1, 2,
	 * 3 and back to 1, and initViews resets it to 1.
	 */
	private int mNextMode = 1;
	
	private int mCurrentMapType = 1;
	
	private ImageView mLocateImageView = null;
	
	private ImageView mMapTypeImageView = null;
	
	private ImageView mCompasImageView = null;
	
	private boolean mCompasEnable = false;
	
	private LinearLayout composerButtonsWrapper;
	
	private ImageView composerButtonsShowHideButtonIcon;
	
	private LinearLayout composerButtonsShowHideButton;
	
	/**
	 * Starts false, so the first toggle shows the composer menu; only doShowOrHideWidget flips it.
	 */
	private boolean areButtonsShowing;
	
	/**
	 * Ids of the menu items routed to this fragment's onClick; each must exist in fragment_map,
	 * since initViews sets a listener on findViewById's result without a null check.
	 */
	final int[] mMenu = {
		R.id.search_point,
		R.id.img_measure,
		R.id.img_show_target,
		R.id.img_show_route,
		R.id.img_show_point
	};
	
	/**
	 * Whether the center-point readout is active; doShowOrHidePoint flips it together with the
	 * visibility of mPointResult.
	 */
	private boolean mShowPoint = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        this.mContext = getActivity();

        // Created before any view exists because init, the click handlers and the lifecycle
        // callbacks all call into mapManager.
        mapManager =new  MapManager(1, 3);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so no container supplies layout params; the root element must
        // be a RelativeLayout or the cast below throws ClassCastException.
        root = inflater.inflate(R.layout.fragment_map, null);

        rootLayout = (RelativeLayout) root;

        init();
        
        return root;
    }


    private void init() {

        // The title bar and views are set up first because they look up children of root and
        // assign mMapContainer and mPointResult, which later code uses.
        initTitleBar(R.string.fragment_map);
        
        initViews();
        
        mapInit(mContext);

        // Reads the value stored by the previous doMapTypeChange; count is reset so the toggle
        // below does not save the map center.
        SharedPreferences sp = getActivity().getSharedPreferences("maptye", Context.MODE_PRIVATE);
        mCurrentMapType = sp.getInt("mCurrentMapType", 1);
        count = 0;

        // Toggling from the stored value brings back the type that was last shown; see
        // doMapTypeChange.
        doMapTypeChange();

        // Registered here, each time the view is built, and unregistered in onDestroyView, so the
        // two calls stay paired when the view is recreated.
        EventBus.getDefault().register(this);

    }


    private void initViews() {

        mMapContainer = (LinearLayout) root.findViewById(R.id.ll_map);

        mNextMode = 1;
        
        composerButtonsWrapper = (LinearLayout)root.findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (LinearLayout)root.findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView)root.findViewById(R.id.composer_buttons_show_hide_button_icon);
		
		// The icon and its wrapper both toggle the menu, so a tap on either area works.
		composerButtonsShowHideButtonIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doShowOrHideWidget();
				
			}
		});
		
		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doShowOrHideWidget();
			}
		});
		
		mLocateImageView = (ImageView) root.findViewById(R.id.do_locate);
		mLocateImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mapManager.doLocate();
			}
		});
		
		mMapTypeImageView = (ImageView) root.findViewById(R.id.ib_map_type);
		mMapTypeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doMapTypeChange();
			}
		});		

		mCompasImageView = (ImageView) root.findViewById(R.id.img_compas);
		mCompasImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCompasChange();
			}
		});

        initIMapToView();
        
        for(int id:mMenu) {
        	root.findViewById(id).setOnClickListener(this);
        }
        mPointResult = (TextView) root.findViewById(R.id.tv_result);
	}
	
	/**
	 * Number of doMapTypeChange calls since init; it is zero only for the call that init makes.
	 */
	public int count;
	/**
	 * 地图类型
	 */
	protected void doMapTypeChange() {

		// The value is stored before toggling, so it is the type that is not shown after this
		// call. For example, stored 1 at launch shows type 2; a tap stores 2 and shows type 1; the
		// next launch reads 2 and again shows type 1.
		SharedPreferences sp = getActivity().getSharedPreferences("maptye", Context.MODE_PRIVATE);
		SharedPreferences.Editor ep=sp.edit();
		ep.putInt("mCurrentMapType", mCurrentMapType);
		ep.commit();

		switch (mCurrentMapType) {

		case 1:
			// Saves the center when leaving type 1, but not in the first call from init, where
			// count is still 0.
			if (count > 0) {
				mapManager.saveCenter(getActivity());
			}
			mCurrentMapType = 2;
			mapManager.setMapType(2);
			break;
		case 2:

			mCurrentMapType = 1;

			mapManager.setMapType(1);
			break;
		}
		count++;
	}
	
	
	/**
	 * Applies the current mode to the map first, then advances it. Mode 1 also clears the map and
	 * sets the disabled icon, mode 2 sets the enabled icon and mode 3 sets the disabled one again,
	 * so three taps return to mode 1.
	 */
	public void doCompasChange() {

		mapManager.setShowMode(mNextMode);
		switch (mNextMode) {
		case 1:

			mapManager.clearMap();
			mNextMode = 2;
			mCompasImageView
					.setBackgroundResource(R.drawable.img_compass_disable);
			break;
		case 2:
			// 如果罗盘被点击 2次
			mNextMode = 3;
			mCompasImageView
					.setBackgroundResource(R.drawable.img_compass_enable);
				break;
		case 3:
			// 如果罗盘被点击 3次
			mNextMode = 1;
			mCompasImageView
					.setBackgroundResource(R.drawable.img_compass_disable);

			break;
		}
	}

    protected void initTitleBar(int textId) {
		
		TextView titlebar_name = (TextView)root.findViewById(R.id.titlebar_name);
		titlebar_name.setText(textId);

		Button titlebar_return = (Button) root.findViewById(R.id.titlebar_return);
		titlebar_return.setVisibility(View.INVISIBLE);
		
		
		// Hidden with GONE, but still wired to post SwitchMapEvent.showgoogle, which
		// onEventMainThread turns into hiding the map container.
		TextView right_text_button = (TextView) root.findViewById(R.id.right_txt_btn);
		right_text_button.setVisibility(View.GONE);
		right_text_button.setText("卫星");
		right_text_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(SwitchMapEvent.showgoogle);
			}
		});
	}

	public void doShowOrHideWidget() {
		if (!areButtonsShowing) {
			composerButtonsWrapper.setVisibility(View.VISIBLE);
		} else {
			composerButtonsWrapper.setVisibility(View.GONE);
		}
		areButtonsShowing = !areButtonsShowing;
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 comes from the search_point menu item; a null point returns before
		// super.onActivityResult is reached.
		if(requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {  //相当于RESULT_OK

				MyMapPoint p = null;
				GeneralPoint mpoint = data.getParcelableExtra("get_point");
					if (mpoint == null) {
						return;
					}
					// Only the MapType.Baidu projection of the point is used, both for the
					// animation and for the img_s marker.
					p = new MyMapPoint(mpoint.getMapPoint(MapType.Baidu).getX(), mpoint.getMapPoint(MapType.Baidu).getY());
					mapManager.animalToCenter(p);
					mapManager.showMark(p, R.drawable.img_s);

			}
			
		}else if(1 == requestCode) {//点名多选
			if (resultCode == Activity.RESULT_OK) {  //相当于RESULT_OK
				// An empty list shows a toast and returns; data and its extras are read without
				// null checks, so a RESULT_OK reply must carry show_points.
				Bundle mBundle = data.getExtras();
				@SuppressWarnings("unchecked")
				List<Target> mItems = (List<Target>) mBundle.getSerializable("show_points");
				
				if(mItems.size() < 1) {
					Toast.makeText(getActivity(), "没有选择目标...", Toast.LENGTH_LONG).show();
					return;
				}
				
				for(int i = 0, size = mItems.size();  i <  size; i++) {
					mapManager.shoTarget(mItems.get(i), R.drawable.img_m);
				}
			}
		}else if(2 == requestCode) {//航线
			if (resultCode == Activity.RESULT_OK) {  //相当于RESULT_OK
				Bundle mBundle = data.getExtras();
				@SuppressWarnings("unchecked")
				List<Route> mItems = (List<Route>) mBundle.getSerializable("show_points");
				
				double startX = 0, startY = 0;
				double endX = 0, endY = 0;
				MyMapPoint startpoint;
				MyMapPoint endpoint;
				
				List<MyMapPoint> points = new ArrayList<MyMapPoint>();
				// Each route is drawn on its own; a null route or one without items returns at
				// once, so later routes stay undrawn and super.onActivityResult is skipped.
				for(int j = 0, jSize  = mItems.size(); j < jSize; j ++) {
					Route r = mItems.get(j);
					if(r == null) {
						return;
					}
					if(r.getItems() == null || r.getItems().isEmpty()) {
						return;
					}
					// A one-item route gets a single img_m marker and no line.
					if(r.getItems().size() == 1) {
						startX = r.getItems().get(0).point.getMapPoint(MapType.Baidu).getX();
						startY = r.getItems().get(0).point.getMapPoint(MapType.Baidu).getY();
						startpoint = new MyMapPoint(startX, startY);
						mapManager.showMark(startpoint, R.drawable.img_m);
					}else {
						// points is reused across routes and cleared at the start of each
						// multi-item route.
						points.clear();
						startX = r.getItems().get(0).point.getMapPoint(MapType.Baidu).getX();
						startY = r.getItems().get(0).point.getMapPoint(MapType.Baidu).getY();
						
						// The last item is read at getTotal() - 1, so getTotal() must lie between
						// 1 and getItems().size(); e.g. 3 items with total 3 put img_start on item
						// 0, img_end on item 2 and a line through items 0, 1 and 2.
						endX = r.getItems().get(r.getTotal() - 1).point.getMapPoint(MapType.Baidu).getX();
						endY = r.getItems().get(r.getTotal() - 1).point.getMapPoint(MapType.Baidu).getY();
						
						startpoint = new MyMapPoint(startX, startY);
						endpoint = new MyMapPoint(endX, endY);
						mapManager.showMark(startpoint, R.drawable.img_start);
						mapManager.showMark(endpoint, R.drawable.img_end);
						
						
						for(int k = 0; k < r.getTotal(); k ++) {
							points.add(new MyMapPoint(r.getItems().get(k).point.getMapPoint(MapType.Baidu).getX(),
									r.getItems().get(k).point.getMapPoint(MapType.Baidu).getY()));
						}
						
						mapManager.showLine(points);
					}
					
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected Activity Activity() {
		return getActivity();
	}
	
	@Override
	public void onClick(View v) {
		// The request codes passed here (3, 1, 2) are the ones onActivityResult dispatches on;
		// img_measure and img_show_point need no result.
		switch(v.getId()) {
		case R.id.search_point:
			//搜索点
			JumpManager.goToMapSearchPoint(this, 3);
			break;
		case R.id.img_show_target:
			//显示目标
			int max = 100;
			int min = 1;
			Bundle bundle = new Bundle();
			bundle.putInt("max", max);
			bundle.putInt("min", min);
			JumpManager.goToTargetPickupActivity(this, bundle, 1);
			break;
		case R.id.img_show_route:
			//线路
			Bundle bundle2 = new Bundle();
			bundle2.putInt("max", 100);
			bundle2.putInt("min", 1);
			JumpManager.goToRoutePickupActivity(this, bundle2, 2);
			break;
		case R.id.img_measure:
			//测量
			JumpManager.goToMapMeasure(getActivity());
			break;
		case R.id.img_show_point:
			//定点
			doShowOrHidePoint();
			break;
		}
		// Runs after every menu tap, whatever the id, and toggles the composer menu, which hides
		// it when it is showing.
		doShowOrHideWidget();
	}
	
	private void doShowOrHidePoint() {
		if(mShowPoint) {
			mapManager.stopShowCenterPoint();
			mShowPoint = false;
			mPointResult.setVisibility(View.GONE);
		}else {
			mapManager.startShowCenterPoint();
			mShowPoint = true;
			mPointResult.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * EventBus delivers this on the main thread because of the onEventMainThread name; showbaidu
	 * makes the map container visible and showgoogle makes it INVISIBLE, so it keeps its space in
	 * the layout.
	 */
	public void onEventMainThread(SwitchMapEvent event) {
		switch (event) {
			case showbaidu:
				mMapContainer.setVisibility(View.VISIBLE);
				break;
			case showgoogle:
				mMapContainer.setVisibility(View.INVISIBLE);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Moves the map back to a center through mapManager; it pairs with saveCenter in onPause.
        CenterManager.gotoCenter(getActivity(), mapManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapManager.saveCenter(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so the subscription ends with the view that init registered it
        // for.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
