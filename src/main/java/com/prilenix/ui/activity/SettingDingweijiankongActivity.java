/*
 * Settings screen for dingweijiankong. Three rows share one listener that switches on view ids:
 * the id and password rows open their own screens through JumpManager, and the kaiqi row opens a
 * two-choice SpinnerDialog. The dialog reads the int under swichdingwei, preselects it, and on a
 * tap stores the chosen index, reports it through AppSPUtils.tongji and shows a toast. The setting
 * is only stored here; nothing in this class applies it.
 */
package com.prilenix.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.dialog.SpinnerDialog;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;

public class SettingDingweijiankongActivity extends CommonActivity {

    /**
     * Rows looked up in initView; each one gets mClickListener.
     */
    private View dingweijiankong_id, dingweijiankong_password, dingweijiankong_kaiqi;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dingweijiankong);
        initView();
    }

    private void initView() {
        initTitleBar(R.string.dingweijiankongshezhi);
        dingweijiankong_id = findViewById(R.id.layout_dingweijiankong_id);
        dingweijiankong_id.setOnClickListener(mClickListener);
        dingweijiankong_password = findViewById(R.id.layout_dingweijiankong_password);
        dingweijiankong_password.setOnClickListener(mClickListener);
        // The layout id is layout_dingweijiankong_kaiqqi, and the switch case must use the same id
        // or taps on this row do nothing.
        dingweijiankong_kaiqi = findViewById(R.id.layout_dingweijiankong_kaiqqi);
        dingweijiankong_kaiqi.setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.layout_dingweijiankong_id:
                JumpManager.goToDingweijiankongidSetting(SettingDingweijiankongActivity.this);
                break;
            case R.id.layout_dingweijiankong_password:
                JumpManager.goToDingweijiankongpasswordSetting(SettingDingweijiankongActivity.this);
                break;
            case R.id.layout_dingweijiankong_kaiqqi:
                swichdingwei();
                break;
            }
        }

    };
    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    private void swichdingwei() {
        // Passes 1 as the default, unlike the 0 used for the map keys in SettingActivity; when 1
        // is returned, the second label is preselected.
        int selected = AppSPUtils.getValueFromPrefrences("swichdingwei",1);
        String items[] = new String[] {"开启定位监控", "关闭定位监控"};
        SpinnerDialog diaDialog = new SpinnerDialog(this, getString(R.string.setting_dingweijiankong_kaiqi), items, selected, true);
        diaDialog.setCallBack(new SpinnerDialog.ICallBack() {

            @Override
            public boolean callBack(Dialog dialog, int id) {
                // The index is stored before reporting, so a failure in tongji would not lose the
                // saved choice.
                AppSPUtils.setValueToPrefrences("swichdingwei", id);
                // The index is sent as a string; for example, choosing the first label sends "0".
                AppSPUtils.tongji("定位监控开关", id+"");
                Toast.makeText(getApplicationContext(),"重启程序后生效！" ,Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        diaDialog.show();
    }

    private void onDisplayStyleClick() {
        SpinnerDialog diaDialog = new SpinnerDialog(this, getString(R.string.setting_display_style), CoordinateConfig.getAllStandardPointDisplayStyle(this),
                CoordinateConfig.getSettingStandardPointDisplayStyle(), true);
        diaDialog.setCallBack(new SpinnerDialog.ICallBack() {

            @Override
            public boolean callBack(Dialog dialog, int id) {
                CoordinateConfig.setSettingStandardPointDisplayStyle(id);
                return true;
            }
        });
        diaDialog.show();
    }

    private void onUnitSettingClick() {
    }
}
