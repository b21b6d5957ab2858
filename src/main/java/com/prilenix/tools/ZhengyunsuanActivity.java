/*
 * Computes distance and bearing from a start point to an end point, each typed as two coordinates.
 * onCreate binds the fields and registers one shared focus listener on the four inputs. That
 * listener tints the underline below the start or end pair while one of its fields has focus.
 * onclick parses the four values and hands them to an AngelMeasure built with the four-argument
 * constructor. It shows that object's juli, fangweidu and fangweimiwei values and also passes the
 * bearing text to AppSPUtils.tongji.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;
import com.prilenix.ui.map.AngelMeasure;

import java.text.DecimalFormat;

/**
 * 由起点和终点坐标计算距离和方位
 *
 */
public class ZhengyunsuanActivity extends CommonActivity {
    private EditText qidianheng, qidianzong;    //起点横坐标、起点纵坐标
    private EditText zhongdianheng, zhongdianzong;                          //终点坐标
    /**
     * Output fields written by onclick: juli gets the distance and fangxiang the bearing in
     * degrees and mils.
     */
    private EditText juli, fangxiang;                                  //逆算结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_zhengyunsuan);
        initTitleBar(R.string.zbnys);
        // The start and end horizontal fields are bound to ids hyhuhao and hyxinming, and the
        // focus listener tests those same ids, so renaming one means changing both places.
        qidianheng = (EditText) findViewById(R.id.hyhuhao);
        qidianzong = (EditText) findViewById(R.id.qidianzong);
        zhongdianheng = (EditText) findViewById(R.id.hyxinming);
        zhongdianzong = (EditText) findViewById(R.id.zhongdianzong);
        juli = (EditText) findViewById(R.id.zhongdianjuli);
        fangxiang = (EditText) findViewById(R.id.zhongdianfangxiang);

        //设置输入框获取焦点时线变色
        qidianheng.setOnFocusChangeListener(xianbianlv);
        qidianzong.setOnFocusChangeListener(xianbianlv);
        zhongdianheng.setOnFocusChangeListener(xianbianlv);
        zhongdianzong.setOnFocusChangeListener(xianbianlv);
    }

    /**
     * 设置输入框获取焦点时线变色
     */
    View.OnFocusChangeListener xianbianlv = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Both underline views are looked up on every focus change; the single | is a
            // non-short-circuit OR but gives the same result as || for these boolean tests.
            View xianqdzb = findViewById(R.id.xianqdzb);
            View xianzdzb = findViewById(R.id.xianzdzb);
            if (v.getId() == R.id.hyhuhao | v.getId() == R.id.qidianzong) {
                if (hasFocus) {
                    // Gaining focus tints the start-pair line green, and losing it restores the
                    // common line colour.
                    xianqdzb.setBackgroundResource(R.color.tool_line_green);
                } else {
                    xianqdzb.setBackgroundResource(R.color.common_line);
                }
            }
            if (v.getId() == R.id.hyxinming | v.getId() == R.id.zhongdianzong) {
                if (hasFocus) {
                    xianzdzb.setBackgroundResource(R.color.tool_line_green);
                } else {
                    xianzdzb.setBackgroundResource(R.color.common_line);
                }
            }
        }
    };

    /**
     * 计算并显示距离和方位
     */
    public void onclick(View view) {
        // Any parse failure, including non-numeric text, lands in the catch and shows the
        // empty-input toast; the outputs keep their previous text.
        try {
            double qidianhengdouble = Double.parseDouble(qidianheng.getText().toString());
            double qidianzongdouble = Double.parseDouble(qidianzong.getText().toString());
            double zhongdianhengdouble = Double.parseDouble(zhongdianheng.getText().toString());
            double zhongdianzongdouble = Double.parseDouble(zhongdianzong.getText().toString());
            AngelMeasure measure = new AngelMeasure(qidianhengdouble, qidianzongdouble, zhongdianhengdouble, zhongdianzongdouble);
            // The distance is shown unformatted with the metre suffix, while the degree value goes
            // through DecimalFormat.
            juli.setText(measure.juli + "米");
            // Pattern ###.## keeps at most two fraction digits and drops trailing zeros, e.g.
            // 45.678 shows as 45.68, 12.50 as 12.5 and 90.0 as 90.
            DecimalFormat df = new DecimalFormat("###.##");
            fangxiang.setText(df.format(measure.fangweidu) + "度    " + measure.fangweimiwei + "密位");
            AppSPUtils.tongji("逆运算", df.format(measure.fangweidu) + "度    " + measure.fangweimiwei + "密位");
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "输入不能为空！", Toast.LENGTH_SHORT).show();
        }


    }

}
