/*
 * A screen that computes one elevation value from five numeric inputs and a two-way mode set by
 * radio buttons. The radio listener keeps the mode in the cezhan field. The calculate button
 * passes cezhan and the parsed inputs to Jisuan.ddgcjisuan and shows the returned value through
 * Jisuan.roundToOneDecimal. Unlike BzjxflcActivity, the result comes back as a return value, with
 * no shared static state. A clear button blanks the five inputs and the output but leaves the mode
 * alone.
 */
package com.dorsano.paobing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class DdgcActivity extends CommonActivity {

    /**
     * 1 while ddradioButtonA is checked, 0 while ddradioButtonB is. The initial 1 must agree with
     * the setChecked call in onCreate.
     */
    int cezhan = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ddgc);

        initTitleBar("单点高程");
        AppSPUtils.tongji("单点高程", "成功");

        final Button djs = (Button) findViewById(R.id.dd_jisuanjieguo);
        final Button dqk = (Button) findViewById(R.id.dd_qingkong);
        final RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.ddradioGroup1);
        final RadioButton ddradioButtonA = (RadioButton) findViewById(R.id.ddradioButtonA);
        // Checked before the listener is registered, so no change event fires for the initial
        // state; cezhan's initial value of 1 already matches button A.
        ddradioButtonA.setChecked(true);
        radioGroup1.setOnCheckedChangeListener(new RadioCheckedListener());

        djs.setOnClickListener(new CalcClickListener());

        dqk.setOnClickListener(new ClearClickListener());
    }

    class CloseClickListener implements View.OnClickListener {

        public void onClick(View v) {
            DdgcActivity.this.finish();
        }
    }


    /**
     * Leaves cezhan and the checked radio button unchanged, so the next calculation keeps the
     * current mode.
     */
    class ClearClickListener implements View.OnClickListener {

        public void onClick(View v) {
            EditText spjl = (EditText) DdgcActivity.this.findViewById(R.id.dd_spjl);
            EditText gdj = (EditText) DdgcActivity.this.findViewById(R.id.dd_gdj);
            EditText qcg = (EditText) DdgcActivity.this.findViewById(R.id.dd_qcg);
            EditText zbg = (EditText) DdgcActivity.this.findViewById(R.id.dd_zbg);
            TextView cdgc = (TextView) DdgcActivity.this.findViewById(R.id.dd_cdgc);
            EditText ydgc = (EditText) DdgcActivity.this.findViewById(R.id.dd_ydgc);

            ydgc.setText("");
            spjl.setText("");
            gdj.setText("");
            qcg.setText("");
            zbg.setText("");
            cdgc.setText("");
        }
    }


    /**
     * Any checkedId matching neither button, such as -1 when the group is cleared, leaves cezhan
     * at its last value.
     */
    class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            final RadioButton ddradioButtonB = (RadioButton) DdgcActivity.this.findViewById(R.id.ddradioButtonB);
            final RadioButton ddradioButtonA = (RadioButton) DdgcActivity.this.findViewById(R.id.ddradioButtonA);
            if (ddradioButtonA.getId() == checkedId) {
                cezhan = 1;
            }
            if (ddradioButtonB.getId() == checkedId) {
                cezhan = 0;
            }
        }
    }

    class CalcClickListener implements View.OnClickListener {

        public void onClick(View v) {

            // Blank or non-numeric input throws in Double.valueOf; the catch clears the previous
            // result.
            try {
                // The views are looked up inside the try, so the catch block cannot use these
                // locals and looks up its output view again.
                EditText spjl = (EditText) DdgcActivity.this.findViewById(R.id.dd_spjl);
                EditText gdj = (EditText) DdgcActivity.this.findViewById(R.id.dd_gdj);
                EditText qcg = (EditText) DdgcActivity.this.findViewById(R.id.dd_qcg);
                EditText zbg = (EditText) DdgcActivity.this.findViewById(R.id.dd_zbg);
                TextView cdgc = (TextView) DdgcActivity.this.findViewById(R.id.dd_cdgc);
                EditText ydgc = (EditText) DdgcActivity.this.findViewById(R.id.dd_ydgc);

                // ydgc comes before the other four values here, unlike the order of the lookups
                // above; keep this order in line with ddgcjisuan's parameters. For example, with
                // button B checked the first argument is 0.
                double hd = Jisuan.ddgcjisuan(cezhan, Double.valueOf(ydgc.getText().toString()).doubleValue(), Double.valueOf(spjl.getText().toString()).doubleValue(), Double.valueOf(gdj.getText().toString()).doubleValue(), Double.valueOf(qcg.getText().toString()).doubleValue(), Double.valueOf(zbg.getText().toString()).doubleValue());

                // The calculation's return value is the only result shown on this screen.
                cdgc.setText(String.valueOf((Jisuan.roundToOneDecimal(hd))));
            } catch (Exception e) {
                ((TextView) DdgcActivity.this.findViewById(R.id.dd_cdgc)).setText("");
            }
        }
    }

}
