/*
 * Adds a user-defined coordinate system. loadData lists the conversion groups from
 * CoordinateManager, and the type dialog sets currentSelectParam. onCoordTypeSelected then
 * rebuilds one input view per algorithm parameter. Saving from the title bar requires a name and
 * every input to pass checkData, then registers the name with the chosen group through
 * addNewCustomCoordSystem.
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
import com.prilenix.common.dialog.CheckBoxDialog;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.dialog.ZuobiaoxiDialog;
import com.prilenix.ui.view.ConvertParamInputView;
import com.prilenix.ui.view.ICoordSystemParamView;
import com.prilenix.ui.view.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加坐标系的界面
 */
public class CoordSystemAddActivity extends CommonActivity implements
        View.OnClickListener {
    private LinearLayout container;
    /**
     * The chosen conversion group; null until the user picks a type, and the object save hands to
     * CoordinateManager.
     */
    private BaseParamGroup currentSelectParam;
    /**用户可以自定义转换, 所有可以进行转换的坐标*/
    private List<BaseParamGroup> convertParams = new ArrayList<BaseParamGroup>();
    /**界面输入*/
    private ICoordSystemParamView[] inputViews;
    private ViewHolder[] paramHolders;
    private TextView selectCoordTypeView;
    private TextView inputNameTextView;
    private CheckBoxDialog checkBoxDialog;
    /**坐标系名称列表*/
    private String[] convertpParamNames = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coord_system);

        initView();
        loadData();
    }

    private void initView() {
        initTitle();
        initMainView();
    }

    private void initTitle() {
        initTitleBar(R.string.add_coord_activity_title,
                R.string.add_coord_activity_right_title, mClickListener);
    }

    private void save() {
        // The name is checked first; an empty name stops the save with a toast.
        if (inputNameTextView.getText() == null
                || Utils.isEmpty(inputNameTextView.getText().toString())) {
            showToast("坐标系名称不能为空");
            return;
        }
        String name = inputNameTextView.getText().toString();

        // With no type chosen there are no input views, and save returns without a message.
        if (inputViews == null || inputViews.length <= 0) return;

        int count = 0;
        // Stops at the first view whose checkData fails, so later views are not checked; the count
        // equals the length only when every view passed.
        for (int i = 0; i < inputViews.length; i++) {
            if (inputViews[i].checkData()) {
                count++;
            } else {
                return;
            }
        }
        if (count == inputViews.length) {
            // The boolean result decides the outcome: true shows a toast, logs the event and
            // closes the screen; false keeps the screen open for correction.
            if (CoordinateManager.getInstance().addNewCustomCoordSystem(name,
                    currentSelectParam)) {
                showToast("添加坐标系成功");
                AppSPUtils.tongji("添加坐标系", "坐标系：" + name);
                finish();
            } else {
                showToast("添加坐标系失败，请检查参数");
            }
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void initMainView() {
        selectCoordTypeView = (TextView)findViewById(R.id.select_coord_type);
        inputNameTextView = (TextView)findViewById(R.id.input_coord_name);
        container = (LinearLayout) findViewById(R.id.item_container);

        selectCoordTypeView.setOnClickListener(this);
    }

    private void loadData() {
        convertParams.clear();
        convertParams.addAll(CoordinateManager.getInstance().getAllConvertParams());
        // Names are built in the same order as convertParams, so a dialog index maps directly back
        // to the matching group.
        if (!Utils.isEmpty(convertParams)) {
            convertpParamNames = new String[convertParams.size()];
            for (int i = 0; i < convertParams.size(); i++) {
                BaseParamGroup group = convertParams.get(i);
                convertpParamNames[i] = group.getAlgorithmName();
            }
        }
    }

    private void showCoordTypeListDialog() {
        int defSelect = -1;
        // Preselects the row whose name equals the current algorithm name; -1 when nothing is
        // chosen, and with duplicate names the last match wins.
        if (!Utils.isEmpty(convertpParamNames)) {
            for (int i = 0; i < convertpParamNames.length; i++) {
                String name = convertpParamNames[i];
                if (currentSelectParam != null
                        && currentSelectParam.getAlgorithmName().equals(name)) {
                    defSelect = i;
                }
            }
        }
        new ZuobiaoxiDialog(this, defSelect,
                new ZuobiaoxiDialog.OnCustomDialogListener() {

                    @Override
                    public void back(int index) {
                        currentSelectParam = convertParams.get(index);
                        onCoordTypeSelected();
                    }
                }).show();
    }

    private void onCoordTypeSelected() {
        selectCoordTypeView.setText(currentSelectParam.getAlgorithmName());

        ArrayList<AlgorithmParam> params = currentSelectParam.getAllAlgorithmParams();
        // Old inputs are removed first so that only the newly chosen algorithm's parameters are
        // shown.
        container.removeAllViews();
        if (!Utils.isEmpty(params)) {
            inputViews = new ICoordSystemParamView[params.size()];
            for (int i = 0; i < params.size(); i++) {
                // One view per AlgorithmParam in parameter order, so inputViews[i] matches
                // params.get(i).
                ICoordSystemParamView view = ViewUtil.crateCoordSystemParamView(CoordSystemAddActivity.this,
                        params.get(i),2,true);
                container.addView((View) view);
                inputViews[i] = view;
            }
            // Tips go below the inputs, and only when the algorithm has parameters.
            addTipsView();
        }
    }

    private void addTipsView() {
        if (currentSelectParam != null
                && !Utils.isEmpty(currentSelectParam.getTips())) {
            TextView viewTips = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.view_add_coord_system_tips, null);
            viewTips.setText(currentSelectParam.getTips());
            container.addView(viewTips);
        }
    }

    private ConvertParamInputView inflateItemView() {
        ConvertParamInputView view = new ConvertParamInputView(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_coord_type) {
            showCoordTypeListDialog();
        }
    }

    private class ViewHolder {
        public TextView nameTextView;
        public TextView valueTextView;
    }

    // 保存
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The title bar's right button saves.
            save();
        }
    };
}
