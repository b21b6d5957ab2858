/*
 * A screen that reads nine numbers, passes them to Jisuan.bzjxfzllcjisuan and shows five results,
 * each passed through Jisuan.roundToOneDecimal. The results are not return values: the X and Y
 * come from CoordinateHolder's static fields and the other three from static fields of Jisuan.
 * They must therefore be read right after the call, on the same click. A clear button blanks all
 * fourteen views, and each screen creation is reported through AppSPUtils.tongji.
 */
package com.dorsano.paobing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class BzjxflcActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or those lookups return null.
        setContentView(R.layout.bzjxflc);

        initTitleBar("补助基线法连测");
        // onCreate runs again when the activity is recreated, for example after a rotation, so one
        // visit can report more than once.
        AppSPUtils.tongji("补助基线法连测", "成功");


        final Button bjsjg = (Button) findViewById(R.id.b_jisuanjieguo);
        final Button bqk = (Button) findViewById(R.id.b_qingkong);


        bjsjg.setOnClickListener(new CalcClickListener());

        bqk.setOnClickListener(new ClearClickListener());
    }

    /**
     * Finishes the activity so the screen below it in the back stack shows again.
     */
    class CloseClickListener implements View.OnClickListener {

        public void onClick(View v) {
            BzjxflcActivity.this.finish();
        }
    }


    /**
     * Blanks the nine inputs and five outputs; it does not reset CoordinateHolder or Jisuan's
     * static results.
     */
    class ClearClickListener implements View.OnClickListener {

        public void onClick(View v) {
            EditText bzjxc = (EditText) BzjxflcActivity.this.findViewById(R.id.b_bzjxc);
            EditText fzfh = (EditText) BzjxflcActivity.this.findViewById(R.id.b_fzfh);
            EditText jzsx = (EditText) BzjxflcActivity.this.findViewById(R.id.b_jzsx);
            EditText yzdzbx = (EditText) BzjxflcActivity.this.findViewById(R.id.b_yzdzbx);
            EditText yzdzby = (EditText) BzjxflcActivity.this.findViewById(R.id.b_yzdzby);
            EditText bgfhz = (EditText) BzjxflcActivity.this.findViewById(R.id.b_bgfhz);
            EditText bgfhy = (EditText) BzjxflcActivity.this.findViewById(R.id.b_bgfhy);
            EditText yzdfhz = (EditText) BzjxflcActivity.this.findViewById(R.id.b_yzdfhz);
            EditText yzdfhy = (EditText) BzjxflcActivity.this.findViewById(R.id.b_yzdfhy);
            TextView gcszbx = (TextView) BzjxflcActivity.this.findViewById(R.id.b_gcszbx);
            TextView gcszby = (TextView) BzjxflcActivity.this.findViewById(R.id.b_gcszby);
            TextView sgjl = (TextView) BzjxflcActivity.this.findViewById(R.id.b_sgjl);
            TextView gmjl = (TextView) BzjxflcActivity.this.findViewById(R.id.b_gmjl);
            TextView gmzbfwj = (TextView) BzjxflcActivity.this.findViewById(R.id.b_gmzbfwj);


            bzjxc.setText("");
            fzfh.setText("");
            jzsx.setText("");
            yzdzbx.setText("");
            yzdzby.setText("");
            bgfhz.setText("");
            bgfhy.setText("");
            yzdfhz.setText("");
            yzdfhy.setText("");
            gcszbx.setText("");
            gcszby.setText("");
            sgjl.setText("");
            gmjl.setText("");
            gmzbfwj.setText("");


        }
    }


    /**
     * Any blank or non-numeric input makes Double.valueOf throw; the catch below clears the
     * result fields.
     */
    class CalcClickListener implements View.OnClickListener {

        public void onClick(View v) {

            // The views are looked up again on each click rather than kept in fields, so every
            // click sees the current layout views.
            EditText bzjxc = (EditText) BzjxflcActivity.this.findViewById(R.id.b_bzjxc);
            EditText fzfh = (EditText) BzjxflcActivity.this.findViewById(R.id.b_fzfh);
            EditText jzsx = (EditText) BzjxflcActivity.this.findViewById(R.id.b_jzsx);
            EditText yzdzbx = (EditText) BzjxflcActivity.this.findViewById(R.id.b_yzdzbx);
            EditText yzdzby = (EditText) BzjxflcActivity.this.findViewById(R.id.b_yzdzby);
            EditText bgfhz = (EditText) BzjxflcActivity.this.findViewById(R.id.b_bgfhz);
            EditText bgfhy = (EditText) BzjxflcActivity.this.findViewById(R.id.b_bgfhy);
            EditText yzdfhz = (EditText) BzjxflcActivity.this.findViewById(R.id.b_yzdfhz);
            EditText yzdfhy = (EditText) BzjxflcActivity.this.findViewById(R.id.b_yzdfhy);
            TextView gcszbx = (TextView) BzjxflcActivity.this.findViewById(R.id.b_gcszbx);
            TextView gcszby = (TextView) BzjxflcActivity.this.findViewById(R.id.b_gcszby);
            TextView sgjl = (TextView) BzjxflcActivity.this.findViewById(R.id.b_sgjl);
            TextView gmjl = (TextView) BzjxflcActivity.this.findViewById(R.id.b_gmjl);
            TextView gmzbfwj = (TextView) BzjxflcActivity.this.findViewById(R.id.b_gmzbfwj);

            try {
                //--------------------先清空坐标-------------------
                CoordinateHolder coordinate=new CoordinateHolder(0, 0);
                // The arguments are parsed left to right, and the first failing parse throws
                // before the calculation runs. Double.valueOf trims surrounding whitespace and
                // accepts forms like " 12.5 " or "1e3", but "1,5" or "" throws
                // NumberFormatException.
                Jisuan.bzjxfzllcjisuan(Double.valueOf(bzjxc.getText().toString()),
                        Double.valueOf(fzfh.getText().toString()), Double.valueOf(jzsx.getText().toString()), Double.valueOf(yzdzbx.getText().toString()), Double.valueOf(yzdzby.getText().toString()),
                        Double.valueOf(bgfhz.getText().toString()), Double.valueOf(bgfhy.getText().toString()), Double.valueOf(yzdfhz.getText().toString()),
                        Double.valueOf(yzdfhy.getText().toString()));

                // Reads through the instance, but getX and getY are static, so this is whatever X
                // and Y were last stored in CoordinateHolder.
                gcszbx.setText(String.valueOf((Jisuan.roundToOneDecimal(coordinate.getX()))));
                gcszby.setText(String.valueOf((Jisuan.roundToOneDecimal(coordinate.getY()))));
                // sgjl, sideAC and gmzbfwj are static fields of Jisuan, so these lines show the
                // values left by the call above.
                sgjl.setText(String.valueOf((Jisuan.roundToOneDecimal(Jisuan.sgjl))));
                gmjl.setText(String.valueOf((Jisuan.roundToOneDecimal(Jisuan.sideAC))));
                gmzbfwj.setText(String.valueOf((Jisuan.roundToOneDecimal(Jisuan.gmzbfwj))));
            } catch (Exception e) {
                gcszbx.setText("");
                gcszby.setText("");
                sgjl.setText("");
                gmjl.setText("");
                gmzbfwj.setText("");
            }
        }
    }

}
