/*
 * Hosts two MapView instances that zoom together and wires the title bar, a collapsible button
 * panel and the map controls to a GoogleMapManager created in onCreate. onClick starts picker
 * screens with request codes 3, 1 and 2, and onActivityResult draws what they return as a searched
 * point, targets or routes. A toggle swaps each map's listener between a center-point mode and a
 * tap-location mode, and both modes write into the same result TextView. The title bar switches
 * route recording: starting clears a local position table, and stopping turns its rows into a
 * saved Route. Lifecycle callbacks save and restore the map center and pair startcircle with
 * stopcircle.
 */
package com.renvinor.hellomap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.renvinor.MapView;
import com.dorsano.R;
import com.dorsano.recordroute.WeizhiDB;
import com.dorsano.recordroute.WeizhiModel;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.DateUtil;
import com.prilenix.dialog.ManuStringListWindow;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.fragment.BaseMapFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Googel_Map_fragment extends BaseMapFragment implements View.OnClickListener{
	
	private static final String TAG = "Googel_Map_fragment";

	private final int REQ_SEARCH_POINT_LOCATION = 0;
	/**
	 * Created in onCreate and shared by the click handlers, both map listeners and the lifecycle
	 * callbacks; onCreateView needs it to exist already, because it builds the root view.
	 */
	private GoogleMapManager googleMapManager;
	
	private Context mContext;
	private View root;
	private LocationManager  locationManager;
	private LocationListener locationListener; 
	
	// 搜索框
	private ImageButton mSearchButton;
	
    private LinearLayout composerButtonsWrapper;
    private LinearLayout composerButtonsShowHideButton;
    /**
     * Starts false and is flipped on each doShowOrHideWidget call, so it must change only there to
     * stay in step with the panel's visibility.
     */
    private boolean areButtonsShowing;
    private ImageView composerButtonsShowHideButtonIcon;
	
	
	private boolean mInShowPoint = false;			// 当前是否为显示测量的点
	private int mNextMode = 1;						// 下次显示的模式，显示 显示测量点
	private int mCurrentMapType = 1; // 当前地图类型。
	
	private ImageView mLocateImageView = null;		// 定位按钮
	private ImageView mMapTypeImageView = null;		// 切换地图按钮
	private ImageView mCompasImageView = null;		// 指南针按钮
	private boolean mCompasEnable = false;    // 指南针 是否可用（图标）
	//以及  第二组图标
	final int[] mMenu = new int[]{
			R.id.search_point, R.id.img_measure, 
			R.id.img_show_target, R.id.img_show_route, 
			R.id.img_show_point,
		};
  //监听函数
  private MyMapEventListener  maplistener1;//  显示中心点 
  /**
   * Together with maplistener1, one center-point listener per MapView, built once in initViews and
   * reused each time showcenterpoint switches the maps to center mode.
   */
  private MyMapEventListener  maplistener2;
  
  private MyMapEventListener  myMapEventListener;
  private Thread threadcenterpoint;
  /**
   * True while the maps use the center-point listeners; doShowOrHidePoint reads it to pick the
   * opposite mode.
   */
  private boolean mShowPoint1 = false; // 记录现在是否显示中心点。
  /**
   * 显示超过半径 的结点。
   */
  public int count = 0;//记录有几个点超出范围  
  public TextView resultview1;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		googleMapManager = new GoogleMapManager();
		
		// Pairs with the unregister in onDestroy; EventBus delivers SwitchMapEvent posts to
		// onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
	}
	  @Nullable
	  @Override  
	  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {  
		  
		 // The manager inflates the whole layout; it is also stored as rootLayout, so the layout
		 // root must be a RelativeLayout or the cast throws ClassCastException.
		 root = googleMapManager.creatView(inflater, getActivity()); 
		 rootLayout = (RelativeLayout)root;
		 // init must run after root is assigned, because every view lookup in it goes through
		 // root.
		 init();
		 return root; 					 
	 }

	  private void init() {
			initTitleBar(R.string.fragment_map);
			
      initViews();
          
		}
	  /**
	   * Index 0 and 1 hold the two map views; each zoom tap and each listener switch is applied to
	   * both.
	   */
	  private MapView[] mapViewGroup = new MapView[2];
	private void initViews() {
		mNextMode = 1;
		mapViewGroup[0] = (MapView) root.findViewById(R.id.ll_map1);
		mapViewGroup[1] = (MapView) root.findViewById(R.id.ll_map2);
		
		ZoomControls zoomButton = (ZoomControls) root.findViewById(R.id.zoomcontrols);
		
		zoomButton.setOnZoomInClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mapViewGroup[0].zoomIn();
				mapViewGroup[1].zoomIn();
			}
		});
		zoomButton.setOnZoomOutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mapViewGroup[0].zoomOut();
				mapViewGroup[1].zoomOut();
			}
		});
		
		
		
        this.composerButtonsWrapper = (LinearLayout)root.findViewById(R.id.composer_buttons_wrapper);
        this.composerButtonsShowHideButton = (LinearLayout)root.findViewById(R.id.composer_buttons_show_hide_button);
        this.composerButtonsShowHideButtonIcon = (ImageView)root.findViewById(R.id.composer_buttons_show_hide_button_icon);
        
        composerButtonsShowHideButtonIcon.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				doShowOrHideWidget();
			}
		});
        
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	doShowOrHideWidget();            
            	}
        });
		
		
        mLocateImageView = (ImageView)root.findViewById(R.id.do_locate);
        mLocateImageView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				googleMapManager.doLocate();
			}
		});
        
        mMapTypeImageView = (ImageView)root.findViewById(R.id.ib_map_type);
        mMapTypeImageView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				doMapTypeChange();
			}
		});
        
        mCompasImageView = (ImageView)root.findViewById(R.id.img_compas);
        mCompasImageView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				doCompasChange();
			}
		});
        
        // Every id in mMenu gets this fragment as its listener, so each needs a case in onClick or
        // it only toggles the panel.
        for (int i = 0; i < mMenu.length; i++) {
        	View view = root.findViewById(mMenu[i]);
        	view.setOnClickListener(this);
		}
		
        // The result view is found before the listeners below are built, because each listener
        // receives it.
        mPointResult = (TextView) root.findViewById(R.id.tv_result1);
	
	    mCompasImageView.setBackgroundResource(R.drawable.img_compass_enable);
		mPointResult.setVisibility(View.VISIBLE);	
      // These two listeners are kept for center mode; tap-location listeners are instead created
      // anew on every call to showlocationpoint.
      maplistener1=new MyMapEventListener(getActivity(), mapViewGroup[0],mPointResult,googleMapManager);
      maplistener2=new MyMapEventListener(getActivity(), mapViewGroup[1],mPointResult,googleMapManager);
      // The maps start in tap-location mode, which also sets mShowPoint1 to false.
      showlocationpoint();
	}
  
	/**
	 * 切换地图
	 */
  protected void doMapTypeChange(){
	googleMapManager.changemap();  		
  }
  public void  doCompasChange(){
	  googleMapManager.changecompass();
  }

	protected void initTitleBar(int titleId) {
		TextView titlebar_name = (TextView)root.findViewById(R.id.titlebar_name);
		titlebar_name.setText(titleId);
		
		Button btn_back = (Button)root.findViewById(R.id.titlebar_return);
		btn_back.setVisibility(View.INVISIBLE);
		
		
		final TextView leftbutton=(TextView)root.findViewById(R.id.left_txt_btn);
		leftbutton.setVisibility(View.VISIBLE);
		//判断是否记录轨迹
		if (AppSPUtils.readisRecordRoute()) {
			leftbutton.setText("停止记录");
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			leftbutton.setText("实时轨迹");
		}
		
		leftbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Recording can only be toggled when readIshuiyuan is true; otherwise a toast is shown
			// and neither the label nor the recording state changes.
			if(AppSPUtils.readIshuiyuan()){
			// The button label is the state: the start label means not recording, and any other
			// text is treated as recording, so the click stops it.
			if(leftbutton.getText().toString().equals("实时轨迹")){	
				leftbutton.setText("停止记录");
				AppSPUtils.tongji("实时轨迹","成功");
				startrecordRoute();
				getActivity().getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			else{
				leftbutton.setText("实时轨迹");
				AppSPUtils.tongji("停止记录","成功");
				stoprecordRoute();
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}		
			
			}else{
				Toast.makeText(PrileNixApplication.getContext(), "您不是会员，无法记录轨迹，请购买会员后再使用。。。", Toast.LENGTH_LONG).show();
							}
			}
			
		});		
		
		
		//按钮
		ImageView rightRightButton = (ImageView) root.findViewById(R.id.right_img_btn);
		// Skipped when the layout has no right title button.
		if(rightRightButton != null){
			rightRightButton.setImageDrawable(root.getResources().getDrawable(R.drawable.add_righttitle));
			rightRightButton.setVisibility(View.VISIBLE);
			rightRightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onRightButteonClick();
						
					}
					
			});
		}
	}
	
	private void onRightButteonClick() {
		// Maps each menu string id to the screen it opens; the same ids are passed below as the
		// menu entries.
		ManuStringListWindow.IManuStringListWindowListener l = new ManuStringListWindow.IManuStringListWindowListener() {
			@Override
			public void onClick(int menuId) {
				switch (menuId) {
				case R.string.yunmubiaoku:
					JumpManager.goToYunmubiaoActivity(getActivity());
					break;
				case R.string.add_target_zhaodaisuo:
					JumpManager.goToZhaodaisuoActivity(getActivity());
					break;
				case R.string.cedijisuan:
					JumpManager.goToPaobingActivity(getActivity());
				default:
					break;
				}
			}
		};
		int []contentlistStrId = {
				R.string.yunmubiaoku, 
				R.string.add_target_zhaodaisuo,
				R.string.cedijisuan,
			};
		showManuStringListWindow(contentlistStrId, l);
	}
	
	/**
	 * 显示下拉菜单
	 */
	protected void showManuStringListWindow(int[] events, ManuStringListWindow.IManuStringListWindowListener listener){
		ManuStringListWindow manuStringListWindow = new ManuStringListWindow(getActivity(), events, listener);
		View parentView = root.findViewById(R.id.titlebar_container);
		int []location = new int[2]; 
		parentView.getLocationOnScreen(location);
		// Puts the popup's top-right corner under the title bar's bottom-right corner. For a bar
		// at (0, 50) that is 1080 wide and 120 high, with a popup 400 wide, x = 0 + 1080 - 400 =
		// 680 and y = 50 + 120 = 170.
		manuStringListWindow.showAtLocation(parentView,
				Gravity.NO_GRAVITY, location[0] + parentView.getWidth() - manuStringListWindow.getWidth(), location[1] + parentView.getHeight());
	}
	
	private void stoprecordRoute(){
		// The stop flag is written first, so recording ends even when no points were stored.
		AppSPUtils.writeStopRecordRoute();
		
      WeizhiDB remindDB = new WeizhiDB(PrileNixApplication
			.getContext(),"weizhi_db",1);
		List<WeizhiModel> weizhis = remindDB.queryAll();
		// With no rows there is nothing to save, so the method returns before any Route is built.
		if(weizhis.size() == 0) {
			Toast.makeText(getContext(), "停止记录轨迹，未记录到轨迹", Toast.LENGTH_LONG).show();
			return ;
		}
		Route newRoute = new Route();
		// Each stored row becomes one Target, in query order, with its two string fields parsed as
		// doubles; a malformed value throws NumberFormatException and the save stops there.
		for (int i = 0; i < weizhis.size(); i++) {			
			Target t = new Target();
			t.setPoint(GeneralPointUtils
					.createGeneralPointByGpsPoint(
							Double.parseDouble(weizhis.get(i).getWeidu()),
						     Double.parseDouble(weizhis.get(i).getJingdu())));
			newRoute.addPoint(t);			
		}
		Toast.makeText(getContext(), "停止记录轨迹，轨迹记录 " + weizhis.size() + " 点，已保存到 路线库", Toast.LENGTH_LONG).show();
		// Total is set to the row count; the route drawing in onActivityResult loops up to
		// getTotal.
		newRoute.setTotal(weizhis.size());
		newRoute.setName("轨迹：" + DateUtil.getCurrentTime());
		RouteManager.saveNewRoute(newRoute);
		// Rows are deleted only after saveNewRoute returns, so the table keeps the points until
		// the route has been handed off.
		remindDB.deleteAll();
	}
	/**
	 * 开始记录轨迹。
	 */
	private void startrecordRoute(){
		WeizhiDB remindDB = new WeizhiDB(PrileNixApplication
				.getContext(),"weizhi_db",1);
			// Clearing first means the next stop sees only points recorded after this start.
			remindDB.deleteAll();
			AppSPUtils.writeStartRecordRoute();
			Toast.makeText(getContext(), "开始记录轨迹，轨迹记录间隔请设置GPS刷新距离", Toast.LENGTH_LONG).show();
	}
	
	   /**
		 * 当点击composer_button_show_hide_button() 的时候调用
		 * 
		 * 每次都动态显示或者任然原始的xml文件里面的设置的内容
		 */
	    public void doShowOrHideWidget(){
	    	if (!this.areButtonsShowing) {
	            this.composerButtonsWrapper.setVisibility(View.VISIBLE);
	        } else {
	            this.composerButtonsWrapper.setVisibility(View.GONE);
	        }
	        // Flipping after the visibility change keeps the flag equal to the panel's current
	        // state.
	        this.areButtonsShowing = !this.areButtonsShowing;
	    }
	    
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {			
			// Request code 3 comes from the search button in onClick; a null point in the result
			// is ignored.
			if (requestCode == 3) {			// 搜索位置
				if (resultCode == Activity.RESULT_OK) {
					GeneralPoint p = data.getParcelableExtra("get_point");
					if (p == null) {
						return;
					}
					googleMapManager.creatsearchpoint(p);
				}
			}else if (requestCode == 1) {
				// Code 1 is the target picker: old targets and routes are cleared, then each
				// picked Target is drawn.
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = data.getExtras();
					@SuppressWarnings("unchecked")
					List<Target> list = (List<Target>) extras.getSerializable("show_points");
					// An empty selection shows a toast and leaves the map as it was, because the
					// clearing comes after this check.
					if (list.size() < 1) {
						Toast.makeText(getActivity(), "没有选择目标...", Toast.LENGTH_LONG).show();
						return;
					}
					int count = list.size();
					googleMapManager.cleartarget();
					googleMapManager.clearRoute();
					for (int i = 0; i < count; i++) {
						googleMapManager.showtargetpoint(list.get(i));
					}				
				}
			}else if (requestCode == 2) {
				// Code 2 is the route picker; both layers are cleared before any route is checked,
				// so the map is emptied even if no route ends up drawn.
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = data.getExtras();
					@SuppressWarnings("unchecked")
					List<Route> list = (List<Route>) extras.getSerializable("show_points");
					List<GeneralPoint> list_line = new ArrayList<GeneralPoint>();
					int lineCount = list.size();
					googleMapManager.clearRoute();
					googleMapManager.cleartarget();
					for (int i = 0; i < lineCount; i++) {
						Route lineDetails = list.get(i);
						if (lineDetails == null) {
							return;
						}
						if (lineDetails.getItems() == null || lineDetails.getItems().isEmpty()) {
							return;
						}
						// A route with a single item is skipped, so only routes with two or more
						// points reach showLine.
						if (lineDetails.getItems().size() == 1) {
							continue;
						}
						// The same list object is refilled for each route; clearing it first keeps
						// the previous route's points out.
						list_line.clear();
						// getTotal, not the item list size, bounds this loop; for routes saved by
						// stoprecordRoute the two are equal.
						for (int j = 0; j < lineDetails.getTotal(); j++) {
							list_line.add(((Target) lineDetails.getItems().get(j)).point);//当前线路详情的位置信息下存储的几个目标
						}
						googleMapManager.showLine(list_line, lineDetails.getName());//显示路线
					}				
				}
			}
			// Reached for every request code unless one of the branches above returned early.
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		protected Activity Activity() {
			// Gives the base class the host activity.
			return getActivity();
		}
		

		
	
	@Override   //点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_point:					
			// The request codes 3, 1 and 2 passed in these cases select the matching branch in
			// onActivityResult.
			JumpManager.goToMapSearchPoint(this, 3);
			break;
		case R.id.img_show_target:
			Bundle bundle1 = new Bundle();
			bundle1.putInt("max", 100);			// 最多显示的点位
			bundle1.putInt("min", 1);				// 选择的点位
			JumpManager.goToTargetPickupActivity(this, bundle1, 1);
			break;
		case R.id.img_show_route:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("max", 100);			// 最多显示的点位
			bundle2.putInt("min", 1);				// 选择的点位
			JumpManager.goToRoutePickupActivity(this, bundle2, 2);
			break;
		case R.id.img_measure:					
			
			JumpManager.goToMapMeasure(getActivity());
			break;
		case R.id.img_show_point:
			// Any exception from the mode switch is dropped, and the tongji call after it is then
			// skipped.
			try {
				doShowOrHidePoint();
				AppSPUtils.tongji("显示坐标","成功");
			} catch (Exception e) {
				
			}					
			break;
		default:
			break;
		}
		// Runs after every case, so choosing a menu item collapses the open panel.
		doShowOrHideWidget();
	}
	private void doShowOrHidePoint() {		
		// True means center mode is active, so this switches to tap-location mode and clears
		// isyidongditu; false switches to center mode and sets it.
		if (mShowPoint1) {
			showlocationpoint();
			googleMapManager.isyidongditu=false;
		} else {
           showcenterpoint();
           googleMapManager.isyidongditu=true;           
		}
	}
	 /**
	  * Receives SwitchMapEvent posts on the main thread; the body is empty, so these events change
	  * nothing here.
	  */
	 public void onEventMainThread(final SwitchMapEvent event){
	        
	  }
	 public GoogleMapManager getMapmaganger(){
		 return googleMapManager;
	 }
  /**
   * 监听中心点图标。
   */
  public void showcenterpoint(){	
	  googleMapManager.showrecordbutton();
	  mShowPoint1 = true;		
	  // addrecord runs on both stored listeners before they are installed on the maps.
	  maplistener1.addrecord();
	  maplistener2.addrecord();
	  mapViewGroup[0].getOptions().setMapListener(maplistener1);
	  mapViewGroup[1].getOptions().setMapListener(maplistener2);
  }
  /**
   * 监听点击所在坐标。
   */
  public void showlocationpoint(){
	  // The center listeners are told to hide before being replaced; the tap-location listeners
	  // below are new objects on every call, so no state from an earlier tap-location session
	  // carries over.
	  maplistener1.hiderecord();
	  maplistener2.hiderecord();
	  googleMapManager.hiderecordbutton();
	  mShowPoint1 = false;
	  mPointResult.setVisibility(View.VISIBLE);	
	  mapViewGroup[0].getOptions().setMapListener(new MyMapLocationEventListener(getActivity(), mapViewGroup[0],mPointResult,googleMapManager));
	  mapViewGroup[1].getOptions().setMapListener(new MyMapLocationEventListener(getActivity(), mapViewGroup[1],mPointResult,googleMapManager));
  } 
	@Override
	public void onDestroy() {
		// The center is saved while the manager is still live, then the manager is destroyed and
		// its receiver unregistered, and only then is this fragment removed from EventBus.
		googleMapManager.savecenter();
		getMapmaganger().onDestroy();
		googleMapManager.unregisterReceiver();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Save failures are dropped so that super.onPause is always reached, which Android
		// requires of a fragment.
		try{
            googleMapManager.savecenter();
		}catch(Exception e){
			
		}
      	super.onPause();
	} 
	@Override
	public void onResume() {
      	super.onResume();
		try{
            // Restores the center saved in onPause; any error is dropped after super.onResume has
            // already run.
            googleMapManager.gotosavedcenter();
		}catch(Exception e){
			
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// startcircle here and stopcircle in onStop are paired, so each start has a matching stop.
		googleMapManager.startcircle();
	}
	@Override
	public void onStop() {
		googleMapManager.stopcircle();
		super.onStop();
	}
}
