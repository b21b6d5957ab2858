/*
 * Dispatches a share message by type after ShareManager.receive has stripped its leading type
 * byte. A route or target string is parsed, stored as a new local record, and then opened in a
 * display or detail screen. If parsing fails, a toast is shown instead.
 */
package com.prilenix.common.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.CommonToast;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

public class QrCodeMsgHandler {

    /**
     * 接收到二维码信息
     *
     * @param activity 当前activity
     * @param type     消息类型（路线信息、目标信息、坐标系信息）
     * @param data     消息内容
     */
    public static void handleMsg(Activity activity, int type, String data) {
        // Any type outside the three ShareManager constants matches no case and is ignored without
        // feedback.
        switch (type) {
            case ShareManager.TYPE_ROUTE:
                handleRoute(activity, data);
                break;
            case ShareManager.TYPE_TARGET:
                handleTarget(activity, data);
                break;
            case ShareManager.TYPE_COORD_SYSTEM:
                handleCoordSystem(activity, data);
                break;
        }

    }

    private static void handleTarget(Activity activity, String data) {
        Target target = Target.getObjectFromString(data);
        if (target != null) {
            //A处理方式 将目标信息添加至目标数据库
            target.setRecordID(-1);
            TargetManager.save(target);

            //B处理方式 以逻辑入口传递的方式 跳至目标详情页
            Bundle bundle = new Bundle();
            // The detail screen reads the target under the key get_target, so the Target must stay
            // Serializable.
            bundle.putSerializable("get_target", target);
            JumpManager.goToTargetDetailsActivity(activity, bundle);

        } else {

            CommonToast.showToast(PrileNixApplication.getContext(), "解析目标对象失败", Toast.LENGTH_SHORT);
        }


    }

    /**
     * Same flow as handleTarget: parse, save as new, then open the route display screen.
     */
    private static void handleRoute(Activity activity, String data) {
        Log.d("duzx", "handleRoute route = " + data);
        Route route = Route.getObjectFromString(data);
        if (route != null) {


            //A处理方式 将线路信息添加至线路数据库
            route.setRecordID(-1);
            // A -1 record ID sends RouteManager.save down the saveNewRoute branch, so the route
            // gets a fresh ID from the local counter and cannot update an existing local route.
            RouteManager.save(route);

            //B处理方式 以逻辑入口传递的方式 跳至线路显示页
            List<Route> arrayList = new ArrayList<>();
            arrayList.add(route);
            Bundle bundle = new Bundle();
            bundle.putInt("show_type", 0);
            // The cast holds because the list was built as an ArrayList; putParcelableArrayList
            // also requires Route to be Parcelable.
            bundle.putParcelableArrayList("show_points", (ArrayList<? extends Parcelable>) arrayList);

            Log.d("duzx", "handleRoute goToShowRouteOrTarget ");
            JumpManager.goToShowRouteOrTarget(activity, bundle);

        } else {

            CommonToast.showToast(activity, "解析线路对象失败", Toast.LENGTH_SHORT);
        }


    }

    private static void handleCoordSystem(Activity activity, String data) {

    }


}
