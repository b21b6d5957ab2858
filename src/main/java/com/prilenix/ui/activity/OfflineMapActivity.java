/*
 * Lets the user browse cities and manage offline map data through the Baidu MKOfflineMap SDK.
 * onCreate creates the MKOfflineMap, and initView fills three lists from it: hot cities, all
 * cities, and downloaded or downloading maps. localMapList is the shared state. updateView reloads
 * it from the SDK, and checkDown reads it to pick each city row's icon, status text and whether
 * its button is enabled. Starting a download switches to the download tab, and the SDK's progress
 * callback (onGetOfflineMapState) triggers further refreshes until onDestroy releases the SDK.
 */
package com.prilenix.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.dialog.CommonDialog;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.adapter.base.CommonAdapter;
import com.prilenix.ui.adapter.base.ViewHolder;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class OfflineMapActivity extends CommonActivity implements MKOfflineMapListener, View.OnClickListener {

    /**
     * Created and initialised in onCreate with this activity as listener, queried by every list
     * and action, and destroyed in onDestroy.
     */
    private MKOfflineMap mOffline = null;
    private TextView mCityButton;
    private TextView mDownCity;
    private CommonAdapter<MKOLSearchRecord> mOffCityAdater;
    private CommonAdapter<MKOLSearchRecord> mOffHotCityAdater;
    private CommonAdapter<MKOLUpdateElement> mDownLoadAdater;
    /**
     * Holds the latest getAllUpdateInfo result. After initView or updateView it is never null,
     * because a null result is replaced by an empty list, so checkDown can call size() directly.
     */
    private ArrayList<MKOLUpdateElement> localMapList = null;

    /**
     * Status codes returned by checkDown and compared by the two city adapters to choose how a row
     * looks.
     */
    private int CITY_DOWNLOADED = 0;
    private int CITY_DOWNLOADING = 1;
    private int CITY_NEED_DOWNLOAD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_offline);
        // init(this) registers this activity as the MKOfflineMapListener. It must run before
        // initView, which queries hot and offline city lists from mOffline.
        mOffline = new MKOfflineMap();
        mOffline.init(this);
        initTitleBar(R.string.offlive_maps);
        initView();
        Toast.makeText(getApplicationContext(), "使用离线地图请在'设置'中切换为'百度地图'模式！", Toast.LENGTH_LONG).show();
    }

    private void initView() {
        mCityButton = (TextView) findViewById(R.id.btn_city);
        mDownCity = (TextView) findViewById(R.id.btn_down);
        mCityButton.setOnClickListener(this);
        mDownCity.setOnClickListener(this);
        // Must come after both buttons are found, because setBackground restyles them; it marks
        // the city tab as the selected one.
        setBackground(true);
        //网络热点城市列表
        ListView welan = (ListView) findViewById(R.id.hotcitylist);
        // The SDK returns an untyped ArrayList, which is handed unchecked to an adapter typed for
        // MKOLSearchRecord.
        ArrayList hotCityList = mOffline.getHotCityList();
        mOffHotCityAdater = new CommonAdapter<MKOLSearchRecord>(this, hotCityList, R.layout.item_map_not_dowanload) {
            @SuppressWarnings("unchecked")
			@Override
            public void convert(ViewHolder holder, final MKOLSearchRecord item) {
                checkDown(item.cityName);
                holder.setText(R.id.title, item.cityName);
                // The row state comes from localMapList. Only the download adapter is notified in
                // updateView, so these rows pick up changes when the list binds them again.
                int checkDown = checkDown(item.cityName);
                holder.setText(R.id.size, formatDataSize(item.size));
                // Downloaded and downloading rows both get a disabled button and a visible status
                // label, so a city cannot be started twice from this list.
                if (checkDown == CITY_DOWNLOADED) {
                    holder.setImageResource(R.id.down, R.drawable.img_downloaded);
                    holder.setImageButtonEnable(R.id.down, false);
                    holder.setText(R.id.status, "(已经下载)");
                    holder.setVisible(R.id.status, View.VISIBLE);
                } else if (checkDown == CITY_DOWNLOADING) {
                    holder.setImageResource(R.id.down, R.drawable.img_downloaded);
                    holder.setImageButtonEnable(R.id.down, false);
                    holder.setText(R.id.status, "(正在下载)");
                    holder.setVisible(R.id.status, View.VISIBLE);
                } else {
                    holder.setImageResource(R.id.down, R.drawable.img_download);
                    holder.setImageButtonEnable(R.id.down, true);
                    holder.setVisible(R.id.status, View.GONE);
                }
                // Records a statistics event with the city name, then starts the download, which
                // also switches tabs and refreshes.
                holder.getView(R.id.down).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	AppSPUtils.tongji("下载离线地图", item.cityName);
                        start(item.cityID);
                        updateView();
                    }
                });
            }
        };
        welan.setAdapter(mOffHotCityAdater);

        //全国各城市列表
        ListView allCitysList = (ListView) findViewById(R.id.allcitylist);
        ArrayList offlineCityList = mOffline.getOfflineCityList();
        mOffCityAdater = new CommonAdapter<MKOLSearchRecord>(this, offlineCityList, R.layout.item_map_not_dowanload) {

            @SuppressWarnings("unchecked")
			@Override
            public void convert(ViewHolder holder, final MKOLSearchRecord item) {
                holder.setText(R.id.title, item.cityName);
                holder.setText(R.id.size, formatDataSize(item.size));
                // Same three-way row styling as the hot-city list, driven by checkDown.
                int checkDown = checkDown(item.cityName);
                if (checkDown == CITY_DOWNLOADED) {
                    holder.setImageResource(R.id.down, R.drawable.img_downloaded);
                    holder.setImageButtonEnable(R.id.down, false);
                    holder.setText(R.id.status, "(已经下载)");
                    holder.setVisible(R.id.status, View.VISIBLE);
                } else if (checkDown == CITY_DOWNLOADING) {
                    holder.setImageResource(R.id.down, R.drawable.img_downloaded);
                    holder.setImageButtonEnable(R.id.down, false);
                    holder.setText(R.id.status, "(正在下载)");
                    holder.setVisible(R.id.status, View.VISIBLE);
                } else {
                    holder.setImageResource(R.id.down, R.drawable.img_download);
                    holder.setImageButtonEnable(R.id.down, true);
                    holder.setVisible(R.id.status, View.GONE);
                }
                holder.getView(R.id.down).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(item.cityID);
                    }
                });
            }
        };
        allCitysList.setAdapter(mOffCityAdater);

        //已下过的离线地图信息列表
        LinearLayout l1 = (LinearLayout) findViewById(R.id.citylist_layout);
        LinearLayout l2 = (LinearLayout) findViewById(R.id.localmap_layout);

        l2.setVisibility(View.GONE);
        l1.setVisibility(View.VISIBLE);

        //地图下载管理
        localMapList = mOffline.getAllUpdateInfo();
        // A null result becomes an empty list, so checkDown and the adapter never see null.
        if (localMapList == null) {
            localMapList = new ArrayList<MKOLUpdateElement>();
        }
        ListView localMapListView = (ListView) findViewById(R.id.localmaplist);
        // Each element describes one downloaded or in-progress city, including its percent ratio,
        // update flag, centre point and id.
        mDownLoadAdater = new CommonAdapter<MKOLUpdateElement>(this, localMapList, R.layout.item_map_downloaded) {
            @SuppressWarnings("unchecked")
			@Override
            public void convert(ViewHolder holder, final MKOLUpdateElement item) {
                holder.setText(R.id.title, item.cityName);
                holder.setText(R.id.ratio, item.ratio + "%");

                if (item.update) {
                    holder.setText(R.id.update, "可更新");
                } else {
                    holder.setText(R.id.update, "最新");
                }
                // Show on map is enabled only when ratio is exactly 100. For example, a city at 99
                // percent keeps the button disabled.
                if (item.ratio != 100) {
                    holder.getView(R.id.display).setEnabled(false);
                } else {
                    holder.getView(R.id.display).setEnabled(true);
                }
                // 删除
                holder.getView(R.id.remove).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CommonDialog.ICallBack cb = new CommonDialog.ICallBack() {
                            @Override
                            public boolean callBack(Dialog which, int type) {
                                // The map is removed and the list refreshed only when the dialog
                                // reports type 0. Any other type does nothing here, and the
                                // callback returns true either way.
                                if (type == 0) {
                                    mOffline.remove(item.cityID);
                                    updateView();
                                }
                                return true;
                            }
                        };
                        CommonDialog dialog = new CommonDialog(OfflineMapActivity.this, "提示", "离线地图能为您节省流量，删除之后将无法恢复，确认要删除?", "确定", "取消", true);
                        dialog.setCallBack(cb);
                        dialog.show();
                    }
                });
                // 显示
                holder.getView(R.id.display).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Converts the element's Baidu-coordinate centre into a GeneralPoint and
                        // passes it under the key "offline_point" to the map screen.
                        GeneralPoint mGeneralPoint = GeneralPointUtils.createGeneralPointByBaiduMapPoint(item.geoPt.latitude, item.geoPt.longitude);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("offline_point", mGeneralPoint);
                        JumpManager.goToOfflineMapActivity(OfflineMapActivity.this, bundle);
                    }
                });
            }
        };
        localMapListView.setAdapter(mDownLoadAdater);
    }

    /**
     * Scans localMapList in order and compares city names case-insensitively; the first match
     * decides. A ratio of 100 gives CITY_DOWNLOADED (0), any other ratio gives CITY_DOWNLOADING
     * (1), and no match, including an empty list, gives CITY_NEED_DOWNLOAD (2). Example: if the
     * list holds one entry for the city at ratio 40, the result is 1.
     */
    protected int checkDown(String cityName) {
        int size = localMapList.size();
        for (int i = 0; i < size; i++) {
            if (localMapList.get(i).cityName.equalsIgnoreCase(cityName)) {
                if (localMapList.get(i).ratio == 100) {
                    return CITY_DOWNLOADED;
                } else {
                    return CITY_DOWNLOADING;
                }
            }
        }
        return CITY_NEED_DOWNLOAD;
    }

    private void setBackground(boolean isCity) {
        // Both backgrounds are cleared first, so only the selected tab keeps the bg_item_down
        // drawable after the branch below.
        mDownCity.setBackgroundDrawable(null);
        mCityButton.setBackgroundDrawable(null);
        int white = getResources().getColor(R.color.white);
        int selected = getResources().getColor(R.color.offline_btn_select_backgroubd);
        // true selects the city tab and false the download tab. The selected tab gets the
        // highlight colour and drawable, and the other gets white text.
        if (isCity) {
            mDownCity.setTextColor(white);
            mCityButton.setBackgroundResource(R.drawable.bg_item_down);
            mCityButton.setTextColor(selected);
        } else {
            mCityButton.setTextColor(white);
            mDownCity.setBackgroundResource(R.drawable.bg_item_down);
            mDownCity.setTextColor(selected);
        }
    }

    /**
     * 切换至城市列表
     */
    public void clickCityListButton(View view) {
        // The view argument is unused, so onClick can call this with null. The two layouts are
        // looked up again on every call.
        setBackground(true);
        LinearLayout l1 = (LinearLayout) findViewById(R.id.citylist_layout);
        LinearLayout l2 = (LinearLayout) findViewById(R.id.localmap_layout);
        l2.setVisibility(View.GONE);
        l1.setVisibility(View.VISIBLE);
    }

    /**
     * 切换至下载管理列表
     */
    public void clickLocalMapListButton(View view) {
        // Also called with null from onClick and start, because the view argument is not read.
        setBackground(false);
        LinearLayout l2 = (LinearLayout) findViewById(R.id.localmap_layout);
        LinearLayout l1 = (LinearLayout) findViewById(R.id.citylist_layout);
        l2.setVisibility(View.VISIBLE);
        l1.setVisibility(View.GONE);
    }

    /**
     * 启动下载
     */
    public void start(int cityID) {
        // After queuing the download, the tab switches to download management so the new entry is
        // visible, and updateView loads it into the list.
        mOffline.start(cityID);
        clickLocalMapListButton(null);
        Toast.makeText(this, "开始下载离线地图. cityid: " + cityID, Toast.LENGTH_SHORT).show();
        updateView();
    }

    public void stop(View view) {
        
    }

    public void remove(View view) {
        
    }

    public void importFromSDCard(View view) {
        // The SDK returns how many packages it imported. Zero shows the explanatory message, and
        // for example 3 formats as a success message containing 3.
        int num = mOffline.importOfflineData();
        String msg = "";
        if (num == 0) {
            msg = "没有导入离线包，这可能是离线包放置位置不正确，或离线包已经导入过";
        } else {
            msg = String.format("成功导入 %d 个离线包，可以在下载管理查看", num);
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Refreshes so imported maps appear in the download list.
        updateView();
    }

    public void updateView() {
        // Reloads the whole status list from the SDK instead of patching single entries.
        localMapList = mOffline.getAllUpdateInfo();
        if (localMapList == null) {
            localMapList = new ArrayList<MKOLUpdateElement>();
        }
        // The adapter is given the new list object before being notified, because localMapList was
        // replaced rather than modified.
        mDownLoadAdater.setData(localMapList);
        mDownLoadAdater.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * 格式化数据大小显示
     */
    public String formatDataSize(int size) {
        String ret = "";
        // Sizes under 1 MiB are shown in whole KiB with integer division, so 524288 gives "512K"
        // and 1000 gives "0K". Larger sizes are shown in MiB with one decimal, so 1572864 gives
        // "1.5M".
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }

    @Override
    protected void onDestroy() {

        // Releases the SDK before the superclass tears down the activity.
        mOffline.destroy();
        super.onDestroy();
    }

    // 离线地图状态查看
    @Override
    public void onGetOfflineMapState(int type, int state) {
        // For TYPE_DOWNLOAD_UPDATE, state is used as the city id for getUpdateInfo, and the list
        // is refreshed only if that city has status info. For TYPE_NEW_OFFLINE, state is only
        // logged as a count.
        switch (type) {
        case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
            // 处理下载进度更新提示
            MKOLUpdateElement update = mOffline.getUpdateInfo(state);
            if (update != null) {
            	updateView();
            }
            break;
        case MKOfflineMap.TYPE_NEW_OFFLINE:
            // 有新离线地图安装
            Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the two tab buttons to the same handlers as the layout's click methods.
        int id = v.getId();
        if (id == R.id.btn_city) {
        	clickCityListButton(null);
        } else if (id == R.id.btn_down) {
        	clickLocalMapListButton(null);
        }
    }
}
