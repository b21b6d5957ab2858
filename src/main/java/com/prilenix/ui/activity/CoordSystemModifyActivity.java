/*
 * Edits the convert algorithm and the parameters of an existing custom coordinate system, found by
 * the "key_coord_system_id" extra, while its name is only displayed. The screen starts from a
 * group rebuilt from the system's own parcel string and lets the user switch algorithm through
 * ZuobiaoxiDialog. The input rows are rebuilt each time the selection changes. On save, every row
 * is validated before the group is written into the system and CoordinateManager is asked to
 * update it.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.algorithm.param.AlgorithmParam;
import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;
import com.prilenix.common.coordinate.system.BaseCoordinateSystem;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.dialog.ZuobiaoxiDialog;
import com.prilenix.ui.view.ICoordSystemParamView;
import com.prilenix.ui.view.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改坐标系的界面: 名称不变, 可改类型和参数
 */
public class CoordSystemModifyActivity extends CommonActivity implements
        View.OnClickListener {
    private LinearLayout container;
    private CustomCoordinateSystem coordSystem;
    /**
     * The group whose parameters the input rows edit; onCoordTypeSelected must run after each
     * change so that the rows match it.
     */
    private BaseParamGroup currentSelectParam;
    private List<BaseParamGroup> convertParams = new ArrayList<BaseParamGroup>();
    /**界面输入*/
    private ICoordSystemParamView[] inputViews;
    private TextView selectCoordTypeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_coord_system);

        BaseCoordinateSystem system = CoordinateManager.getInstance().getCoordSystemById(
                getIntent().getStringExtra("key_coord_system_id"));
        // Anything that isn't a CustomCoordinateSystem closes the screen, including a null lookup
        // result, since instanceof is false for null.
        if (!(system instanceof CustomCoordinateSystem)) {
            finish();
            return;
        }
        coordSystem = (CustomCoordinateSystem) system;
        // initView must come before onCoordTypeSelected, which writes into selectCoordTypeView and
        // container.
        initView();
        convertParams.addAll(CoordinateManager.getInstance().getAllConvertParams());
        // 在副本上编辑, 保存前不改动正在使用的参数
        currentSelectParam = BaseParamGroup.create(coordSystem.getConvertAlgorithmParam().getParcelString());
        onCoordTypeSelected();
    }

    private void initView() {
        initTitleBar(R.string.modify_coord_activity_title,
                R.string.add_coord_activity_right_title, mClickListener);
        selectCoordTypeView = (TextView) findViewById(R.id.select_coord_type);
        ((TextView) findViewById(R.id.input_coord_name)).setText(coordSystem.getName());
        container = (LinearLayout) findViewById(R.id.item_container);
        selectCoordTypeView.setOnClickListener(this);
    }

    private void save() {
        // With no input rows there is nothing to validate, and saving does nothing.
        if (inputViews == null || inputViews.length <= 0) return;

        // The first row whose checkData fails stops the save before the system is touched.
        for (int i = 0; i < inputViews.length; i++) {
            if (!inputViews[i].checkData()) {
                return;
            }
        }
        coordSystem.changeConvertAlgorithm(currentSelectParam);
        // On success the screen closes; on failure it stays open so the parameters can be
        // corrected.
        if (CoordinateManager.getInstance().updateCustomCoordSystem(coordSystem)) {
            showToast("修改坐标系成功");
            AppSPUtils.tongji("修改坐标系", "坐标系：" + coordSystem.getName());
            finish();
        } else {
            showToast("修改坐标系失败，请检查参数");
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void showCoordTypeListDialog() {
        // The default selection is the index of the entry in getAllConvertParams whose algorithm
        // name matches the current group. With no match it stays -1, and the dialog then opens
        // with nothing chosen and won't confirm until a choice is made.
        int defSelect = -1;
        for (int i = 0; i < convertParams.size(); i++) {
            if (currentSelectParam.getAlgorithmName().equals(convertParams.get(i).getAlgorithmName())) {
                defSelect = i;
            }
        }
        new ZuobiaoxiDialog(this, defSelect,
                new ZuobiaoxiDialog.OnCustomDialogListener() {

                    @Override
                    public void back(int index) {
                        // The index is a position in convertParams, which was filled from
                        // getAllConvertParams, the same source that orders the dialog's names.
                        currentSelectParam = convertParams.get(index);
                        onCoordTypeSelected();
                    }
                }).show();
    }

    private void onCoordTypeSelected() {
        selectCoordTypeView.setText(currentSelectParam.getAlgorithmName());

        ArrayList<AlgorithmParam> params = currentSelectParam.getAllAlgorithmParams();
        // Old rows are removed first. Input rows are then built in MODE_INPUT, one per parameter
        // in the same order, and inputViews is rebuilt only when the list is non-empty; any tips
        // view is appended after the rows.
        container.removeAllViews();
        if (!Utils.isEmpty(params)) {
            inputViews = new ICoordSystemParamView[params.size()];
            for (int i = 0; i < params.size(); i++) {
                ICoordSystemParamView view = ViewUtil.crateCoordSystemParamView(this,
                        params.get(i), ViewUtil.MODE_INPUT, true);
                container.addView((View) view);
                inputViews[i] = view;
            }
            if (!Utils.isEmpty(currentSelectParam.getTips())) {
                TextView viewTips = (TextView) LayoutInflater.from(this).inflate(
                        R.layout.view_add_coord_system_tips, null);
                viewTips.setText(currentSelectParam.getTips());
                container.addView(viewTips);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.select_coord_type) {
            showCoordTypeListDialog();
        }
    }

    // 保存
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            save();
        }
    };
}
