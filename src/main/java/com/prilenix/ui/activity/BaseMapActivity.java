/*
 * Base for screens that host a map through MapManager. Subclasses assign mapManager, mMapContainer
 * and rootLayout, call mapInit to create the map view with the saved map type, and call
 * initIMapToView to receive cursor and target events. Cursor positions are shown as text in
 * mPointResult; a target point reveals a save icon whose click opens the single-target screen with
 * that point. The map manager is paused, resumed, and asked to save its center on destroy, in step
 * with the activity lifecycle.
 */
package com.prilenix.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.map.IMapToView;
import com.prilenix.ui.map.MapManager;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public abstract class BaseMapActivity extends CommonActivity {
    protected LinearLayout mMapContainer;
    protected RelativeLayout rootLayout;
    private ImageButton mSaveTargetButton = null;
    /**
     * Collects each distinct target point reported through TargetPointToBeSave; contains uses
     * GeneralPoint equality, so a repeated point is stored once.
     */
    private ArrayList<GeneralPoint> mTarget = new ArrayList<>();
    protected MapManager mapManager;
    protected View mMapView;
    /**
     * 当前光标选中坐标
     */
    protected GeneralPoint mapPoint = null;
    /**
     * 地图上光标坐标显示
     */
    protected TextView mPointResult = null;

    /**
     * 初始化地图界面
     */
    protected void mapInit(Context mContext) {
        // Does nothing until a subclass sets mapManager; mMapContainer must also be set, since the
        // created map view is added to it.
        if (mapManager == null)
            return;
        mapManager.mapInit(mContext);
        mMapView = mapManager.CreateMapView();
        mMapContainer.addView(mMapView);
        mapManager.setShowZoomControls(false); // 是否显示缩放按钮
        SharedPreferences sp = getApplication()
                .getSharedPreferences("maptye", 0);
        int mCurrentMapType = sp.getInt("mCurrentMapType", 1);
        // 保存的类型 1 与 2 互换后再设置给地图
        switch (mCurrentMapType) {
            case 1:
                mCurrentMapType = 2;
                break;
            case 2:
                mCurrentMapType = 1;
                break;
        }
        mapManager.setMapType(mCurrentMapType);
        // Started only after the type is applied, so the map opens with the stored type.
        mapManager.mapStart(mContext, true);
    }

    /**
     * 初始化地图显示主窗口
     */
    public void initIMapToView() {
        // rootLayout and mapManager must already be set, since the save icon is added to
        // rootLayout and the callback is registered on mapManager.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.tv_result_heigh), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView resultView = new TextView(this);
        resultView.setText("显示坐标");
        resultView.setTextSize(2.1310998E9f);
        resultView.setTextColor(getResources().getColor(R.color.white));
        resultView.setVisibility(View.GONE);
        resultView.setAlpha(0.9f);
        resultView.setBackgroundColor(getResources().getColor(R.color.tool_line_green));
        RelativeLayout.LayoutParams layoutParam_Iv = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam_Iv.setMargins(0, 0, 10, 0);
        layoutParam_Iv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParam_Iv.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placed at the right edge, vertically centered with a 10-pixel right margin, and hidden
        // until a target point arrives.
        final ImageView iv = new ImageView(Activity());
        iv.setImageResource(R.drawable.img_save_point);
        iv.setVisibility(View.GONE);
        rootLayout.addView(iv, layoutParam_Iv);
        mapManager.setImapToView(new IMapToView() {
            @Override
            public void showString(GeneralPoint point, int type) {
                // mPointResult is optional; if a subclass never assigns it, cursor updates are
                // dropped and mapPoint is not updated either.
                if (mPointResult == null)
                    return;
                if (mPointResult.getVisibility() != View.VISIBLE)
                    mPointResult.setVisibility(View.VISIBLE);
                mapPoint = point;
                // Shows the custom description followed by the standard one, both requested with
                // argument 2.
                String geostand = mapPoint.getCustomPointDiscription(2);
                String json = mapPoint.getStandardPointDiscription(2);
                mPointResult.setText(geostand + " " + json);

            }

            @Override
            public void TargetPointToBeSave(final GeneralPoint point) {
                mapPoint = point;
                if (iv.getVisibility() != View.VISIBLE)
                    iv.setVisibility(View.VISIBLE);
                if (!mTarget.contains(point)) {
                    mTarget.add(point);

                }
                mapPoint = point;
                // The listener is replaced for each new target, so a click sends the latest point
                // captured here; mapPoint is only checked for null.
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mapPoint != null) {

                            Bundle bundle = new Bundle();
                            Target target = new Target();
                            target.setPoint(point);
                            bundle.putSerializable(
                                    "get_target", target);
                            JumpManager.goToSignleTargetActivity(Activity(),
                                    bundle);
                            // Hidden after navigating, so the icon reappears only when the next
                            // target point is reported.
                            iv.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void showString(String info, int type) {

            }
        });
    }

    /**
     * Subclasses return the Activity used as context for the save icon and for navigation.
     */
    protected abstract Activity Activity();

    @Override
    public void onPause() {
        if (mapManager != null) {
            mapManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapManager != null) {
            mapManager.onResume();
        }

    }

    @Override
    public void onDestroy() {
        if (mapManager != null) {
            // The center is saved before onDestroy, while the map manager still holds the current
            // view state.
            mapManager.saveCenter(getApplicationContext());
            mapManager.onDestroy();
        }
        super.onDestroy();
    }

}
