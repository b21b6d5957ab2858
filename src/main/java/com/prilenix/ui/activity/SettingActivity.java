/*
 * Function settings screen that looks up rows from activity_setting, hides the unit row, and
 * routes taps through one listener that switches on view ids. Some rows open sub-screens via
 * JumpManager; others open a SpinnerDialog in place. The switchmapset and versionset dialogs read
 * an int index from preferences, preselect it, and write the tapped index back under the same key.
 * The display-style dialog does the same through CoordinateConfig. These values are only stored:
 * nothing in this class reapplies them, and the two preference dialogs show a toast after saving.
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

public class SettingActivity extends CommonActivity {

    /**
     * Row views looked up in initView; each bound row shares mClickListener.
     */
    private View diplayStyle, unitSetting, distanceSetting, gpsrefreshSetting, gpsrefreshtimeSetting, dingweijiankongset, xiaoshudianweishu, versionset,
            cipianjiaoSetting, switchmapset,yanchangxianSetting;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        initTitleBar(R.string.setting_gongnengshezhi);
        diplayStyle = findViewById(R.id.layout_display_style_setting);
        unitSetting = findViewById(R.id.layout_display_unit_setting);
        // Hidden with GONE, so the unit row takes no space and receives no taps even though it
        // gets the listener later.
        unitSetting.setVisibility(View.GONE);
        distanceSetting = findViewById(R.id.layout_distance_setting);
        distanceSetting.setOnClickListener(mClickListener);
        yanchangxianSetting = findViewById(R.id.layout_setting_yanchangxian);
        yanchangxianSetting.setOnClickListener(mClickListener);
        gpsrefreshSetting = findViewById(R.id.layout_setting_gpsrefreshditance);
        gpsrefreshSetting.setOnClickListener(mClickListener);
        versionset = findViewById(R.id.layout_setting_vesionset);
        versionset.setOnClickListener(mClickListener);
        switchmapset = findViewById(R.id.layout_setting_switchmap);
        switchmapset.setOnClickListener(mClickListener);
        dingweijiankongset = findViewById(R.id.layout_setting_dingweijiankong);
        dingweijiankongset.setOnClickListener(mClickListener);

        xiaoshudianweishu = findViewById(R.id.layout_setting_xiaoshudianweishu);
        xiaoshudianweishu.setOnClickListener(mClickListener);
        diplayStyle.setOnClickListener(mClickListener);
        unitSetting.setOnClickListener(mClickListener);

    }

    /**
     * Field initializer, so it exists before onCreate calls initView.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches by view id; a row not listed here does nothing on tap.
            switch (v.getId()) {
            case R.id.layout_display_style_setting:
                onDisplayStyleClick();
                break;
            case R.id.layout_display_unit_setting:
                onUnitSettingClick();
                break;
            case R.id.layout_distance_setting:
                JumpManager.goToDistanceSetting(SettingActivity.this);
                break;
            case R.id.layout_setting_gpsrefreshditance:
                JumpManager.goToGpsrefreshSetting(SettingActivity.this);
                break;
            case R.id.layout_setting_vesionset:
                onVersionsetClick();
                break;
            case R.id.layout_setting_switchmap:
                onswitchmapsetClick();
                break;
            case R.id.layout_setting_dingweijiankong:
                JumpManager.goToDingweijiankongSetting(SettingActivity.this);
                break;
            case R.id.layout_setting_xiaoshudianweishu:
                JumpManager.goToXiaoshudianweishuSetting(SettingActivity.this);
                break;
            case R.id.layout_setting_yanchangxian:
                JumpManager.goToSettingYanchangxian(SettingActivity.this);
                break;
            }
        }

    };
    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * 地图模式切换dialog
     * 
     */
    private void onswitchmapsetClick() {
        
        // The key switchmapset is read here and written in the callback with the same literal, so
        // both must change together; 0 is passed as the default.
        int selected = AppSPUtils.getValueFromPrefrences("switchmapset",0);
        // The stored int is an index into this array: 0 for the first label, 1 for the second.
        String items[] = new String[] {"高清地图模式", "百度地图模式"};
        SpinnerDialog diaDialog = new SpinnerDialog(this, getString(R.string.switchmapset), items, selected, true);
        diaDialog.setCallBack(new SpinnerDialog.ICallBack() {

            @Override
            public boolean callBack(Dialog dialog, int id) {
                // id is the tapped row's index and is stored as is; for example, tapping the
                // second label saves 1.
                AppSPUtils.setValueToPrefrences("switchmapset", id);
                // The toast is the only feedback; the map is not reloaded here.
                Toast.makeText(getApplicationContext(),"重启程序后生效！" ,Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        diaDialog.show();
    }
    private void onDisplayStyleClick() {
        // Labels come from CoordinateConfig and the current style index preselects one, so the
        // label order must match the index that setSettingStandardPointDisplayStyle stores.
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

    /**
     * 版本显示风格切换dialog
     * 
     */
    private void onVersionsetClick() {
        // Same pattern as the map-mode dialog, but under the key versionset, also with default 0.
        int selected = AppSPUtils.getValueFromPrefrences("versionset",0);
        String items[] = new String[] {"单独地图模式", "社交地图模式"};
        SpinnerDialog diaDialog = new SpinnerDialog(this, getString(R.string.veisionset), items, selected, true);
        diaDialog.setCallBack(new SpinnerDialog.ICallBack() {

            @Override
            public boolean callBack(Dialog dialog, int id) {
                // Tapping the first label stores 0 and the second stores 1.
                AppSPUtils.setValueToPrefrences("versionset", id);
                Toast.makeText(getApplicationContext(),"重启程序后生效！" ,Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        diaDialog.show();
    }

    private void onUnitSettingClick() {
    }
}
