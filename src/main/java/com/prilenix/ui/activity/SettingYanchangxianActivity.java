/*
 * Sub-menu screen that forwards to two further settings screens. onCreate sets the
 * activity_setting_yanchangxian layout, then initView titles the screen and binds the yanchangxian
 * and cipianjiao rows to one listener. That listener switches on the tapped view id and calls the
 * matching JumpManager method with this activity as context. The tap path reads and stores no
 * values itself.
 */
package com.prilenix.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.dialog.SpinnerDialog;
import com.prilenix.common.jump.JumpManager;

public class SettingYanchangxianActivity extends CommonActivity {

    private View
    cipianjiaoSetting,gpsrefreshSetting,gpsrefreshtimeSetting,yanchangxianSetting;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_yanchangxian);
        initView();
    }

    /**
     * Must follow setContentView so both findViewById calls find their rows; a missing row would
     * make setOnClickListener throw a NullPointerException.
     */
    private void initView() {
        initTitleBar(R.string.setting_entry_yanchangxian);
        // The layout id is spelled layout_yangchangxian_setting, and the switch case must use the
        // same id.
        yanchangxianSetting = findViewById(R.id.layout_yangchangxian_setting);
        yanchangxianSetting .setOnClickListener(mClickListener);
        cipianjiaoSetting = (View)findViewById(R.id.layout_cipianjiao_setting);
        cipianjiaoSetting .setOnClickListener(mClickListener);
        
    }

    /**
     * Field initializer, so it exists before onCreate calls initView; a view id with no case is
     * ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.layout_yangchangxian_setting:
                JumpManager.goToYangchangxianSetting(SettingYanchangxianActivity.this);
                break;
            case R.id.layout_cipianjiao_setting:
                JumpManager.goToCiyianjiaoSetting(SettingYanchangxianActivity.this);
                break;
            }
        }

    };
    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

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
