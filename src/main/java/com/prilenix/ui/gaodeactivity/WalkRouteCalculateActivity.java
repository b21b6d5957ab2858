/*
 * Overrides the drive calculation without super, routing the first start and end points.
 */
package com.prilenix.ui.gaodeactivity;

/**
 * 步行路线规划: 与驾车规划读同样的起点终点, 改算步行路线, 算好后开始导航。
 */
public class WalkRouteCalculateActivity extends SingleRouteCalculateActivity {

    @Override
    public void onInitNaviSuccess() {
        mAMapNavi.calculateWalkRoute(sList.get(0), eList.get(0));
    }
}
