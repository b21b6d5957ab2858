/*
 * Sub-menu screen that forwards to two further settings screens. onCreate sets the
 * activity_setting_gpsrefresh layout, then initView titles the screen and binds the distance and
 * time rows to one listener. That listener switches on the tapped view id and calls the matching
 * JumpManager method with this activity as context. The tap path reads and stores no values
 * itself.
 */
package com.prilenix.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.dialog.SpinnerDialog;
import com.prilenix.common.jump.JumpManager;

public class SettingGpsrefreshActivity extends CommonActivity {

    private View
    diplayStyle,gpsrefreshSetting,gpsrefreshtimeSetting,unitSetting;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gpsrefresh);
        initView();
    }

    /**
     * Must follow setContentView so both findViewById calls find their rows; a missing row would
     * make setOnClickListener throw a NullPointerException.
     */
    private void initView() {
        initTitleBar(R.string.setting_entry_gpsrefresh);
        gpsrefreshSetting = findViewById(R.id.layout_gpsrefreshditance_setting);
        gpsrefreshSetting.setOnClickListener(mClickListener);
        gpsrefreshtimeSetting = findViewById(R.id.layout_gpsrefreshtime_setting);
        gpsrefreshtimeSetting.setOnClickListener(mClickListener);
        
    }

    /**
     * Field initializer, so it exists before onCreate calls initView; a view id with no case is
     * ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.layout_gpsrefreshditance_setting:
                // Passes this activity as the context from which the next screen is opened.
                JumpManager.goToGpsrefreshDistanceSetting(SettingGpsrefreshActivity.this);
                break;
            case R.id.layout_gpsrefreshtime_setting:
                JumpManager.goToGpsrefreshtimeSetting(SettingGpsrefreshActivity.this);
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
