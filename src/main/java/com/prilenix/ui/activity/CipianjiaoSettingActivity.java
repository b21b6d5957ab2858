/*
 * Edits one numeric value stored through SettingConfig's cipianjiao distance config. The field
 * starts with the current value, the clear icon empties it, and the title bar's save button
 * parses, stores, logs a statistics event and closes the screen.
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

public class CipianjiaoSettingActivity extends CommonActivity implements View.OnClickListener{

    private EditText mEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cipianjiao_setting);

        initView();
    }

    private void initView(){
        initTitle();
        mEditText = (EditText)findViewById(R.id.step_edit);
        mEditText.setText(SettingConfig.getCipianjiaoDistanceConfig() + "");

        ImageView clearBtn = (ImageView)findViewById(R.id.clear);
        clearBtn.setOnClickListener(this);
    }

    private void initTitle(){
        initTitleBar(R.string.cipianjiao_title, R.string.save, mRightClickListener);
    }



    /**
     * Built with the instance, before onCreate, so it already exists when initTitle passes it to
     * the title bar.
     */
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mEditText.getText().toString().length() > 0) {
                // Falls back to 6.0 when the text is not a number; for example "abc" saves 6.0
                // instead of failing.
                float step = 6.0f;
                try {
                    step = Float.parseFloat(mEditText.getText().toString());
                } catch (Exception e) {

                }
                SettingConfig.setCipianjiaoDistanceConfig(step);

                Toast.makeText(CipianjiaoSettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                AppSPUtils.tongji("磁偏设置", "磁偏：" + step);
                CipianjiaoSettingActivity.this.finish();
            } else {
                // Empty input is refused with a toast and the screen stays open.
                Toast.makeText(CipianjiaoSettingActivity.this, getString(R.string.route_distance_input_empty), Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear) {
            mEditText.setText("");
        }
    }
}
