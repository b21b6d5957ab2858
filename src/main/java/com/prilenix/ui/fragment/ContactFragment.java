/*
 * Shows the user's friends and their last reported positions, both as a RecyclerView list and as
 * markers on a Baidu map, with two tab views switching between the panels. onCreate registers a
 * callback with HaoyouManager that refreshes the list. onCreateView then builds the title bar, the
 * map and location client, and the list, in that order. The list is first filled from the local
 * HaoyouDB. A server query then replaces that table, adds a marker and a strip button for each
 * friend with a report in TargetHaoyouManager, and reloads the adapter. Row taps open an action
 * menu, long presses delete a friend on the server and then locally, and members can filter the
 * list by typing a name.
 */
package com.prilenix.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorsano.R;
import com.dorsano.net.BaseZhanjiPresent;
import com.dorsano.net.ZhanjiPresent;
import com.dorsano.net.model.LianxirenCxModel;
import com.dorsano.net.model.ZhanjiBaseModel;
import com.prilenix.common.coordinate.algorithm.BaiduMapConvertAlgorithm;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.im.TimeUtils;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.im.dialog.SendMsgDialog;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.TargetHaoyouManager;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.dialog.ManuListWindow;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.contact.HaoyouDB;
import com.prilenix.ui.contact.HaoyouManager;
import com.prilenix.ui.contact.HaoyouModel;
import com.prilenix.ui.contact.HaoyouRecycleAdapter;
import com.prilenix.ui.contact.Icallback;
import com.prilenix.ui.contact.TianjiahaoyouDialog;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "MyLocationFragment";
    private View rootView;
    private LinearLayout adContainer;
    private Activity activity;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private HaoyouDB db;
    private Icallback icallback;
    /**
     * One icon bitmap, loaded once per fragment instance and reused for every friend marker added
     * in the server callback.
     */
    private BitmapDescriptor mBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.usermo);
    private LinearLayout ditubt;
    private View list_wodeshebei;
    private View liebiaoline, liebiao, ditu, dituline, containerditu;
    private EditText editsousuo;
    private RecyclerView list_haoyou;
    /**
     * Receives each friend marker added to the map in the server callback; it is created in
     * initmap, so initmap must run before that callback fires.
     */
    private ArrayList<Marker> lmMarker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The callback is kept in a field so onDestroy can check whether the manager still holds
        // this instance's callback. Its refresh uses recycleAdapter, which is assigned later, in
        // initView during onCreateView.
        HaoyouManager.getInstance().setIcallback(icallback = new Icallback() {
            @Override
            public void updateHaoyouWeizhi() {
                recycleAdapter.notifyDataSetChanged();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, null);
        // Order matters: initTitleBar reads the activity set in onCreate, and initView's server
        // callback uses mBaiduMap and lmMarker, so initmap must run before initView.
        initTitleBar(R.string.contact);
        initmap();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the registration only when the manager still holds this fragment's own callback,
        // so a callback registered afterwards by another instance is left in place.
        if (HaoyouManager.getInstance().getIcallback() == icallback) {
            HaoyouManager.getInstance().setIcallback(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and restarting in onResume keeps location updates tied to the resumed
        // state; the null check covers a pause before initmap has run.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isStarted check avoids a second start on the first resume, because initmap already
        // starts the client while the view is being created.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }


    /**
     * This sets up the map and a location client that reports every 1000 ms with GPS enabled. The
     * client runs while the fragment is resumed.
     */
    private void initmap() {
        mMapView = (MapView) rootView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Enables the my-location layer on the map; the client configured below supplies the
        // positions that feed it.
        mBaiduMap.setMapType(1);
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocationClient = new LocationClient(getContext());
        // 设置定位的相关配置
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();



        // Created here rather than in initView because the server callback that fills it also
        // depends on the map built in this method.
        lmMarker = new ArrayList<Marker>();

    }

    private void initView() {
        adContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);

        liebiao = rootView.findViewById(R.id.liebiao);
        liebiaoline = rootView.findViewById(R.id.liebiaoline);
        ditu = rootView.findViewById(R.id.ditu);
        dituline = rootView.findViewById(R.id.dituline);
        ditubt = (LinearLayout) rootView.findViewById(R.id.ditubt);
        containerditu = rootView.findViewById(R.id.containerditu);
        list_wodeshebei = rootView.findViewById(R.id.main_haoyou);
        // The two tab handlers mirror each other: each makes its own line view VISIBLE and the
        // other INVISIBLE, which keeps its layout space. Each also swaps which of list_wodeshebei
        // and containerditu is VISIBLE and which is GONE.
        liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liebiaoline.setVisibility(View.VISIBLE);
                dituline.setVisibility(View.INVISIBLE);
                list_wodeshebei.setVisibility(View.VISIBLE);
                containerditu.setVisibility(View.GONE);
            }
        });
        ditu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liebiaoline.setVisibility(View.INVISIBLE);
                dituline.setVisibility(View.VISIBLE);
                list_wodeshebei.setVisibility(View.GONE);
                containerditu.setVisibility(View.VISIBLE);

            }
        });

        list_haoyou = (RecyclerView) rootView.findViewById(R.id.list_haoyou);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        list_haoyou.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Opens the local friend table; its rows are read once here to seed the adapter before the
        // server answers.
        db = new HaoyouDB(activity, "haoyou_db", 1);
        final List<HaoyouModel> haoyoudb = db.queryAll();

        try {
            ZhanjiPresent zhanjiPresent = new ZhanjiPresent();
            // The request is keyed by the logged-in user's zhanjicode from AppSPUtils; appending
            // an empty string turns that value into the String the call takes.
            zhanjiPresent.cxhaoyou(AppSPUtils.readUserinfo().getZhanjicode() + "", new BaseZhanjiPresent.ICallBack<LianxirenCxModel>() {
                @Override
                public void onSuccess(LianxirenCxModel object) {
                    // Only a reply code of 0 changes local state; any other code leaves the table,
                    // the map and the list as they were.
                    if (object.getCode() == 0) {
                        // The table is emptied before re-inserting, so the server list replaces
                        // the local one instead of merging with it; a friend missing from the
                        // reply also disappears locally.
                        db.deleteall();

                        final List<HaoyouModel> Data = object.getData();
                        for (final HaoyouModel da : Data) {
                            db.insert(da);
                            TargetHaoyouManager targetHaoyouManager = TargetHaoyouManager.getInstance();
                            // Reports are looked up by the friend's call sign, and the last
                            // element is taken as the one to show. For example, with three reports
                            // size becomes 2 and get(2) is used; a friend with no reports gets no
                            // marker and no button.
                            List<Target> target = targetHaoyouManager.getTargetbycall(da.getHaoyouhuhao());
                            int size = target.size();
                            if (size > 0) {
                                size = size - 1;
                                final Target ta = target.get(size);
                                //map添加覆盖物的代码
                                final LayoutInflater inflater = LayoutInflater.from(getActivity());
                                // A fresh item view is inflated per friend; its LinearLayout_item,
                                // holding the name and a round button, is what ends up in the
                                // ditubt strip.
                                View item = inflater.inflate(R.layout.itemdevice, null);
                                final LinearLayout LinearLayout_item = (LinearLayout) item.findViewById(R.id.LinearLayout_item);
                                TextView xmdevice = (TextView) LinearLayout_item.findViewById(R.id.xmdevice);
                                CircleImageView buttondevice = (CircleImageView) LinearLayout_item.findViewById(R.id.buttondevice);
                                xmdevice.setText(da.getName());
                                GeneralPoint po = ta.getPoint();
                                final LatLng latLng = new LatLng(po.getStandardPoint().getLatitude(), po.getStandardPoint().getLongitude());
                                // The stored standard point is passed through gpsToBaidu before it
                                // positions the marker and the camera.
                                final LatLng center = new BaiduMapConvertAlgorithm().gpsToBaidu(latLng);
                                final OverlayOptions ooA = new MarkerOptions().position(center).icon(mBitmap);
                                final Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
                                // Every friend with a report recenters the map at zoom 18, so
                                // after the loop the view rests on the last such friend in the
                                // server's order.
                                MapStatusUpdate u = MapStatusUpdateFactory
                                        .newLatLngZoom(center, 18);
                                mBaiduMap.setMapStatus(u);

                                lmMarker.add(mMarker);
                                // Each button captures its own friend, report and converted point.
                                // Tapping it recenters on that friend and opens an info window
                                // with the name and that report's time, as loaded when the list
                                // was fetched.
                                buttondevice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MapStatusUpdate u = MapStatusUpdateFactory
                                                .newLatLngZoom(center, 18);
                                        mBaiduMap.setMapStatus(u);


                                        mMarker.setPosition(center);
                                        View item = inflater.inflate(R.layout.item_shebeiditu, null);
                                        LinearLayout LinearLayout_item = (LinearLayout) item.findViewById(R.id.LinearLayout_item);
                                        TextView gengxin = (TextView) LinearLayout_item.findViewById(R.id.gengxin);
                                        TextView name = (TextView) LinearLayout_item.findViewById(R.id.name);
                                        ImageView daohang = (ImageView) LinearLayout_item.findViewById(R.id.daohang);
                                        name.setText(da.getName());
                                        // The report time goes through TimeUtils.utc2Local before
                                        // display, the same conversion the list rows use.
                                        gengxin.setText("更新于：" + TimeUtils.utc2Local(ta.time));
                                        daohang.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });
                                        InfoWindow mInfoWindow = new InfoWindow(LinearLayout_item, center, -47);
                                        mBaiduMap.showInfoWindow(mInfoWindow);

                                    }
                                });
                                // The button row sits in ditubt, inside the map panel, so it is
                                // seen only while the map tab is selected.
                                ditubt.addView(LinearLayout_item);
                            }
                        }
                        // The adapter is reloaded from the table that was just rewritten, not from
                        // the reply list itself, so it shows exactly what later local queries will
                        // return.
                        recycleAdapter.setmDatas(db.queryAll());
                        recycleAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(String msg) {

                }
            });
        } catch (Exception e) {
        }


        // Starts with the rows read before the request was sent; setmDatas later swaps the list
        // whenever the table changes or the search box filters it.
        recycleAdapter = new HaoyouRecycleAdapter<HaoyouModel>(haoyoudb) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_contact_list;
            }

            @Override
            public void convert(VH holder, final HaoyouModel data, int position) {
                holder.setText(R.id.user_nick, data.getName());

                // Shows the call sign and the note on one line, separated by spaces.
                holder.setText(R.id.zhanjicode, "呼号：" + data.getHaoyouhuhao() + "    " + data.getBeizhu());

                TargetHaoyouManager targetHaoyouManager = TargetHaoyouManager.getInstance();
                // As on the map, only the last report is shown, and a friend without reports gets
                // both lines cleared. Clearing matters because recycled holders would otherwise
                // keep another friend's text.
                List<Target> target = targetHaoyouManager.getTargetbycall(data.getHaoyouhuhao());
                int size = target.size();
                // As on the map, the last report is the one shown. A friend without reports gets
                // both lines cleared.
                if (size > 0) {
                    size = size - 1;
                    GeneralPoint point = target.get(size).getPoint();
                    holder.setText(R.id.weizhi, "位置：" + target.get(size).getPoint().getCustomPointDiscription(2));
                    holder.setText(R.id.shijian, "时间：" + TimeUtils.utc2Local(target.get(size).getTime()));

                } else {
                    holder.setText(R.id.weizhi, "");
                    holder.setText(R.id.shijian, "");
                }

                // Opens the message dialog addressed to this friend's call sign.
                holder.setONclick(R.id.fasong, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SendMsgDialog(getContext(), data.getHaoyouhuhao()).show();
                    }
                });
                //item点击
                holder.setONclick(R.id.layout_user_information, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu labels map, in array order, to the indexes 0 to 8 checked
                        // below. Every choice except 5, which opens TianjiahaoyouDialog with this
                        // row's data for editing, needs at least one report and works on the last
                        // one.
                        IOSDialogFragment iosDialogFragment = IOSDialogFragment.newInstance(new String[]{"百度导航", "高德导航", "地图预览", "微信分享", "QQ  分享", "修改好友", "保存到目标库", "上传云目标库", "查看轨迹"}, new IOSDialogFragment.ButtomDialogListener() {
                            @Override
                            public void onClick(int index) {
                                // Reports are fetched again when the menu item is tapped instead
                                // of being reused from convert, so the action uses the newest
                                // report even if the row has not been redrawn.
                                TargetHaoyouManager targetHaoyouManager = TargetHaoyouManager.getInstance();
                                List<Target> target = targetHaoyouManager.getTargetbycall(data.getHaoyouhuhao());
                                int size = target.size();
                                if (index == 0) {
                                    if (size > 0) {
                                        size = size - 1;
                                        // Each action logs one tongji event with the report's
                                        // name, type and standard-point text before carrying out
                                        // the action itself.
                                        AppSPUtils.tongji("好友百度导航", target.get(size).name + "  " + target.get(size).type + "  " + target.get(size).getPoint().getStandardPointDiscription(3));

                                        NavUtil.goToBaiduMap(target.get(size), activity, data.getName());
                                    } else {
                                        Toast.makeText(getContext(), "没有收到好友位置报告，不能导航", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                if (index == 1) {
                                    if (size > 0) {
                                        size = size - 1;
                                        AppSPUtils.tongji("好友高德导航", target.get(size).name + "  " + target.get(size).type + "  " + target.get(size).getPoint().getStandardPointDiscription(3));
                                        NavUtil.goToGaodeMap(target.get(size), activity, data.getName());
                                    } else {
                                        Toast.makeText(getContext(), "没有收到好友位置报告，不能导航", Toast.LENGTH_SHORT).show();

                                    }
                                }
                                if (index == 2) {
                                    if (size > 0) {
                                        size = size - 1;
                                        Target target1 = target.get(size);
                                        AppSPUtils.tongji("好友位置预览", target.get(size).name + "  " + target.get(size).type + "  " + target.get(size).getPoint().getStandardPointDiscription(3));

                                        TargetManager.onPreview(target1, activity);
                                    } else {
                                        Toast.makeText(getContext(), "没有收到好友位置报告，不能预览", Toast.LENGTH_SHORT).show();

                                    }

                                }
                                if (index == 3) {
                                    if (size > 0) {
                                        size = size - 1;
                                        Target target1 = target.get(size);
                                        // Rewrites the type field on the Target taken from the
                                        // list, prefixing the account name, before tongji runs, so
                                        // the logged text carries the prefix as well. Index 4 does
                                        // the same.
                                        target1.type = UserManager.getInstance().getAccount() +
                                                "给您分享" + target1.type + "位置";
                                        AppSPUtils.tongji("好友位置微信分享", target.get(size).name + "  " + target.get(size).type + "  " + target.get(size).getPoint().getStandardPointDiscription(3));

                                        TargetManager.wxShare(target1, activity);
                                    } else {
                                        Toast.makeText(getContext(), "没有收到好友位置报告，不能分享", Toast.LENGTH_SHORT).show();

                                    }
                                }
                                if (index == 4) {
                                    if (size > 0) {
                                        size = size - 1;
                                        Target target1 = target.get(size);
                                        target1.type = UserManager.getInstance().getAccount() +
                                                "给您分享" + target1.type + "位置";
                                        AppSPUtils.tongji("好友位置QQ分享", target.get(size).name + "  " + target.get(size).type + "  " + target.get(size).getPoint().getStandardPointDiscription(3));

                                        TargetManager.getInstance().getIqqshare().qqshare(target1);
                                    } else {
                                        Toast.makeText(getContext(), "没有收到好友位置报告，不能分享", Toast.LENGTH_SHORT).show();

                                    }
                                }
                                if (index == 5) {

                                    // Passing recycleAdapter lets the dialog refresh the list
                                    // after an edit; this is the three-argument form, while the
                                    // title menu uses the two-argument form to add a friend.
                                    new TianjiahaoyouDialog(activity, recycleAdapter, data).show();
                                }
                                if (index == 6) {
                                    if (size > 0) {
                                        size = size - 1;
                                        TargetManager.saveNewTarget(target.get(size));
                                        AppSPUtils.tongji("好友位置保存到目标库", target.get(size).name + "  " + target.get(size).type + "  " + target.get(size).getPoint().getStandardPointDiscription(3));

                                        Toast.makeText(getContext(), "好友当前位置已保存到目标库", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), "没有收到好友位置报告，不能保存", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                if (index == 7) {
                                    if (size > 0) {
                                        // The member check comes after the report check, so a
                                        // non-member whose friend has no reports sees the
                                        // no-report message, not the membership one. Index 8
                                        // follows the same order.
                                        if (false == AppSPUtils.readIshuiyuan()) {
                                            Toast.makeText(getContext(), "您不是会员，不能上传云目标库", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        size = size - 1;
                                        TargetManager.upload(target.get(size), getContext());
                                        AppSPUtils.tongji("好友位置上传云目标库", target.get(size).name + "  " + target.get(size).type + "  " + target.get(size).getPoint().getStandardPointDiscription(3));

                                    } else {
                                        Toast.makeText(getContext(), "没有收到好友位置报告，不能不能上传云目标库", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                if (index == 8) {
                                    if (size > 0) {
                                        if (AppSPUtils.readIshuiyuan() == false) {
                                            Toast.makeText(getContext(), "您不是会员，不能查看轨迹", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The whole report list, not just the last entry, is
                                        // handed to TargetManager before the jump; size is reduced
                                        // only afterwards, for the log line.
                                        TargetManager.getInstance().Haoyouguiji = target;
                                        JumpManager.goToHaoyouguijiActivity(activity);
                                        size = size - 1;
                                        AppSPUtils.tongji("好友历史轨迹查看", target.get(size).name + "  " + target.get(size).type + "  " + target.get(size).getPoint().getStandardPointDiscription(3));
                                    } else {
                                        Toast.makeText(getContext(), "没有收到好友位置报告，不能查看轨迹", Toast.LENGTH_SHORT).show();

                                    }
                                }

                            }
                        });
                        // A freshly created instance is never added yet, so in practice this guard
                        // lets every menu open.
                        if (!iosDialogFragment.isAdded()) {
                            iosDialogFragment.show(activity.getFragmentManager(), "buttom_dialog");
                        }
                    }
                });

                //长点击
                holder.setlongOnclick(R.id.layout_user_information, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press asks for confirmation before any deletion happens.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());   //先得到构造器
                        builder.setTitle("是否删除该好友呢？"); //设置标题
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {                                            //设置确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ZhanjiPresent zhanjiPresent = new ZhanjiPresent();
                                // The server deletion runs first, with the user's and the friend's
                                // call signs. Only a code of 0 removes the local row and reloads
                                // the list; otherwise the server's message is shown and local data
                                // stays as it is.
                                zhanjiPresent.delhaoyou(data.getWodehuhao(), data.getHaoyouhuhao(), new BaseZhanjiPresent.ICallBack<ZhanjiBaseModel>() {
                                    @Override
                                    public void onSuccess(ZhanjiBaseModel object) {
                                        int code = object.getCode();
                                        if (code == 0) {
                                            db.delete(data.getHaoyouhuhao());
                                            Toast.makeText(getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                                            recycleAdapter.setmDatas(db.queryAll());
                                            recycleAdapter.notifyDataSetChanged();

                                        } else {
                                            Toast.makeText(getContext(), object.getMessage(), Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        });
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {                                        //设置取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        //参数都设置完成了，创建并显示出来
                        builder.show();
                        return true;    //true不会执行短按，false有可能会执行
                    }

                });
            }
        };


        list_haoyou.setAdapter(recycleAdapter);
//设置添加删除数据时候的动画效果
        list_haoyou.setItemAnimator(new DefaultItemAnimator());
        editsousuo = (EditText) rootView.findViewById(R.id.editsousuo);
        editsousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change queries the table by the whole current text, not just the typed
                // characters. Non-members get a long toast on every keystroke, and the list keeps
                // its current rows.
                if (AppSPUtils.readIshuiyuan()) {
                    String name = editsousuo.getText().toString();
                    List<HaoyouModel> data1 = db.queryByName(name);
                    recycleAdapter.setmDatas(data1);
                    recycleAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), "您不是会员，无法使用搜索功能，请购买会员后再使用。。。", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Assigned in initView; the HaoyouManager callback, the server callback, the delete handler,
     * the search box and the add/edit dialogs all read this field.
     */
    HaoyouRecycleAdapter recycleAdapter;


    /**
     * 初始化标题栏
     */
    protected void initTitleBar(int rid) {
        TextView titlebarname = (TextView) rootView.findViewById(R.id.titlebar_name);
        titlebarname.setText(rid);
        Button returnNotice = (Button) rootView.findViewById(R.id.titlebar_return);
        // The return button is hidden but keeps its space, while the left text button is shown in
        // its place.
        returnNotice.setVisibility(View.INVISIBLE);
        TextView left_txt_btn = (TextView) rootView.findViewById(R.id.left_txt_btn);
        left_txt_btn.setVisibility(View.VISIBLE);
        left_txt_btn.setText("好友位置");
        left_txt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only members are sent to the all-friends map screen, and the visit is logged;
                // others get a toast through the application context.
                if (AppSPUtils.readIshuiyuan()) {
                    JumpManager.goToGoogleMapActivity(getActivity());
                    AppSPUtils.tongji("查看好友地图位置", "成功");
                } else {
                    Toast.makeText(PrileNixApplication.getContext(), "您不是会员，无法查看所有好友的地图位置，请购买会员后再使用", Toast.LENGTH_LONG).show();
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.right_txt_btn)).setVisibility(View.GONE);
        final ImageView rightbutton = (ImageView) rootView.findViewById(R.id.right_img_btn);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.add_righttitle);
        rightbutton.setImageDrawable(drawable);
        rightbutton.setVisibility(View.VISIBLE);
        // The right image button opens the drop-down menu built in showTitleManu.
        rightbutton.setOnClickListener(rightOnClickListener);

    }

    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTitleManu();
        }
    };

    private void showTitleManu() {
        // The menu has a single entry, add friend, identified by its string resource id.
        ManuListWindow.ManuItem[] items = new ManuListWindow.ManuItem[1];
        items[0] = new ManuListWindow.ManuItem(R.string.tianjiahaoyou, R.drawable.add_s_6);

        ManuListWindow pw = new ManuListWindow(activity, items, mTitleManuWindowListener);

        View parent = rootView.findViewById(R.id.titlebar);

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Places the popup under the title bar, right-aligned with it. With the bar at (0, 100),
        // 1080 wide and 144 high, and a popup width of 400, x is 0 + 1080 - 400 = 680 and y is 100
        // + 144 = 244.
        pw.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() - pw.getWidth(), location[1] + parent.getHeight());
    }

    ManuListWindow.IManuListWindowListener mTitleManuWindowListener = new ManuListWindow.IManuListWindowListener() {
        @Override
        public void onClick(int resId) {
            // The click reports the string id used as the item's label, so matching it against
            // that id identifies the add-friend entry; the dialog gets recycleAdapter to refresh
            // the list once a friend is added.
            if (resId == R.string.tianjiahaoyou) {
                new TianjiahaoyouDialog(activity, recycleAdapter).show();
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }
}
