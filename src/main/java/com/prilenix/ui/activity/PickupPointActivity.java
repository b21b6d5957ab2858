/*
 * Edits one point as two text values whose labels come from a Target and returns that Target under
 * "get_point" as the activity result. Values can be typed, taken from a '|'-separated history of
 * "A,B" entries, filled from a single Baidu location fix, or returned by map-picking or search
 * screens. The shared state is target, current_coordinate_type (toggled between 0 and 1) and
 * histroyItems. Each click first runs checkEditChange, so typed edits become a fresh Target before
 * any action. getMyLocationFinish guards the location request so only one runs at a time.
 */
package com.prilenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.entity.Target;

import java.util.List;

public class PickupPointActivity extends CommonActivity implements View.OnClickListener {
    private Context mContext = this;

    private TextView postionANameT;
    private TextView postionBNameT;
    private TextView postionAValueT;
    private TextView postionBValueT;

    private Button mSubmitButton;
    private Button mMyLocationButton;
    private Button mTargetListButton;
    private Button mPickOnMapButton;
    private Button mBtn1 = null;
    private Button mBtn2 = null;

    private ListView mListView;
    /**
     * Stored history split on '|'. The list view shows it by position, and addHistory rebuilds the
     * stored string from it.
     */
    String histroyItems[];
    /**
     * Toggled between 0 and 1 by the title button and applied to every Target this screen creates
     * or receives.
     */
    private int current_coordinate_type = 0;

    private Target target = null;
    /**
     * True when no location request is running. It is set false in getMyPostion and reset by the
     * listener or onDestroy.
     */
    private boolean getMyLocationFinish = true;

    // 百度地图定位接口类
    private LocationClient mLocationClient = null;
    // 百度地图定位监听器
    private BDLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_point);

        // intiView must run before getParas, which fills the text views and sets the list adapter.
        // initSDK prepares the client used by the location button.
        init();
    }

    private void init() {
        intiView();
        initSDK();
        getParas();
    }

    private void refreshView() {
        // Each side is updated only when its name is non-empty. The hint is built from the name,
        // and the value comes from the Target's string for the current type.
        if (!Utils.isEmpty(this.target.getNameA())) {
            this.postionANameT.setText(this.target.getNameA());
            this.postionAValueT.setHint("输入" + this.target.getNameA());
            this.postionAValueT.setText(this.target.getStringA());
        }
        if (!Utils.isEmpty(this.target.getNameB())) {
            this.postionBNameT.setText(this.target.getNameB());
            this.postionBValueT.setHint("输入" + this.target.getNameB());
            this.postionBValueT.setText(this.target.getStringB());
        }
    }

    private void getParas() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A Target passed in by the caller sets the starting coordinate type and fills the
            // fields. Without one, an empty Target is used so later calls can rely on it being
            // non-null.
            this.target = (Target) bundle.getSerializable("get_point");// 获取站点
            if (this.target != null) {
                current_coordinate_type = this.target.getType();
                refreshView();
            }
        }
        if (this.target == null) {
            this.target = new Target();
        }
        String strPontPickHistoryTxt = AppSPUtils.getPointPickHistory();
        // Entries are separated by '|'. Each entry is expected as "A,B", which the item click
        // handler splits.
        histroyItems = strPontPickHistoryTxt.split("\\|");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, histroyItems);
        mListView.setAdapter(adapter);
    }

    private void initSDK() {
        mLocationClient = new LocationClient(this); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        initLocation();
    }

    private void intiView() {
        this.initTitleBar(R.string.point_edit, R.string.switch_type, this);

        postionANameT = (TextView) findViewById(R.id.postionNameA);
        postionAValueT = (TextView) findViewById(R.id.postionValueA);
        postionBNameT = (TextView) findViewById(R.id.postionNameB);
        postionBValueT = (TextView) findViewById(R.id.postionValueB);
        mSubmitButton = (Button) findViewById(R.id.submit);
        mMyLocationButton = (Button) findViewById(R.id.my_postion);
        mTargetListButton = (Button) findViewById(R.id.target_list);
        mPickOnMapButton = (Button) findViewById(R.id.map_pickup);
        mBtn1 = (Button) findViewById(R.id.map_pickup);
        mBtn2 = (Button) findViewById(R.id.search_postion);

        mSubmitButton.setOnClickListener(this);
        mMyLocationButton.setOnClickListener(this);
        mTargetListButton.setOnClickListener(this);
        mPickOnMapButton.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);

        this.mListView = (ListView) findViewById(R.id.listview);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is applied only when the entry splits into exactly two comma-separated
                // parts. The Target is updated with null as the third value and the current type.
                if (position >= 0 && position < histroyItems.length) {
                    String[] strings = histroyItems[position].split(",");
                    if (strings.length == 2) {
                        postionAValueT.setText(strings[0]);
                        postionBValueT.setText(strings[1]);
                        target.updateValuebyString(strings[0], strings[1], null, current_coordinate_type);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Stops a location request that is still pending so the client does not keep running after
        // the screen closes.
        if (!getMyLocationFinish) {
            getMyLocationFinish = true;
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Runs before every action, so edits typed by hand are captured even when the user jumps
        // straight to another button.
        checkEditChange();
        switch (v.getId()) {
        case R.id.right_txt_btn:// 切换坐标类型
            switchShowtype(v);
            break;
        case R.id.map_pickup:// 地图选点
            getPointOnMap(v);
            break;
        case R.id.target_list:// 我的站点
            showTargetList(v);
            break;
        case R.id.my_postion:// 获取当前位置
            getMyPostion();
            break;
        case R.id.search_postion:// 搜索取点
            search_point(v);
            break;
        case R.id.submit:// 提交结果
            submitResult();
            break;

        default:
            break;
        }
    }

    private void checkEditChange() {
        // If either field differs from the Target's strings, a new Target replaces the old one.
        // Anything set only on the old object is not carried over.
        if (!postionAValueT.getText().toString().equals(target.getStringA()) || !postionBValueT.getText().toString().equals(target.getStringB())) {
            target = new Target();
            target.updateValuebyString(postionAValueT.getText().toString(), postionBValueT.getText().toString(), "0", current_coordinate_type);
        }
    }

    private void switchShowtype(View v) {
        // Toggles the type between 0 and 1. For example, 0 becomes 1 and any non-zero value
        // becomes 0.
        if (this.current_coordinate_type == 0) {
            current_coordinate_type = 1;
        } else {
            current_coordinate_type = 0;
        }
        switchCoordinateType(this.current_coordinate_type);
    }

    private void showTargetList(View v) {
        // The target list screen is opened with request code 0, but any result it sends reaches
        // onActivityResult like the others.
        JumpManager.goToTargetPickupActivity(this, null, 0);
    }

    private void getPointOnMap(View v) {
        // 启动地图取点
        Intent mainIntent = new Intent(mContext, SelectGoogleMapPointActivity.class); // 启动地图取点Activity
        // The map-pick and search screens both use request code 0. onActivityResult tells results
        // apart by their extras, not by the code.
        startActivityForResult(mainIntent, 0);
    }

    private void search_point(View v) {
        Intent mainIntent = new Intent(mContext, SearchPointActivity.class); // 启动搜索取点Activity
        startActivityForResult(mainIntent, 0);
    }

    private void getMyPostion() {
        // A second tap while a fix is pending only shows a toast instead of starting the client
        // again.
        if (getMyLocationFinish) {
            getMyLocationFinish = false;
            mLocationClient.start();
        } else {
            Toast.makeText(mContext, "位置获取中...", Toast.LENGTH_SHORT).show();
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
        // With a single fix requested, the listener stops the client itself after each callback.
        option.setScanSpan(0); // 0即仅定位一次
        option.setIsNeedAddress(false); // 设置是否需要地址信息
        option.setOpenGps(true); // 设置是否使用gps
        option.setLocationNotify(false); // 设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false); // 设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(false); // 设置是否需要POI结果
        option.setIgnoreKillProcess(false); // 设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false); // 设置是否收集CRASH信息
        option.setEnableSimulateGps(false); // 设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
    }

    private void submitResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result is set before history is saved and the screen finishes. History records the
        // displayed texts, not the Target.
        bundle.putSerializable("get_point", this.target);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        addHistory();
        finish();
    }

    private void addHistory() {
        // Builds the new history with the current entry first, followed by up to 20 earlier
        // entries that are non-empty and differ from it, so at most 21 are stored. Example: stored
        // "1,2|3,4" with current "3,4" becomes "3,4|1,2".
        String strPontPickHistoryTxt = postionAValueT.getText().toString() + "," + postionBValueT.getText().toString();
        String txt = new String(strPontPickHistoryTxt);
        int begin = 0;
        int itemCount = 0;
        while (begin < histroyItems.length && itemCount < 20) {
            if ((!strPontPickHistoryTxt.equals(histroyItems[begin])) && histroyItems[begin].length() != 0) {
                txt = txt + "|" + histroyItems[begin];
                itemCount += 1;
            }
            begin += 1;
        }
        AppSPUtils.setPointPickHistory(txt);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = null;
        // This local Target shadows the field and is used only when a single GeneralPoint comes
        // back.
        Target target = new Target();
        if (data != null && (bundle = data.getExtras()) != null) {
            List allpoint = null;// 获取站点
            int type = bundle.getInt("show_type");
            // When show_type is 1, a list of points is read, and the first one becomes the Target
            // by cast. An empty list leaves the current Target unchanged.
            if (type == 1) {
                allpoint = bundle.getParcelableArrayList("show_points");
            }
            if (allpoint != null) {
                if (allpoint.size() > 0) {
                    this.target = (Target) allpoint.get(0);
                    this.target.setType(this.current_coordinate_type);
                    refreshView();
                }
            } else {
                // Otherwise a single GeneralPoint under "get_point" is wrapped in a fresh Target.
                // The current coordinate type is applied so the fields keep the chosen type.
                GeneralPoint point = bundle.getParcelable("get_point");// 获取站点
                if (point != null) {
                    point.getCustomPointDimenItems();
                    target.setPoint(point);
                    this.target = target;
                    this.target.setType(this.current_coordinate_type);
                    refreshView();
                }
            }
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the three listed location-type codes are treated as success; any other shows
            // the failure toast.
            int locType = location.getLocType();
            if (locType == 61 || locType == 66 || locType == 161) {
                NewLocRecv(location);
            } else {
                Toast.makeText(mContext, "获取当前位置失败，请检查GPS或网络是否打开!", Toast.LENGTH_LONG).show();
            }
            // The flag is reset and the client stopped whatever the outcome, so the next tap can
            // start a new request.
            getMyLocationFinish = true;
            mLocationClient.stop();
        }
    }

    private void NewLocRecv(BDLocation location) {
        Log.d("Route", "Latitude: " + location.getLatitude());
        Log.d("Route", "Longitude: " + location.getLongitude());
        Log.d("Route", "Radius: " + location.getRadius());
        // Stores the fix's latitude and longitude in the current Target, then reapplies the chosen
        // type so refreshView shows the values in it.
        this.target.updateValue(location.getLatitude(), location.getLongitude(), 0.0, 2);
        this.target.setType(this.current_coordinate_type);
        refreshView();
    }

    private void switchCoordinateType(int type) {
        // The Target keeps its values; refreshView then rereads getStringA and getStringB under
        // the new type.
        this.target.setType(type);
        refreshView();
    }
}
