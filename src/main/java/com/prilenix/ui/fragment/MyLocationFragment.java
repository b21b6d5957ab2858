/*
 * Shows the device's live GPS position in a standard and a custom coordinate system next to a MIMC
 * chat list. Fixes from LocationManager pass through MyLocationListener into refreshLocationUI,
 * which keeps the fix in lastLocation, writes it to preferences and fills the coordinate,
 * altitude, speed, time and accuracy views. Meanwhile a worker thread posts NEXT and STOP messages
 * to mHandler to drive a progress bar until a fix exists. Chat events come in through
 * UserManager's listener and Icallback hooks; they are added to mDatas, stored in MsgDB and shown
 * on the UI thread. The listener increments the shared count field, and the thread and handler
 * read it to tell whether a fix has arrived.
 */
package com.prilenix.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.dorsano.net.model.WxUserinfoModel;
import com.dorsano.recordroute.WeizhiDB;
import com.dorsano.recordroute.WeizhiModel;
import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.point.DimenItem;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.dialog.CommonDialog;
import com.prilenix.common.im.ChatAdapter;
import com.prilenix.common.im.ChatMsg;
import com.prilenix.common.im.Icallback;
import com.prilenix.common.im.MsgDB;
import com.prilenix.common.im.ParseJson;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.im.dialog.GroupInfoDialog;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.TargetHaoyouManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.dialog.ManuListWindow;
import com.prilenix.ui.application.LogUtil;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.contact.HaoyouManager;
import com.prilenix.ui.dialog.MyProgressBar;
import com.prilenix.ui.entity.Target;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the MIMC message listener for UserManager while visible. It claims that role in
 * onCreateView, onShow and onResume, and gives it up in onDestroy only if it still holds it.
 */
public class MyLocationFragment extends BaseFragment implements UserManager.OnHandleMIMCMsgListener {
    private static final String TAG = "MyLocationFragment";
    private View rootView;

    /**
     * Cached in onCreate and used by every runOnUiThread call below, so the IM callbacks depend on
     * onCreate having run first.
     */
    private Activity activity;
    private LocationManager locationManager;
    private MyLocationListener mLocationListener;

    private LinearLayout container;
    private View addtargetView;
    private View toolKitView;
    private View addRouteView;
    private View addCoordinateSystemView;
    private View recordTrack;


    private TextView altitudeValueView;
    private TextView moveSpeedValueView;
    private TextView locateTimeValueView;
    private TextView locateDegreeValueView;

    private TextView standardPointNameTextView;
    private TextView standardPointDimenOneNameTextView;
    private TextView standardPointDimenOneValueTextView;
    private TextView standardPointDimenTwoNameTextView;
    private TextView standardPointDimenTwoValueTextView;
    private TextView customPointNameTextView;
    private TextView customPointDimenOneNameTextView;
    private TextView customPointDimenOneValueTextView;
    private TextView customPointDimenTwoNameTextView;
    private TextView customPointDimenTwoValueTextView;
    private TextView xiaoxi_status;
    private TextView weizhi_status;
    private MyProgressBar myProgressBar;

    /**
     * Latitude and longitude of the most recent non-null fix, copied by refreshLocationUI before
     * they are written to preferences.
     */
    private double weidu;
    private double jindu;
    private WxUserinfoModel userinfo;
    /**
     * Chat history store. initIM opens it, and every status line counts its rows again through
     * queryAll().size().
     */
    private MsgDB dbmsg;
    private WeizhiDB db;
    private TextView tobottom;
    private TextView totop;
    GroupInfoDialog groupInfoDialog;
    public ChatAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to ChatAdapter in initView, so callers change it in place
     * and then call notifyDataSetChanged; replacing the reference would detach it from the
     * adapter.
     */
    private List<ChatMsg> mDatas = new ArrayList<>();
    private LinearLayout adContainer;
    private View adquxiao;
    /**
     * Limits the GPS reminder dialog to one showing per fragment instance, even though
     * onCreateView, onShow and onResume can each ask for it.
     */
    private boolean isReminded = false;

    /**
     * Resolves the activity and LocationManager here, before any view exists, so that
     * registerLocationListener and the IM callbacks can use them later. It also subscribes to
     * coordinate-system changes, which redraw the labels and values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        CoordinateManager.getInstance().register(mCoordinateManagerListener);
    }

    /**
     * Order matters here: initTitleBar needs rootView, initValue writes to views that initView
     * looks up, and initIM fills mAdapter and mRecyclerView, which initView creates. Location
     * updates start only when the system location setting is on; otherwise the user gets one
     * prompt to open the settings.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_position, null);
        initTitleBar(R.string.app_name);
        initView();
        initValue();
        if (isLocationOpened()) {
            registerLocationListener();
        } else {
            remindUserOpenGps();
        }
        groupInfoDialog = new GroupInfoDialog(activity);
        UserManager.getInstance().setHandleMIMCMsgListener(this);
        initIM();
        return rootView;
    }

    /**
     * Logs the stored user into MIMC under an account string built from the zhanji code, replaces
     * the chat list with the rows saved in MsgDB and installs the Icallback hooks. With no stored
     * user, none of that happens, and only the message and position counters are filled.
     */
    private void initIM() {
        userinfo = AppSPUtils.readUserinfo();

        // Opened even when no user is stored, because the counters at the end of this method query
        // it either way.
        dbmsg = new MsgDB(activity, "immsg_db", 1);

        if (userinfo != null) {
            String appAccount = "" + userinfo.getZhanjicode();
            MIMCUser user = UserManager.getInstance().newUser(appAccount);
            if (user != null) {
                // getDatas() returns mDatas, so the list is emptied before the stored history is
                // added again; without this a second login would duplicate every row.
                if (getDatas() != null) {
                    getDatas().clear();
                }
                user.login();

                //历史数据
                List<ChatMsg> lis = dbmsg.queryAll();
                // Copies the rows one by one into mDatas instead of assigning the returned list,
                // because the adapter keeps a reference to mDatas itself.
                if (lis != null) {
                    for (int i = 0; i < lis.size(); i++) {
                        mDatas.add(lis.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                    // Jumps to the newest message, which is the last row since history is loaded
                    // in queryAll order.
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
                //业务回调
                UserManager.getInstance().setIcallback(new Icallback() {
                    @Override
                    public void clearMSg() {
                        //清空消息列表
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        Toast.makeText(getContext(), "消息已清空", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void danciDW(String type, String Content) {
                        if (lastLocation == null) {
                            Toast.makeText(getContext(), "请GPS定位完毕后再报告", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Target target = new Target();
                        target.name = "位置报告";
                        target.type = type;

                        // The call sign is set to the same value as type, and the third coordinate
                        // is sent as "0" with mode 1 for updateValuebyString.
                        target.call = type;
                        target.updateValuebyString("" + lastLocation.getLatitude(), "" + lastLocation.getLongitude(), 0 + "", 1);

                        // Logs the report with the standard-system description at precision 3
                        // before sending it through sendTarget.
                        AppSPUtils.tongji("报告位置", Content + "  " + target.name + "  " + target.type + "  " + target.getPoint().getStandardPointDiscription(3));
                        AppSPUtils.sendTarget(target, Content, getActivity());

                    }

                    @Override
                    public void gotoend() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }, 500);

                    }

                    @Override
                    public void updatestate() {
                        xiaoxi_status.setText("消息：" + dbmsg.queryAll().size());
                        weizhi_status.setText("位置：" + TargetHaoyouManager.getAllTarget().size());
                    }
                });
            }


        }

        // Runs whether or not login happened, so the counters always show what is stored locally.
        xiaoxi_status.setText("消息：" + dbmsg.queryAll().size());
        weizhi_status.setText("位置：" + TargetHaoyouManager.getAllTarget().size());

    }

    // 提醒用户打开GPS
    private void remindUserOpenGps() {
        if (isReminded) {
            return;
        }
        isReminded = true;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CommonDialog dlg = new CommonDialog(activity, "温馨提示", "没有GPS定位权限，请打开GPS定位权限，是否打开GPS设置", "确定", "取消", true);
        dlg.setCallBack(new CommonDialog.ICallBack() {

            @Override
            public boolean callBack(Dialog dialog, int which) {
                // Only which == 0 opens the settings. Returning true for every choice lets
                // CommonDialog handle closing the same way for both buttons.
                if (which == 0) {
                    openGPSSettings();
                }
                return true;
            }
        });
        dlg.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (UserManager.getInstance().getHandleMIMCMsgListener() == this) {
            UserManager.getInstance().setHandleMIMCMsgListener(null);
        }
        isbackground = false;
        progressStopped = true;
        if (locationManager != null && mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isLocationOpened();
        isbackground = false;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (isLocationOpened()) {
            registerLocationListener();
        } else {
            remindUserOpenGps();
        }
        UserManager.getInstance().setHandleMIMCMsgListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLocationOpened()) {
            registerLocationListener();
        } else {
            remindUserOpenGps();
        }
        UserManager.getInstance().setHandleMIMCMsgListener(this);
        if (UserManager.getInstance().icallback != null)
            UserManager.getInstance().icallback.gotoend();
        isbackground = true;


    }


    /**
     * Looks up every view once and sets up the chat RecyclerView with a LinearLayoutManager and
     * the adapter that shares mDatas. The progress bar maximum of 2000 matches the progress
     * thread's loop bound, so iCount values 1..2000 fill the bar exactly.
     */
    private void initView() {
        container = (LinearLayout) rootView.findViewById(R.id.fragment_my_location_container);

        standardPointNameTextView = (TextView) rootView.findViewById(R.id.text_standard_coordinate_name);
        standardPointDimenOneNameTextView = (TextView) rootView.findViewById(R.id.standard_dimen_one_name);
        standardPointDimenOneValueTextView = (TextView) rootView.findViewById(R.id.standard_dimen_one_value);
        standardPointDimenTwoNameTextView = (TextView) rootView.findViewById(R.id.standard_dimen_two_name);
        standardPointDimenTwoValueTextView = (TextView) rootView.findViewById(R.id.standard_dimen_two_value);
        customPointNameTextView = (TextView) rootView.findViewById(R.id.text_custom_coordinate_name);
        customPointDimenOneNameTextView = (TextView) rootView.findViewById(R.id.custom_dimen_one_name);
        customPointDimenOneValueTextView = (TextView) rootView.findViewById(R.id.custom_dimen_one_value);
        customPointDimenTwoNameTextView = (TextView) rootView.findViewById(R.id.custom_dimen_two_name);
        customPointDimenTwoValueTextView = (TextView) rootView.findViewById(R.id.custom_dimen_two_value);
        altitudeValueView = (TextView) rootView.findViewById(R.id.text_altitude_value);
        moveSpeedValueView = (TextView) rootView.findViewById(R.id.move_speed_value);
        locateTimeValueView = (TextView) rootView.findViewById(R.id.locate_time_value);
        locateDegreeValueView = (TextView) rootView.findViewById(R.id.locate_degree_value);

        xiaoxi_status = (TextView) rootView.findViewById(R.id.xiaoxi_status);
        weizhi_status = (TextView) rootView.findViewById(R.id.weizhi_status);
        myProgressBar = (MyProgressBar) rootView.findViewById(R.id.progressBar1);

        tobottom = (TextView) rootView.findViewById(R.id.tobottom);
        totop = (TextView) rootView.findViewById(R.id.totop);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_chat);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);
        adquxiao = rootView.findViewById(R.id.adquxiao);
        // The adquxiao view starts hidden, and its click handler does nothing.
        adquxiao.setVisibility(View.GONE);

        adquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be tested
                // first or the linear branch would catch grids too. This fragment installs a
                // LinearLayoutManager, so the linear branch is the one that runs.
                if (manager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = ((GridLayoutManager) manager);
                    int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    if (firstItemPosition > 5) {
                        totop.setVisibility(View.VISIBLE);
                        totop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRecyclerView.smoothScrollToPosition(0);
                            }
                        });
                    } else {
                        totop.setVisibility(View.GONE);
                    }

                } else if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) manager);

                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // Past the tenth row only the top button shows; otherwise only the bottom
                    // button shows. For example, with row 11 first on screen, totop appears and
                    // tobottom hides. The click listeners are attached again on each settle.
                    if (firstItemPosition > 10) {
                        totop.setVisibility(View.VISIBLE);
                        tobottom.setVisibility(View.GONE);
                        totop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRecyclerView.scrollToPosition(0);
                            }
                        });
                    } else {
                        totop.setVisibility(View.GONE);
                        tobottom.setVisibility(View.VISIBLE);
                        tobottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the count when clicked, so messages that arrived after the
                                // listener was set are still included.
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        });
                    }


                }
            }
        });


        mAdapter = new ChatAdapter(activity, mDatas, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        //最大数值
        myProgressBar.setMax(2000);

        standardPointNameTextView.setText(GeneralPointUtils.getStandardCoordinateSystemName());
        customPointNameTextView.setText(GeneralPointUtils.getCustomCoordinateSystemName());
    }

    /**
     * Called after a coordinate-system change. It refreshes the system names, and initValue also
     * refreshes the dimension labels; values are redrawn separately by refreshLocationUI.
     */
    private void refreshUi() {
        standardPointNameTextView.setText(GeneralPointUtils.getStandardCoordinateSystemName());
        customPointNameTextView.setText(GeneralPointUtils.getCustomCoordinateSystemName());
        initValue();
    }

    /**
     * Fills only the labels, never the values. It needs at least two dimension names per system;
     * with fewer, the previous labels stay.
     */
    private void initValue() {
        // 准备数据
        standardPointNameTextView.setText(GeneralPointUtils.getStandardCoordinateSystemName());
        customPointNameTextView.setText(GeneralPointUtils.getCustomCoordinateSystemName());

        List<String> standardPointDimenNames = GeneralPointUtils.getStandardCoordinateSystemDimenNames();
        if (standardPointDimenNames != null && standardPointDimenNames.size() > 1) {
            standardPointDimenOneNameTextView.setText(standardPointDimenNames.get(0));
            standardPointDimenTwoNameTextView.setText(standardPointDimenNames.get(1));
        }

        List<String> customPointDimenNames = GeneralPointUtils.getCustomCoordinateSystemDimenNames();
        if (customPointDimenNames != null && customPointDimenNames.size() > 1) {
            customPointDimenOneNameTextView.setText(customPointDimenNames.get(0));
            customPointDimenTwoNameTextView.setText(customPointDimenNames.get(1));
        }
    }

    /**
     * 打开定位权限。
     */
    private void openGPSSettings() {
        // Opens the system location settings with request code 0. This fragment has no result
        // handler, and onResume checks the setting again when the user comes back.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0);
    }

    /**
     * On API 19 and later, location counts as on for any LOCATION_MODE other than OFF, and as off
     * if the setting is missing. Earlier versions treat any non-empty allowed-providers list as
     * on.
     */
    public boolean isLocationOpened() {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                return Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            String providers = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(providers);
        }
    }

    /**
     * Progress value written by the progress thread (i + 1) and read by mHandler on the main
     * thread to set the bar and decide when the no-signal toast appears.
     */
    protected int iCount;

    @Override
    public void onHandleMessage(final ChatMsg chatMsg) {
        final String fromAccount = chatMsg.getFromAccount();
        // Built with "" + so it compares as a String against fromAccount, whatever type
        // getAppAccount returns.
        final String appAccount = "" + UserManager.getInstance().getUser().getAppAccount();

        if (!fromAccount.equals(appAccount)) {
            try {
                AppSPUtils.playsound(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.common_title_background));
                    }
                });
            } catch (IOException e) {
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A payload equal to "exitzhanji" triggers AppSPUtils.checkstate, but the message
                // is still added below like any other.
                if (new String(chatMsg.getMsg().getPayload()).equals("exitzhanji")) {
                    AppSPUtils.checkstate(getActivity());
                }

                mDatas.add(chatMsg);
                dbmsg.insert(chatMsg);

                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                Log.e("zhanjimsg", "" + mAdapter.getItemCount());
                // Version 1 marks a position message whose payload is a serialized Target. It is
                // saved only when it has a call sign and comes from another account, so the user's
                // own reports never overwrite a friend position. The non-short-circuit & evaluates
                // both tests.
                if (chatMsg.getMsg().getVersion() == 1) {
                    //自己的位置不更新

                    Target t = Target.getObjectFromString(new String(chatMsg.getMsg().getPayload()));

                    if (!TextUtils.isEmpty(t.call) & !fromAccount.equals(appAccount)) {
                        TargetHaoyouManager.getInstance().save(t);
                        // Both listeners are notified independently, and each one only if it is
                        // registered.
                        if (HaoyouManager.getInstance().getIcallback() != null) {
                            HaoyouManager.getInstance().getIcallback().updateHaoyouWeizhi();
                        }

                        if (HaoyouManager.getInstance().getIcallbackTaishi() != null) {
                            HaoyouManager.getInstance().getIcallbackTaishi().updateHaoyouWeizhi();
                        }
                    }
                }

                xiaoxi_status.setText("消息：" + dbmsg.queryAll().size());
                weizhi_status.setText("位置：" + TargetHaoyouManager.getAllTarget().size());
            }
        });


    }

    @Override
    public void onHandleGroupMessage(final ChatMsg chatMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDatas.add(chatMsg);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                dbmsg.insert(chatMsg);

                xiaoxi_status.setText("消息：" + dbmsg.queryAll().size());
                weizhi_status.setText("位置：" + TargetHaoyouManager.getAllTarget().size());
            }
        });
    }

    @Override
    public void onHandleStatusChanged(final MIMCConstant.OnlineStatus status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateOnlineStatus(status);
            }
        });
    }

    @Override
    public void onHandleServerAck(final MIMCServerAck serverAck) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onHandleCreateGroup(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseCreateGroupJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleQueryGroupInfo(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseQueryGroupInfoJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleQueryGroupsOfAccount(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseQueryGroupsOfAccountJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleJoinGroup(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseJoinGroupJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleQuitGroup(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseQuitGroupJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleKickGroup(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseKickGroupJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleUpdateGroup(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseUpdateGroupJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleDismissGroup(String content, boolean isJson) {
        // The dismiss parser is the only one here, apart from the unlimited-group dismiss, that is
        // called without the activity.
        final String text = isJson ? ParseJson.parseDismissGroupJson(content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandlePullP2PHistory(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseP2PHistoryJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandlePullP2THistory(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseP2THistoryJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleSendMessageTimeout(MIMCMessage message) {
        final String packetId =  new String(message.getPayload());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Send message timeout: " + packetId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onHandleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) {
        final String packetId =  new String(groupMessage.getPayload());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Send group message timeout: " + packetId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onHandleJoinUnlimitedGroup(long topicID, int code, String msg) {
        final String text = "频道号:" + topicID + " 返回码:" + code + " " + msg;
        if (Long.parseLong("18780683565006848") == topicID) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "加入国频成功，在不输入呼号的时候发送国频消息！", Toast.LENGTH_LONG).show();
                    AppSPUtils.setValueToPrefrences("isguopin", true);
                }
            });

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    groupInfoDialog.show();
                    groupInfoDialog.setContent(text);
                }
            });
        }
    }

    @Override
    public void onHandleQuitUnlimitedGroup(long topicID, int code, String msg) {
        final String text = "频道号:" + topicID + " 返回码:" + code + " " + msg;
        if (Long.parseLong("18780683565006848") == topicID) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "退出国频成功，将不会收到国频消息！", Toast.LENGTH_LONG).show();
                    AppSPUtils.setValueToPrefrences("isguopin", false);
                }
            });

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    groupInfoDialog.show();
                    groupInfoDialog.setContent(text);
                }
            });
        }
    }

    @Override
    public void onHandleDismissUnlimitedGroup(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseDismissUnlimitedGroupJson(content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleQueryUnlimitedGroupMembers(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseQueryUnlimitedGroupJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleQueryUnlimitedGroups(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseQueryUnlimitedGroupsJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupInfoDialog.show();
                groupInfoDialog.setContent(text);
            }
        });
    }

    @Override
    public void onHandleQueryUnlimitedGroupOnlineUsers(String content, boolean isJson) {
        final String text = isJson ? ParseJson.parseQueryUnlimitedGroupOnlineUsersJson(activity, content) : content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tv = (TextView) activity.findViewById(R.id.mimc_status);
                tv.setText("在线(呼号:" + UserManager.getInstance().getUser().getAppAccount() + "  )        " + text);
            }
        });
    }

    public List<ChatMsg> getDatas() {
        return mDatas;
    }

    /**
     * Shows "在线" with the account when ONLINE and "离线" for any other status; a null status changes
     * nothing. The view comes from the activity, not rootView. A missing view or user makes
     * setText throw, and the catch swallows that, so nothing is shown.
     */
    public void updateOnlineStatus(final MIMCConstant.OnlineStatus status) {
        if (status == null) {
            return;
        }
        final TextView tv = (TextView) activity.findViewById(R.id.mimc_status);

        if (status == MIMCConstant.OnlineStatus.ONLINE) {
            try {
                tv.setText("在线(呼号:" + UserManager.getInstance().getUser().getAppAccount() + "  )");
            } catch (Exception e) {

            }
        } else {
            try {
                tv.setText("离线");
            } catch (Exception e) {

            }
        }
    }


    /******************************* 定位start ***********************************/

    private void registerLocationListener() {
        if (locationManager == null) {
            return;
        }

        if (mLocationListener != null) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Without either location permission nothing is registered and no progress thread starts,
        // so the bar stays at its initial state.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationListener = new MyLocationListener();
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        try {
            // The last known fix may be null, and refreshLocationUI handles that. Any exception it
            // throws here is swallowed, so startup continues.
            refreshLocationUI(location);
        } catch (Exception e) {

        }


        // Progress animation thread. It steps i from 0 toward 2000 and posts NEXT for each step.
        // While no fix has arrived (count == 0), reaching 1500 restarts it at 1, so the bar cycles
        // until onDestroy. One cycle takes roughly 499×5 ms + 500×10 ms + 500×100 ms ≈ 57.5 s. Once count
        // > 0, steps drop to 1 ms, and at i == 1999 it posts STOP and ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // progressStopped is volatile so the flag set in onDestroy is seen by this thread
                // and ends the loop at the next check.
                while (i < 2000 && !progressStopped) {
                    // Non-short-circuit &, so both tests are evaluated; the reset happens only
                    // while count is 0.
                    if (i == 1500 & count == 0) {
                        i = 1;
                    }
                    try {

                        iCount = i + 1;
                        // Slow steps are used only while no fix exists. After the first fix each
                        // step sleeps 1 ms; for example, from i = 700 the remaining 1300 steps to
                        // 1999 take about 1.3 s before STOP.
                        if (count == 0) {
                            if (iCount < 1000) {
                                if (iCount < 500) {
                                    Thread.sleep(5);
                                } else {
                                    Thread.sleep(10);
                                }

                            } else {
                                Thread.sleep(100);
                            }
                        } else {
                            Thread.sleep(1);
                        }

                        // This test comes before the NEXT post, so the final step sends only STOP
                        // and the bar never receives 2000.
                        if (count > 0 & i == 1999) {
                            Message msg = new Message();

                            msg.what = STOP;
                            mHandler.sendMessage(msg);
                            break;
                        }

                        Message msg = new Message();

                        msg.what = NEXT;
                        mHandler.sendMessage(msg);
                        // a failed step is retried with the same index
                        i++;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // Update interval and minimum distance come from the "locationrefresh_distance_time"
        // preferences; with none stored, GPS reports at most every 1000 ms and after 5 m of
        // movement.
        SharedPreferences sp = activity.getSharedPreferences("locationrefresh_distance_time", Context.MODE_PRIVATE);
        int time = sp.getInt("time", 1000);
        int distance = sp.getInt("distance", 5);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time, distance, mLocationListener);
    }

    /**
     * Receives GPS fixes on the thread that called requestLocationUpdates, here the main thread,
     * so it can update views directly.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // count % 1000 == 1 sends the 1st, 1001st, 2001st fix and so on to the server. For
            // example, count 1000 becomes 1001 on the next fix and triggers a send.
            count = count + 1;
            if (count % 1000 == 1) {
                AppSPUtils.sedPositionToServer(location, getActivity());
            }
            if (AppSPUtils.readisRecordRoute()) {

                // This runs only while route recording is switched on. Each fix stores one row and
                // broadcasts its latitude and longitude under the action com.dorsano.jiluguiji.
                db = new WeizhiDB(PrileNixApplication.getContext(), "weizhi_db", 1);
                WeizhiModel mode = new WeizhiModel();
                // The call sign falls back to "-1" when no user info is stored, so every row still
                // has a value.
                if (AppSPUtils.readUserinfo() != null) {
                    mode.setHuhao(AppSPUtils.readUserinfo().getZhanjicode() + "");
                } else {
                    mode.setHuhao("-1");
                }

                // The row's time is the device clock at receipt in "yyyy-MM-dd HH:mm:ss", not the
                // fix's own timestamp.
                mode.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                mode.setWeidu("" + location.getLatitude());
                mode.setJingdu("" + location.getLongitude());

                // count is replaced by the number of rows already stored, read before the insert.
                // While recording, the server check above and the progress thread therefore follow
                // the table size; for example, with an empty table count becomes 0 again.
                count = db.queryAll().size();

                db.insert(mode);
                Intent mIntent = new Intent();
                mIntent.setAction("com.dorsano.jiluguiji");
                mIntent.putExtra("weidu", location.getLatitude());
                mIntent.putExtra("jingdu", location.getLongitude());
                // Sent through getActivity(), so this assumes the fragment is still attached when
                // the fix arrives.
                getActivity().sendBroadcast(mIntent);


            }

            // Runs for every fix, recorded or not, after any storage and broadcast.
            refreshLocationUI(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (locationManager != null) {
                Location location;
                try {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                } catch (Exception e) {

                }
                location = locationManager.getLastKnownLocation(provider);
                refreshLocationUI(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.d(TAG, "onProviderDisabled");
        }
    }

    /**
     * Number of fixes received, or the stored row count while recording. It is shared with the
     * progress thread and mHandler, where 0 means no fix yet.
     */
    int count = 0;
    private volatile boolean progressStopped = false;

    /**
     * The handler switches on the literal values 1 and 2, so these must stay equal to those cases.
     */
    private int NEXT = 1;
    private int STOP = 2;
    /**
     * Created with the default constructor on the thread that builds the fragment, so messages
     * from the progress thread run on that thread's looper. It returns early when the bar is
     * missing, for example before onCreateView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (myProgressBar == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (!Thread.currentThread().isInterrupted()) {
                        //toast内容
                        if (iCount == 1500 & count == 0) {

                            try {
                                if (isbackground) {
                                    Toast.makeText(getActivity(), "未检测到gps信号，请将手机拿到开阔地带，首次定位需等待2~3分钟・・・", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }

                        }
                        myProgressBar.setProgress(iCount);
                    }

                    break;
                case 2:
                    // STOP hides the bar; it is not shown again by this class.
                    myProgressBar.setVisibility(View.GONE);
                    Thread.currentThread().interrupt();
                    break;
            }
        }
    };


    /**
     * True only between onResume and onPause, despite its name. Both no-signal toasts are shown
     * only while it is set.
     */
    private boolean isbackground = false;
    private Location lastLocation;

    /**
     * Sets lastLocation before the null check, so a null fix also clears it and makes danciDW
     * refuse reports until the next real fix. For a real fix it saves the coordinates, converts
     * them with GeneralPointUtils and fills both systems' first two dimensions plus altitude,
     * speed, time and accuracy.
     */
    private void refreshLocationUI(Location location) {
        lastLocation = location;
        if (location != null) {
            double latitude;
            double longitude;

            latitude = location.getLatitude();
            longitude = location.getLongitude();

            weidu = latitude;
            jindu = longitude;
            // Narrowed to float for the preferences store, which keeps about seven significant
            // digits of each coordinate.
            AppSPUtils.setValueToPrefrences("gpsweidu", (float) weidu);
            AppSPUtils.setValueToPrefrences("gpsjindu", (float) jindu);

            try {
                AppSPUtils.writeLocation(location);
            } catch (Exception e) {

            }


            GeneralPoint point = GeneralPointUtils.createGeneralPointByGpsPoint(location.getLatitude(), location.getLongitude());

            // 准备标准坐标系的两个固定维度的值
            List<DimenItem> standardPointDimenItems = point.getStandardPointDimenItems();
            // Only the first standard name view is null-checked; the other three are assumed to
            // exist with it, as initView finds all four together.
            if (standardPointDimenItems != null && standardPointDimenItems.size() > 1) {
                if (standardPointDimenOneNameTextView != null) {
                    standardPointDimenOneNameTextView.setText(standardPointDimenItems.get(0).dimenName);
                    standardPointDimenOneValueTextView.setText(standardPointDimenItems.get(0).dimenValue);
                    standardPointDimenTwoNameTextView.setText(standardPointDimenItems.get(1).dimenName);
                    standardPointDimenTwoValueTextView.setText(standardPointDimenItems.get(1).dimenValue);
                }
            }

            // 准备自定义坐标系的两个自定义维度值
            List<DimenItem> customPointDimenItems = point.getCustomPointDimenItems();
            // Each custom view is checked on its own, so a layout without some of them still shows
            // the rest.
            if (customPointDimenItems != null && customPointDimenItems.size() > 1) {
                if (customPointDimenOneNameTextView != null) {
                    customPointDimenOneNameTextView.setText(customPointDimenItems.get(0).dimenName);
                }
                if (customPointDimenOneValueTextView != null) {
                    customPointDimenOneValueTextView.setText(customPointDimenItems.get(0).dimenValue);
                }
                if (customPointDimenTwoNameTextView != null) {
                    customPointDimenTwoNameTextView.setText(customPointDimenItems.get(1).dimenName);
                }
                if (customPointDimenTwoValueTextView != null) {
                    customPointDimenTwoValueTextView.setText(customPointDimenItems.get(1).dimenValue);
                }
            }

            // Uses the fix's own timestamp, in milliseconds since the epoch, formatted in the
            // device's time zone.
            long time = location.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String locateTime = simpleDateFormat.format(new Date(time));

            try {
                altitudeValueView.setText(String.valueOf(location.getAltitude()));
                // getSpeed is in metres per second, and multiplying by 3.6 gives km/h; for
                // example, 5 m/s shows as 18.0. Altitude and accuracy are shown in metres as
                // reported.
                moveSpeedValueView.setText(String.valueOf(location.getSpeed() * 3.6));
                locateTimeValueView.setText(locateTime);
                locateDegreeValueView.setText(String.valueOf(location.getAccuracy()));
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null fix changes no view. It only shows the no-signal hint, and only while
            // resumed.
            if (isbackground) {
                showToast("未检测到gps信号，请将手机拿到开阔地带，首次定位需等待2~3分钟・・・");
            }
        }

    }

    private void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /******************************* 定位end ***********************************/


    /***********************************************************************************
     ****************************    初始化标题Title部分 ********************************
     ***********************************************************************************/
    protected void initTitleBar(int resId) {
        TextView title = (TextView) rootView.findViewById(R.id.titlebar_name);
        title.setText(resId);

        Button returnBtn = (Button) rootView.findViewById(R.id.titlebar_return);
        returnBtn.setVisibility(View.INVISIBLE);
        TextView rightView = (TextView) rootView.findViewById(R.id.right_txt_btn);
        rightView.setVisibility(View.GONE);
        ImageView rightImgBtn = (ImageView) rootView.findViewById(R.id.right_img_btn);
        if (rightImgBtn != null) {
            rightImgBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.add_righttitle));
            rightImgBtn.setVisibility(View.VISIBLE);
            rightImgBtn.setOnClickListener(rightOnClickListener);

        }

        TextView rightView1 = (TextView) rootView.findViewById(R.id.left_txt_btn);
        rightView1.setVisibility(View.VISIBLE);
        rightView1.setText("商城");
        rightView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpManager.goToShangchengActivity(activity);
            }
        });


    }

    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTitleManu();
        }
    };

    private void showTitleManu() {
        // Offers five entries, each identified by its string resource id, which
        // mTitleManuWindowListener uses again to choose the screen to open.
        ManuListWindow.ManuItem[] titleManuItems = new ManuListWindow.ManuItem[]{new ManuListWindow.ManuItem(R.string.manu_record_route, R.drawable.add_s_2), new ManuListWindow.ManuItem(R.string.manu_add_route, R.drawable.add_s_3), new ManuListWindow.ManuItem(R.string.manu_add_target, R.drawable.add_s_4), new ManuListWindow.ManuItem(R.string.manu_add_coord_system, R.drawable.add_s_5), new ManuListWindow.ManuItem(R.string.manu_tools, R.drawable.add_s_6)};
        ManuListWindow window = new ManuListWindow(activity, titleManuItems, mTitleManuWindowListener);

        View titleView = rootView.findViewById(R.id.titlebar);
        int[] location = new int[2];
        titleView.getLocationOnScreen(location);
        // Places the menu right below the title bar, aligned to its right edge. For example, a bar
        // at (0, 75) that is 1080 wide and 144 high with a 400-wide menu gives x = 680 and y =
        // 219.
        window.showAtLocation(titleView, Gravity.NO_GRAVITY, location[0] + titleView.getWidth() - window.getWidth(), location[1] + titleView.getHeight());

    }

    ManuListWindow.IManuListWindowListener mTitleManuWindowListener = new ManuListWindow.IManuListWindowListener() {
        @Override
        public void onClick(int nameId) {
            // Matches the string ids used in showTitleManu; an id with no case does nothing.
            switch (nameId) {


                case R.string.manu_add_target:
                    JumpManager.goToSignleTargetActivity(activity, null);
                    break;
                case R.string.manu_add_route:
                    JumpManager.goToAddRouteActivity(activity);
                    break;
                case R.string.manu_add_coord_system:
                    JumpManager.goToCoordSystemListActivity(activity);
                    break;
                case R.string.manu_record_route:
                    JumpManager.goToRecordRouteActivity(activity);
                    break;
                case R.string.manu_tools:
                    JumpManager.goToToolsActivity(activity);
                    break;


            }
        }
    };


    /**
     * Adding or removing a custom system changes nothing here. Changing the selected system or
     * editing it redraws the labels and recomputes the values from lastLocation, which leaves the
     * values as they are when no fix exists.
     */
    private CoordinateManager.ICoordinateManagerListener mCoordinateManagerListener = new CoordinateManager.ICoordinateManagerListener() {
        @Override
        public void onCustomCoordSystemAdded() {

        }

        @Override
        public void onCustomCoordSystemRemoved() {

        }

        @Override
        public void onSettingCustomCoordSystemChanged() {
            refreshUi();
            refreshLocationUI(lastLocation);
        }

        @Override
        public void onCustomCoordSystemModify() {
            refreshUi();
            refreshLocationUI(lastLocation);
        }
    };
}
