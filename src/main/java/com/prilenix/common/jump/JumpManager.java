/*
 * Static helpers that open screens across the app, each by building an explicit Intent aimed at
 * one Activity class and starting it from the caller. Extras come either from a caller-supplied
 * Bundle, merged in when it is not null, or from a few fixed string keys that the target screen
 * must read back under the same names. Pickers use startActivityForResult with a caller-chosen
 * request code, in Activity and BaseFragment overloads. No state is kept between calls, so the
 * methods can be called in any order. One method shows a short toast instead of opening any
 * screen.
 */
package com.prilenix.common.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.renvinor.hellomap.Google_map_Activity;
import com.renvinor.hellomap.HaoyouGuiji_map_Activity;
import com.dorsano.paobing.PaobingActivity;
import com.dorsano.shangcheng.hw.DailySuppliesActivity;
import com.dorsano.shangcheng.hw.DingdanActivity;
import com.dorsano.shangcheng.hw.DingdanDetailActivity;
import com.prilenix.feedback.Activity_feedback;
import com.prilenix.guanyu.ActivityGuanyu;
import com.prilenix.tools.ToolsActivity;
import com.prilenix.ui.activity.ChatActivity;
import com.prilenix.ui.activity.CipianjiaoSettingActivity;
import com.prilenix.ui.activity.CoordSystemAddActivity;
import com.prilenix.ui.activity.CoordSystemDetailActivity;
import com.prilenix.ui.activity.CoordSystemListActivity;
import com.prilenix.ui.activity.CoordSystemModifyActivity;
import com.prilenix.ui.activity.DingweijiankongidActivity;
import com.prilenix.ui.activity.DingweijiankongpasswordActivity;
import com.prilenix.ui.activity.GpsrefreshSettingActivity;
import com.prilenix.ui.activity.GpsrefreshTimeSettingActivity;
import com.prilenix.ui.activity.HaoyouGuijiManagerActivity;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.activity.LoginActivity;
import com.prilenix.ui.activity.MapMeasureActivity;
import com.prilenix.ui.activity.NewMessageSettingActivity;
import com.prilenix.ui.activity.OfflineMapActivity;
import com.prilenix.ui.activity.PickupPointActivity;
import com.prilenix.ui.activity.QRCodeActivity;
import com.prilenix.ui.activity.RecordRouteActivity;
import com.prilenix.ui.activity.RouteActivity;
import com.prilenix.ui.activity.RouteDistanceSettingActivity;
import com.prilenix.ui.activity.RouteListActivity;
import com.prilenix.ui.activity.RoutePickupActivity;
import com.prilenix.ui.activity.SearchPointActivity;
import com.prilenix.ui.activity.SelectGoogleMapPointActivity;
import com.prilenix.ui.activity.SetActivity;
import com.prilenix.ui.activity.SettingActivity;
import com.prilenix.ui.activity.SettingDingweijiankongActivity;
import com.prilenix.ui.activity.SettingGpsrefreshActivity;
import com.prilenix.ui.activity.SettingYanchangxianActivity;
import com.prilenix.ui.activity.ShangchengActivity;
import com.prilenix.ui.activity.ShareResultActivity;
import com.prilenix.ui.activity.ShowOfflineMapActivity;
import com.prilenix.ui.activity.ShowRouteOrTargetActivity;
import com.prilenix.ui.activity.TargetActivity;
import com.prilenix.ui.activity.TargetDetailsActivity;
import com.prilenix.ui.activity.TargetManagerActivity;
import com.prilenix.ui.activity.TargetPickupActivity;
import com.prilenix.ui.activity.XiaoshudianweishuSettingActivity;
import com.prilenix.ui.activity.YanchangxianDistanceSettingActivity;
import com.prilenix.ui.activity.YunmubiaoDetailsActivity;
import com.prilenix.ui.activity.YunmubiaoManagerActivity;
import com.prilenix.ui.activity.ZhaodaisuoDetailsActivity;
import com.prilenix.ui.activity.ZhaodaisuoManagerActivity;
import com.prilenix.ui.fragment.BaseFragment;
import com.prilenix.ui.gaodeactivity.GPSNaviActivity;
import com.prilenix.ui.gaodeactivity.SingleRouteCalculateActivity;
import com.prilenix.ui.gaodeactivity.WalkRouteCalculateActivity;
import com.zbar.lib.CaptureActivity;

/**
 *跳转管理器
 */
public class JumpManager
{
    /**
     * 跳转到离线地图
     *
     * @param ac
     */
    public static void goToOfflineActivity(Activity ac)
    {
        // A plain launch with no extras and no result. The calling activity is not finished here,
        // so it stays below the new screen unless the caller closes it.
        Intent indent = new Intent(ac, OfflineMapActivity.class);
        ac.startActivity(indent);
    }

    /**
     * 跳转到离线地图显示
     *
     * @param ac
     * @param bundle
     */
    public static void goToOfflineMapActivity(Activity ac, Bundle bundle)
    {
        Intent indent = new Intent(ac, ShowOfflineMapActivity.class);
        // The null check lets callers with nothing to pass hand in null. A non-null bundle has all
        // its entries merged into the Intent's extras, so whatever keys the caller chose reach
        // ShowOfflineMapActivity under the same names.
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        ac.startActivity(indent);
    }

    /**
     * 跳转到添加路线
     *
     * @param ac
     */
    public static void goToAddRouteActivity(Activity ac)
    {
        // Opens the same RouteActivity as goToEditRouteActivity but adds no "route" extra, so this
        // call matches goToEditRouteActivity(ac, -1).
        Intent indent = new Intent(ac, RouteActivity.class);
        ac.startActivity(indent);
    }

    /**
     * 跳转到编辑路线
     *
     * @param ac
     * @param id 路线id，为-1时不传
     */
    public static void goToEditRouteActivity(Activity ac, long id)
    {
        Intent indent = new Intent(ac, RouteActivity.class);
        // -1 is the sentinel for no route. For example, id 42 adds the long extra "route" = 42,
        // which RouteActivity receives, while id -1 adds nothing and opens the screen exactly as
        // goToAddRouteActivity does. Any other negative id is still sent.
        if (id != -1)
        {
            // Because id is a long, the extra is stored as a long, and the receiver has to read
            // "route" with a long getter. A typed Bundle lookup of another type falls back to its
            // default value.
            indent.putExtra("route", id);
        }

        ac.startActivity(indent);
    }

    /**
     * 跳转到记录路线
     *
     * @param ac
     */
    public static void goToRecordRouteActivity(Activity ac)
    {
        Intent indent = new Intent(ac, RecordRouteActivity.class);
        ac.startActivity(indent);
    }

    /**
     * 跳转到编辑点
     *
     * @param ac
     */
    public static void goToEditPointActivity(Activity ac, Bundle bundle, int requestCode)
    {
        Intent intent = new Intent(ac, PickupPointActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        // The requestCode comes back in the caller's onActivityResult, so it must differ from the
        // caller's other pending request codes for this picker's result to be told apart. A
        // negative code makes the launch act like a plain startActivity that returns no result.
        ac.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到单个目标点
     *
     * @param ac
     */
    public static void goToSignleTargetActivity(Activity ac, Bundle bundle)
    {
        Intent indent = new Intent(ac, TargetActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        ac.startActivity(indent);
    }

    /**
     * 跳转到目标点详细信息
     *
     * @param ac
     */
    public static void goToTargetDetailsActivity(Activity ac, Bundle bundle)
    {
        // For an Activity argument, Java picks this overload over the Context one below. The two
        // bodies are identical, so either path gives the same Intent.
        Intent indent = new Intent(ac, TargetDetailsActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        ac.startActivity(indent);
    }
    /**
     * 跳转到目标点详细信息
     *
     * @param ac
     */
    public static void goToTargetDetailsActivity(Context ac, Bundle bundle)
    {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a Context that is
        // not an Activity, and no flag is set here, so callers should pass an Activity-backed
        // Context.
        Intent indent = new Intent(ac, TargetDetailsActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        ac.startActivity(indent);
    }
    /**
     * 跳转到招待所详细信息
     *
     * @param ac
     */
    public static void goToZhaodaisuoDetailsActivity(Context ac, Bundle bundle)
    {
        // The same Context rule as the Context overload of goToTargetDetailsActivity applies. A
        // null bundle simply opens the details screen without extras.
        Intent indent = new Intent(ac, ZhaodaisuoDetailsActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        ac.startActivity(indent);
    }
    /**
     * 跳转到云目标详细信息
     *
     * @param ac
     */
    public static void goToYunmubiaoDetailsActivity(Context ac, Bundle bundle)
    {
        Intent indent = new Intent(ac, YunmubiaoDetailsActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        ac.startActivity(indent);
    }

    /**
     * 跳转到选择目标点
     *
     * @param ac
     */
    public static void goToTargetPickupActivity(Activity ac, Bundle bundle, int requestCode)
    {
        Intent indent = new Intent(ac, TargetPickupActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        // The picker's result goes to the activity's onActivityResult under this requestCode.
        ac.startActivityForResult(indent, requestCode);
    }
    /**
     * 跳转到选择目标点
     *
     * @param baseFragment
     */
    public static void goToTargetPickupActivity(BaseFragment baseFragment, Bundle bundle, int requestCode)
    {
        // The Intent takes its context from the host activity, but the launch goes through the
        // fragment. The result is then delivered to this fragment's onActivityResult under
        // requestCode, not only to the activity's.
        Intent indent = new Intent(baseFragment.getActivity(), TargetPickupActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        baseFragment.startActivityForResult(indent, requestCode);
    }

    /**
     * 跳转到我的目标点
     *
     * @param ac
     */
    public static void goToMyTargetActivity(Activity ac)
    {
        Intent indent = new Intent(ac, TargetManagerActivity.class);
        ac.startActivity(indent);
    }

    /**
     * 跳转到路线选择
     *
     * @param baseFragment
     * @param requestCode
     * @param bundle
     */
    public static void goToRoutePickupActivity(BaseFragment baseFragment, Bundle bundle, int requestCode)
    {
        // Same fragment pattern as goToTargetPickupActivity: the host activity builds the Intent,
        // and the fragment receives the result for requestCode.
        Intent indent = new Intent(baseFragment.getActivity(), RoutePickupActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        baseFragment.startActivityForResult(indent, requestCode);
    }

    /**
     * 跳转到路线选择
     *
     * @param ac
     * @param requestCode
     * @param bundle
     */
    public static void goToRoutePickupActivity(Activity ac, Bundle bundle, int requestCode)
    {
        Intent indent = new Intent(ac, RoutePickupActivity.class);
        if (bundle != null)
        {
            indent.putExtras(bundle);
        }
        // Activity variant: the result arrives in the activity's onActivityResult, so Activity
        // callers and fragment callers must handle it in different places.
        ac.startActivityForResult(indent, requestCode);
    }

    /**
     * 跳转到我的路线
     *
     * @param ac
     */
    public static void goToMyRoutesActivity(Activity ac)
    {
        Intent indent = new Intent(ac, RouteListActivity.class);
        ac.startActivity(indent);
    }

    /**
     * 跳转到扫一扫
     *
     * @param ac
     */
    public static void goToSaoYiSaoActivity(Activity ac)
    {
        // CaptureActivity is started plainly, so whatever it scans is not handed back to this
        // caller through onActivityResult.
        Intent indent = new Intent(ac, CaptureActivity.class);
        ac.startActivity(indent);
    }
    /**
     * 跳转到意见反馈
     *
     * @param ac
     */
    public static void goToFeedbackActivity(Activity ac)
    {
        Intent indent = new Intent(ac, Activity_feedback.class);
        ac.startActivity(indent);
    }
    /**
     * 跳转到显示路线或目标点
     *
     * @param ac
     * @param bundle
     */
    public static void goToShowRouteOrTarget(Activity ac, Bundle bundle)
    {
        Intent intent = new Intent(ac, ShowRouteOrTargetActivity.class);
        // Unlike the other bundle-taking methods here, no null check guards this merge, so callers
        // are expected to pass a non-null bundle.
        intent.putExtras(bundle);
        ac.startActivity(intent);
    }

    /**
     * 跳转到二维码页面
     *
     * @param ac
     * @param type
     * @param id
     */
    public static void goToQRCodeActivity(Activity ac, int type, String id)
    {
        Intent intent = new Intent(ac, QRCodeActivity.class);
        // "key_type" and "key_id" form the contract with QRCodeActivity: type is stored as an int
        // and id as a String. Renaming a key or changing a type here needs the matching change
        // where the receiver reads it.
        intent.putExtra("key_type", type);
        intent.putExtra("key_id", id);
        ac.startActivity(intent);
    }

    /**
     * 跳转到实用工具
     *
     * @param ac
     */
    public static void goToToolsActivity(Activity ac)
    {
        Intent intent = new Intent(ac, ToolsActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到地图搜索节点
     *
     * @param ac
     * @param requestCode
     */
    public static void goToMapSearchPoint(Activity ac, int requestCode)
    {
        Intent intent = new Intent(ac, SearchPointActivity.class);
        // The search screen's result returns to this activity under requestCode.
        ac.startActivityForResult(intent, requestCode);
    }
    /**
     * 跳转到地图搜索节点
     *
     * @param baseFragment
     * @param requestCode
     */
    public static void goToMapSearchPoint(BaseFragment baseFragment, int requestCode)
    {
        Intent intent = new Intent(baseFragment.getActivity(), SearchPointActivity.class);
        // Fragment form of the same search launch: the result is routed to the fragment under
        // requestCode.
        baseFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到地图选点
     *
     * @param ac
     * @param requestCode
     */
    public static void goToMapSearchPoint2(Activity ac, int requestCode)
    {
        // Despite the shared name stem, this opens SelectGoogleMapPointActivity, a different
        // screen from goToMapSearchPoint. Only an Activity overload exists here, so fragment
        // callers go through their host activity.
        Intent intent = new Intent(ac, SelectGoogleMapPointActivity.class);
        ac.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到地图测量距离
     *
     * @param ac
     */
    public static void goToMapMeasure(Activity ac)
    {
        Intent intent = new Intent(ac, MapMeasureActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到坐标系列表
     *
     * @param ac
     */
    public static void goToCoordSystemListActivity(Activity ac)
    {
        Intent intent = new Intent(ac, CoordSystemListActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到添加坐标系
     *
     * @param ac
     */
    public static void goToAddCoordSystemActivity(Activity ac)
    {
        Intent intent = new Intent(ac, CoordSystemAddActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到坐标系详情
     *
     * @param ac
     */
    public static void goToCoordSystemDetailActivity(Activity ac, String id)
    {
        Intent intent = new Intent(ac, CoordSystemDetailActivity.class);
        // The detail and modify screens both read the id under "key_coord_system_id" as a String.
        // Changing the key or the type here must be mirrored in both receivers.
        intent.putExtra("key_coord_system_id", id);
        ac.startActivity(intent);
    }

    /**
     * 跳转到坐标系修改
     *
     * @param ac
     */
    public static void goToCoordSystemModifyActivity(Activity ac, String id)
    {
        Intent intent = new Intent(ac, CoordSystemModifyActivity.class);
        // Same key and type as the detail launch above, so the two screens can be handed the same
        // id value.
        intent.putExtra("key_coord_system_id", id);
        ac.startActivity(intent);
    }

    /**
     * 跳转到设置
     *
     * @param ac
     */
    public static void goToSettingActivity(Activity ac)
    {
        Intent intent = new Intent(ac, SettingActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到新消息提醒
     *
     * @param ac
     */
    public static void goToNewMessageSettingActivity(Activity ac)
    {
        Intent intent = new Intent(ac, NewMessageSettingActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到关于
     *
     * @param ac
     */
    public static void goToGuanyu(Activity ac)
    {
        Intent intent = new Intent(ac, ActivityGuanyu.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到路线距离设置
     *
     * @param ac
     */
    public static void goToDistanceSetting(Activity ac)
    {
        Intent intent = new Intent(ac, RouteDistanceSettingActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到延长线距离设置
     *
     * @param ac
     */
    public static void goToYangchangxianSetting(Activity ac)
    {
        Intent intent = new Intent(ac, YanchangxianDistanceSettingActivity.class);
        ac.startActivity(intent);
    }
    /**
     * 跳转到磁偏角设置
     *
     * @param ac
     */
    public static void goToCiyianjiaoSetting(Activity ac)
    {
        Intent intent = new Intent(ac, CipianjiaoSettingActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到分享结果界面
     *
     * @param ac
     * @param key_url
     */
    public static void goToShareResultActivity(Activity ac, String key_url)
    {
        Intent intent = new Intent(ac, ShareResultActivity.class);
        // The URL travels as a String extra under "key_url", and ShareResultActivity must read
        // that exact key.
        intent.putExtra("key_url", key_url);
        ac.startActivity(intent);
    }

    /**
     * 跳转到GPS刷新距离界面
     *
     * @param ac
     */
    public static void goToGpsrefreshDistanceSetting(Activity ac)
    {
        // The distance screen and the time screen below are separate Activity classes, so each
        // setting is opened through its own method.
        Intent intent = new Intent(ac, GpsrefreshSettingActivity.class);
        ac.startActivity(intent);
    }
    /**
     * 跳转到GPS刷新时间界面
     *
     * @param ac
     */
    public static void goToGpsrefreshtimeSetting(Activity ac)
    {
        Intent intent = new Intent(ac, GpsrefreshTimeSettingActivity.class);
        ac.startActivity(intent);
    }
    /**
     * 跳转到定位监控ID设置界面
     *
     * @param ac
     */
    public static void goToDingweijiankongidSetting(Activity ac)
    {
        Intent intent = new Intent(ac, DingweijiankongidActivity.class);
        ac.startActivity(intent);
    }
    /**
     * 跳转到定位监控密码设置界面
     *
     * @param ac
     */
    public static void goToDingweijiankongpasswordSetting(Activity ac)
    {
        Intent intent = new Intent(ac, DingweijiankongpasswordActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到GPS刷新设置界面
     *
     * @param ac
     */
    public static void goToGpsrefreshSetting(Activity ac)
    {
        // Opens the GPS refresh settings screen itself, as opposed to the individual distance and
        // time editors above.
        Intent intent = new Intent(ac, SettingGpsrefreshActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到延长线设置界面
     *
     * @param ac
     */
    public static void goToSettingYanchangxian(Activity ac)
    {
        Intent intent = new Intent(ac, SettingYanchangxianActivity.class);
        ac.startActivity(intent);
    }

    /**
     * Plain launch of the map screen, with no extras and no result.
     */
    public static void goToGoogleMapActivity(Activity ac)
    {
        Intent intent = new Intent(ac, Google_map_Activity.class);
        ac.startActivity(intent);
    }
    /**
     * Opens LoginActivity on top of the caller with no flags, so the caller's screen remains in
     * the task.
     */
    public static void goTologinActivity(Activity ac)
    {
        Intent intent = new Intent(ac, LoginActivity.class);
        ac.startActivity(intent);
    }
    public static void goToSetActivity(Activity ac)
    {
        Intent intent = new Intent(ac, SetActivity.class);
        ac.startActivity(intent);
    }

    /**
     * 跳转到导航
     *
     * @param ac
     * @param bundle
     */
    public static void goToNavActivity(Activity ac, Bundle bundle)
    {
        // A non-null bundle carries the navigation parameters into GPSNaviActivity. With null the
        // screen opens with no extras at all.
        Intent intent = new Intent(ac, GPSNaviActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        ac.startActivity(intent);
    }

    public static void goTodaohangSelectpointActivity(BaseFragment baseFragment)
    {
        // No Intent is built: the call only shows a short toast, so the caller gets neither a new
        // screen nor a result.
        ToastUtils.showShort("暂时不支持");
    }

    /**
     * 跳转到步行路线规划
     *
     * @param ac
     * @param bundle
     */
    public static void goToBuxingguihuaActivity(Activity ac, Bundle bundle)
    {
        // Walk planning and drive planning below share this bundle pattern but start different
        // activities, so the caller picks the mode by picking the method.
        Intent intent = new Intent(ac, WalkRouteCalculateActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        ac.startActivity(intent);
    }

    /**
     * 跳转到车行路线规划
     *
     * @param ac
     * @param bundle
     */
    public static void goToDriveguihuaActivity(Activity ac, Bundle bundle)
    {
        Intent intent = new Intent(ac, SingleRouteCalculateActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        ac.startActivity(intent);
    }

    public static void goToDingweijiankongSetting(Activity ac)
    {
        // Plain launch with no extras or result.
        Intent intent = new Intent(ac, SettingDingweijiankongActivity.class);
        ac.startActivity(intent);
    }

    // 暂不跳转
    public static void goToPhoneverifyActivity(Activity ac)
    {
    }

    public static void goToChatActivity(Activity ac)
    {
        // Plain launch with no extras, so ChatActivity gets nothing from this call to choose a
        // conversation with.
        Intent intent = new Intent(ac, ChatActivity.class);
        ac.startActivity(intent);
    }

    public static void goToHomeActivity(Activity ac)
    {
        // No Intent flags are set, so unless the manifest's launch mode says otherwise, a new
        // HomeActivity is placed on top of the caller rather than reusing an existing one.
        Intent intent = new Intent(ac, HomeActivity.class);
        ac.startActivity(intent);
    }

    public static void goToShangchengActivity(Activity ac)
    {
        Intent intent = new Intent(ac, ShangchengActivity.class);
        ac.startActivity(intent);
    }

    public static void goToChaoshiActivity(Activity ac)
    {
        // Plain launch of DailySuppliesActivity with no extras.
        Intent intent = new Intent(ac, DailySuppliesActivity.class);
        ac.startActivity(intent);
    }
    public static void goToZhaodaisuoActivity(Activity ac)
    {
        Intent intent = new Intent(ac, ZhaodaisuoManagerActivity.class);
        ac.startActivity(intent);
    }

    public static void goToyanjingActivity(Activity ac)
    {
        // Builds the same Intent as goToChaoshiActivity, DailySuppliesActivity with no extras, so
        // both entry points open that screen in the same state.
        Intent intent = new Intent(ac, DailySuppliesActivity.class);
        ac.startActivity(intent);
    }

    /**
     * Context-typed like the methods below, so the new-task rule noted for the Context overloads
     * applies here as well.
     */
    public static void gotoDingdanActivity(Context ac)
    {
        Intent intent = new Intent(ac, DingdanActivity.class);
        ac.startActivity(intent);
    }

    public static void gotoDingdanDetailActivity(Context ac)
    {
        // No extras are added, so DingdanDetailActivity receives nothing from this call that
        // identifies which entry to show.
        Intent intent = new Intent(ac, DingdanDetailActivity.class);
        ac.startActivity(intent);
    }
    public static void goToHaoyouguijiActivity(Context ac)
    {
        Intent intent = new Intent(ac, HaoyouGuijiManagerActivity.class);
        ac.startActivity(intent);
    }
    public static void goToHaoyouguijimapMapActivity(Context ac)
    {
        // Plain launch of the map screen under the renvinor package, with no extras.
        Intent intent = new Intent(ac, HaoyouGuiji_map_Activity.class);
        ac.startActivity(intent);
    }
    public static void goToYunmubiaoActivity(Context ac)
    {
        // Plain launch with no extras, through a Context parameter.
        Intent intent = new Intent(ac, YunmubiaoManagerActivity.class);
        ac.startActivity(intent);
    }
    public static void goToXiaoshudianweishuSetting(Context ac)
    {
        // Opens the decimal-places setting screen through a Context, with no extras and no result.
        Intent intent = new Intent(ac, XiaoshudianweishuSettingActivity.class);
        ac.startActivity(intent);
    }
    //跳转到跑兵页面
    public static void goToPaobingActivity(Context ac)
    {
        // Takes a Context like its neighbours, so it should be an Activity-backed one. No extras
        // are passed to PaobingActivity.
        Intent intent = new Intent(ac, PaobingActivity.class);
        ac.startActivity(intent);
    }


}
