/*
 * Decides whether a start point can see an end point past one obstructing point, each given as
 * horizontal, vertical and height values. onclick builds two AngelMeasure objects with the
 * six-argument constructor, one from start to end and one from start to obstacle. It compares
 * their podudu slope values and judges the line clear only when the obstacle slope is strictly
 * smaller. Both slopes are shown in degrees and mils, and the verdict is written to a third field
 * and passed to AppSPUtils.tongji. A shared focus listener tints section underlines while
 * coordinate fields have focus.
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
 * 通视计算
 *
 */
public class tongshijisuanActivity extends CommonActivity {
    /**
     * Start point inputs; each of the three points supplies horizontal, vertical and height values
     * to onclick.
     */
    private EditText qidianheng, qidianzong, qidiangao;    //起点坐标
    private EditText zhongdianheng, zhongdiangao, zhongdianzong;       //终点坐标
    private EditText zhebiheng, zhebizong;                               //遮蔽点坐标
    private EditText juli, fangxiang;                                  //计算结果
    /**
     * podu receives the verdict text rather than a number, and zhebigao holds the obstacle height.
     */
    private EditText podu, zhebigao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_tongshijisuan);
        initTitleBar("通视计算");
        qidianheng = (EditText) findViewById(R.id.hyhuhao);
        qidianzong = (EditText) findViewById(R.id.qidianzong);
        qidiangao = (EditText) findViewById(R.id.qidiangao);
        zhongdianheng = (EditText) findViewById(R.id.hyxinming);
        zhongdianzong = (EditText) findViewById(R.id.zhongdianzong);
        zhongdiangao = (EditText) findViewById(R.id.zhongdiangao);
        zhebiheng = (EditText) findViewById(R.id.zhebiheng);
        zhebizong = (EditText) findViewById(R.id.zhebizong);
        zhebigao = (EditText) findViewById(R.id.zhebigao);
        // The result fields keep ids and names used for distance and bearing, but onclick writes
        // the end-point slope into juli and the obstacle slope into fangxiang.
        juli = (EditText) findViewById(R.id.zhongdianjuli);
        fangxiang = (EditText) findViewById(R.id.zhongdianfangxiang);
        podu = (EditText) findViewById(R.id.zhongdianpodu);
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
            // Each of the three underline views pairs with two input ids; a focus event from any
            // other view changes no colour.
            View xianqdzb = findViewById(R.id.xianqdzb);
            View xianzdzb = findViewById(R.id.xianzdzb);
            View xianzhebi = findViewById(R.id.xianzhebi);
            if (v.getId() == R.id.hyhuhao | v.getId() == R.id.qidianzong) {
                if (hasFocus) {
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
            if (v.getId() == R.id.zhebiheng | v.getId() == R.id.zhebizong) {
                if (hasFocus) {
                    xianzhebi.setBackgroundResource(R.color.tool_line_green);
                } else {
                    xianzhebi.setBackgroundResource(R.color.common_line);
                }
            }
        }
    };

    /**
     * 比较起点到终点与起点到遮蔽点的坡度，判断是否通视
     */
    public void onclick(View view) {
        // All nine inputs must parse; any failure falls to the catch, shows the empty-input toast
        // and leaves every result field unchanged.
        try {
            double qidianhengdouble = Double.parseDouble(qidianheng.getText().toString());
            double qidianzongdouble = Double.parseDouble(qidianzong.getText().toString());
            double qidiangaodouble = Double.parseDouble(qidiangao.getText().toString());
            double zhongdianhengdouble = Double.parseDouble(zhongdianheng.getText().toString());
            double zhongdianzongdouble = Double.parseDouble(zhongdianzong.getText().toString());
            double zhongdiangaodouble = Double.parseDouble(zhongdiangao.getText().toString());
            double zhebihengdouble = Double.parseDouble(zhebiheng.getText().toString());
            double zhebizongdouble = Double.parseDouble(zhebizong.getText().toString());
            double zhebigaodouble = Double.parseDouble(zhebigao.getText().toString());
            // Both measures share the same start point and height, so their slopes differ only by
            // the target point.
            AngelMeasure measure = new AngelMeasure(qidianhengdouble, qidianzongdouble, qidiangaodouble,
                    zhongdianhengdouble, zhongdianzongdouble, zhongdiangaodouble);
            AngelMeasure angel = new AngelMeasure(qidianhengdouble, qidianzongdouble, qidiangaodouble,
                    zhebihengdouble, zhebizongdouble, zhebigaodouble);
            DecimalFormat df = new DecimalFormat("###.##");
            // Both slopes use the ###.## pattern, so at most two fraction digits appear, while the
            // mil values are appended unformatted.
            juli.setText(df.format(measure.podudu) + "度    " + measure.podumiwei + "密位");
            fangxiang.setText(df.format(angel.podudu) + "度    " + angel.podumiwei + "密位");
            // The comparison is strict: an obstacle slope of 3 against an end slope of 5 gives the
            // clear verdict, while equal slopes, e.g. both 4, give the blocked one.
            String shi = angel.podudu < measure.podudu ? "通视" : "不通视";
            podu.setText(shi);
            AppSPUtils.tongji("通视计算", shi);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "输入不能为空！", Toast.LENGTH_SHORT).show();
        }


    }

}
