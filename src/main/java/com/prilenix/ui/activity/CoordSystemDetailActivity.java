/*
 * Looks up the coordinate system whose id arrives in the intent extra "key_coord_system_id" and
 * shows its name. For a CustomCoordinateSystem it also shows the algorithm name of its convert
 * parameter group and one read-only row per algorithm parameter. Nothing on this screen is
 * editable and nothing is written back.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.algorithm.param.AlgorithmParam;
import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;
import com.prilenix.common.coordinate.system.BaseCoordinateSystem;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.view.ViewUtil;

import java.util.ArrayList;

/**
 * 坐标系详情: 名称、类型及各参数(只读)
 */
public class CoordSystemDetailActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_system_detail);
        initTitleBar(R.string.coord_detail_activity_title);

        String id = getIntent().getStringExtra("key_coord_system_id");
        BaseCoordinateSystem system = CoordinateManager.getInstance().getCoordSystemById(id);
        // An unknown id closes the screen at once, before any view is filled.
        if (system == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.coord_name)).setText(system.getName());
        if (system instanceof CustomCoordinateSystem) {
            BaseParamGroup group = ((CustomCoordinateSystem) system).getConvertAlgorithmParam();
            ((TextView) findViewById(R.id.coord_type)).setText(group.getAlgorithmName());
            LinearLayout container = (LinearLayout) findViewById(R.id.item_container);
            ArrayList<AlgorithmParam> params = group.getAllAlgorithmParams();
            // Each parameter becomes a view built in MODE_REVIEW, added in the order the group
            // returns them; an empty or missing list leaves the container blank.
            if (!Utils.isEmpty(params)) {
                for (int i = 0; i < params.size(); i++) {
                    container.addView((View) ViewUtil.crateCoordSystemParamView(this,
                            params.get(i), ViewUtil.MODE_REVIEW, false));
                }
            }
        }
    }
}
