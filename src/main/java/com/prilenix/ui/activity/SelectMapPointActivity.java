/*
 * Lets the user pick a map point and hands it back to the calling activity. The submit action in
 * the title bar saves the map center, stops the center-point display and returns the inherited
 * mapPoint as the Parcelable extra "get_point" with RESULT_OK. onCreate then creates the
 * MapManager, runs init to bind views and attach the map, draws a polyline from an optional
 * "route" extra, and moves the map through CenterManager. stopShowCenterPoint runs on both submit
 * and back.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvinor.hellomap.CenterManager;
import com.dorsano.R;
import com.prilenix.common.coordinate.map.MapType;
import com.prilenix.common.coordinate.point.MapPoint;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.map.MapManager;
import com.prilenix.ui.map.MyMapPoint;

import java.util.ArrayList;
import java.util.List;

public class SelectMapPointActivity extends BaseMapActivity {
    private ImageButton mLocateButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_point_map);
        initTitleBar(R.string.select_point, R.string.submit, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The center is saved on every tap; the remaining steps run only once a point
                // exists.
                mapManager.saveCenter(getApplicationContext());
                Intent resultIntent = new Intent();
                if (mapPoint == null) {
                    return;
                }
                mapManager.stopShowCenterPoint();
                Bundle bundle = new Bundle();
                // Any caller reading this result must use the key get_point.
                bundle.putParcelable("get_point", mapPoint);
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
                AppSPUtils.tongji("谷歌地图选点",mapPoint.getStandardPoint().getDiscription(3));
                finish();
            }
        });
        // Must be assigned before init(), which calls startShowCenterPoint on it.
        mapManager = new MapManager(1, 3);
        init();
        List<Target> route = getIntent().getParcelableArrayListExtra("route");
        List<MyMapPoint> pointlist = new ArrayList<MyMapPoint>();
        // A line is drawn only when the route extra has more than two targets; with no extra, or
        // zero to two targets, nothing is drawn.
        if(route!=null && route.size()>2) {
            for (Target mtarget : route) {
                // This local mapPoint shadows the inherited field, so the loop never changes the
                // point returned on submit.
                MapPoint mapPoint = mtarget.getPoint().getMapPoint(MapType.Baidu);
                // skip points without a usable coordinate
                if (Math.abs(mapPoint.getX()) < 0.01) {
                    continue;
                }
                // Only X is tested: a point with X 0.004 is dropped, while one with X 116.3 and Y
                // 0 is kept.
                pointlist.add(new MyMapPoint(mapPoint.getX(), mapPoint.getY()));
            }
            // Skipped targets can leave fewer than two points even from a longer route.
            if(pointlist.size()>=2) {
                mapManager.showLine(pointlist);
            }
            
        }
        CenterManager.gotoCenter(getApplicationContext(), mapManager);
    }

    @Override
    public void onBackPressed() {
        mapManager.stopShowCenterPoint();
        super.onBackPressed();
    }

    /**
     * Binds views, sets up and attaches the map, and only then starts the center-point display on
     * the manager created in onCreate.
     */
    private void init() {
        intiView();
        mapInit(this);
        initIMapToView();
        mapManager.startShowCenterPoint();
    }

    /**
     * Fills inherited view fields from the layout set in onCreate, so it must run after
     * setContentView.
     */
    private void intiView() {
        rootLayout = (RelativeLayout) this.findViewById(R.id.root);
        mMapContainer = (LinearLayout) this.findViewById(R.id.ll_map);
        mPointResult = (TextView) this.findViewById(R.id.tv_result);
        mLocateButton = (ImageButton)findViewById(R.id.iv_locate);
        mLocateButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mapManager.doLocate();
            }

        });
    }

    @Override
    protected Activity Activity() {
        return this;
    }
}
