/** Stand-in for the Baidu map SDK's route call (not served here; it opens the maker's app): the app is never installed. */
package com.baidu.mapapi.utils.route;

import android.content.ActivityNotFoundException;
import android.content.Context;

public class BaiduMapRoutePlan {

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        throw new ActivityNotFoundException("百度地图客户端未安装");
    }
}
