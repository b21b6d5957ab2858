/*
 * Edits the single distance setting held by SettingConfig. The field is filled from
 * getDistanceConfig when the view is built, and the clear icon empties it. The title bar's save
 * action parses the text, stores it with setDistanceConfig, reports through AppSPUtils.tongji and
 * closes the screen, while an empty field blocks saving and keeps the screen open.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.SettingConfig;

public class RouteDistanceSettingActivity extends CommonActivity implements View.OnClickListener {

    private EditText mEditText;

    /**
     * Save handler given to the title bar as its right-button listener; it is separate from this
     * activity's own onClick, which only serves the clear icon.
     */
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mEditText.getText().toString().length() > 0) {
                // Fallback for text that cannot be parsed: "12a" or "99999999999" (beyond int
                // range) throws, the exception is swallowed and 100 is saved instead.
                int num = 100;

                try {
                    num = Integer.parseInt(mEditText.getText().toString());
                } catch (Exception e) {
                }

                SettingConfig.setDistanceConfig(num);
                Toast.makeText(RouteDistanceSettingActivity.this, getString(R.string.save_success),
                        Toast.LENGTH_SHORT).show();
                AppSPUtils.tongji("路线采集距离设置",num+"");
                finish();
            } else {
                Toast.makeText(RouteDistanceSettingActivity.this, getString(R.string.route_distance_input_empty),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_setting);
        initView();
    }

    private void initView() {
        initTitle();
        mEditText = (EditText) findViewById(R.id.step_edit);
        // Shows the stored value, so saving without edits keeps it.
        mEditText.setText(String.valueOf(SettingConfig.getDistanceConfig()));

        ImageView cleanImg = (ImageView) findViewById(R.id.clear);
        cleanImg.setOnClickListener(this);
    }

    private void initTitle() {
        initTitleBar(R.string.route_distance_title, R.string.save, mRightClickListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear) {
            mEditText.setText("");
        }
    }

}
