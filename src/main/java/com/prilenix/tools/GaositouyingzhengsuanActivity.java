/*
 * Converts a latitude and longitude into plane x and y with NativeGaussAlgorithm. It uses the axis
 * and flattening values the user types or picks from a radio group, and takes the daikuanEditText
 * value as L0. onCreate binds the fields, stores the app's display style in xianshifangshi and
 * shows the one input layout that matches it. onclick later parses only that style's fields,
 * converts them to decimal degrees, runs the projection and writes the rounded result. A shared
 * focus listener tints a divider beside each input group, and any failure ends in a toast instead
 * of a result.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.coordinate.algorithm.NativeGaussAlgorithm;
import com.prilenix.common.coordinate.algorithm.NativePoint;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class GaositouyingzhengsuanActivity extends CommonActivity {
    /**
     * The axis, flattening and L0 inputs feed every conversion; hengzuobiao and zongzuobiao are
     * only written by onclick.
     */
    private EditText changbanzhouEditText;
    private EditText bianlvEditText;
    private EditText daikuanEditText;
    private EditText hengzuobiaoEditText;
    private EditText zongzuobiaoEditText;
    /**
     * Decimal-degree inputs, read when xianshifangshi is 0.
     */
    private EditText weiduEditText;
    private EditText jinduEditText;

    /**
     * Degree and minute inputs, read when xianshifangshi is 1.
     */
    private EditText weiduduEditText;
    private EditText weidufenEditText;
    private EditText jingduduEditText;
    private EditText jindufenEditText;

    /**
     * Degree, minute and second inputs, read when xianshifangshi is 2.
     */
    private EditText weidudu1EditText;
    private EditText weidufen1EditText;
    private EditText weidufenmiao1EditText;

    private EditText jingdudu1EditText;
    private EditText jindufen1EditText;
    private EditText jindufenmiao1EditText;

    /**
     * Read once in onCreate and reused by onclick, so the fields parsed always match the layout
     * made visible; a changed setting is not seen until the activity is created again.
     */
    private int xianshifangshi;
    /**
     * One listener serves every input and tells them apart by view id: on focus it tints that
     * input's group divider tool_line_green, and on blur it sets it back to common_line; ids not
     * listed below change nothing.
     */
    View.OnFocusChangeListener xianbianlv = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View zb = findViewById(R.id.qmzb1);
            View cbz = findViewById(R.id.cbz1);
            View bl = findViewById(R.id.bl1);
            View dk = findViewById(R.id.daikuanline);

            // All twelve latitude and longitude fields, across the three display styles, share the
            // single zb divider.
            if (v.getId() == R.id.weidu | v.getId() == R.id.jingdu | v.getId() == R.id.weidudu
                    | v.getId() == R.id.weidufen | v.getId() == R.id.jingdudu | v.getId() == R.id.jingdufen | v.getId() == R.id.weidudu1
                    | v.getId() == R.id.weidufen1 | v.getId() == R.id.weidumiao1 | v.getId() == R.id.jingdudu1 | v.getId() == R.id.jingdufen1
                    | v.getId() == R.id.jingdumiao1) {
                if (hasFocus) {
                    zb.setBackgroundResource(R.color.tool_line_green);
                } else {
                    zb.setBackgroundResource(R.color.common_line);
                }
            }
            if (v.getId() == R.id.changbanzhou) {
                if (hasFocus) {
                    cbz.setBackgroundResource(R.color.tool_line_green);
                } else {
                    cbz.setBackgroundResource(R.color.common_line);
                }
            }

            if (v.getId() == R.id.bianlv) {
                if (hasFocus) {
                    bl.setBackgroundResource(R.color.tool_line_green);
                } else {
                    bl.setBackgroundResource(R.color.common_line);
                }
            }
            // R.id.spbz is the field onclick reads as L0; its divider is daikuanline.
            if (v.getId() == R.id.spbz) {
                if (hasFocus) {
                    dk.setBackgroundResource(R.color.tool_line_green);
                } else {
                    dk.setBackgroundResource(R.color.common_line);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_gaositouyingzhengsuan);
        initTitleBar(R.string.gstyzs);
        weiduEditText = (EditText) findViewById(R.id.weidu);
        jinduEditText = (EditText) findViewById(R.id.jingdu);

        weiduduEditText = (EditText) findViewById(R.id.weidudu);
        weidufenEditText = (EditText) findViewById(R.id.weidufen);
        jingduduEditText = (EditText) findViewById(R.id.jingdudu);
        jindufenEditText = (EditText) findViewById(R.id.jingdufen);

        weidudu1EditText = (EditText) findViewById(R.id.weidudu1);
        weidufen1EditText = (EditText) findViewById(R.id.weidufen1);
        weidufenmiao1EditText = (EditText) findViewById(R.id.weidumiao1);

        jingdudu1EditText = (EditText) findViewById(R.id.jingdudu1);
        jindufen1EditText = (EditText) findViewById(R.id.jingdufen1);
        jindufenmiao1EditText = (EditText) findViewById(R.id.jingdumiao1);

        changbanzhouEditText = (EditText) findViewById(R.id.changbanzhou);
        bianlvEditText = (EditText) findViewById(R.id.bianlv);

        hengzuobiaoEditText = (EditText) findViewById(R.id.hengzuobiao);
        zongzuobiaoEditText = (EditText) findViewById(R.id.zongzuobiao);
        daikuanEditText = (EditText) findViewById(R.id.spbz);
        weiduEditText.setOnFocusChangeListener(xianbianlv);
        jinduEditText.setOnFocusChangeListener(xianbianlv);
        changbanzhouEditText.setOnFocusChangeListener(xianbianlv);
        bianlvEditText.setOnFocusChangeListener(xianbianlv);
        daikuanEditText.setOnFocusChangeListener(xianbianlv);
        weiduduEditText.setOnFocusChangeListener(xianbianlv);
        weidufenEditText.setOnFocusChangeListener(xianbianlv);
        jingduduEditText.setOnFocusChangeListener(xianbianlv);
        jindufenEditText.setOnFocusChangeListener(xianbianlv);
        weidudu1EditText.setOnFocusChangeListener(xianbianlv);
        weidufen1EditText.setOnFocusChangeListener(xianbianlv);
        weidufenmiao1EditText.setOnFocusChangeListener(xianbianlv);
        jingdudu1EditText.setOnFocusChangeListener(xianbianlv);
        jindufen1EditText.setOnFocusChangeListener(xianbianlv);
        jindufenmiao1EditText.setOnFocusChangeListener(xianbianlv);
        LinearLayout xianshidu = (LinearLayout) findViewById(R.id.xianshidu);
        LinearLayout xianshidufen = (LinearLayout) findViewById(R.id.xianshidufen);
        LinearLayout xianshidufenmiao = (LinearLayout) findViewById(R.id.xianshidufenmiao);
        // Only the layout for style 0, 1 or 2 is made visible here; for any other value none is,
        // and onclick falls to its default branch.
        xianshifangshi = CoordinateConfig.getSettingStandardPointDisplayStyle();
        switch (xianshifangshi) {
            case 0:
                xianshidu.setVisibility(View.VISIBLE);
                break;
            case 1:
                xianshidufen.setVisibility(View.VISIBLE);
                break;
            case 2:
                xianshidufenmiao.setVisibility(View.VISIBLE);
                break;
        }
        //投影椭圆组单选按钮点击事情
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tuoyuanzu);
        //为RadioGroup绑定选中事件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known choice fills both axis and flattening with a preset pair, and the
                // custom choice empties them for the user to type; an unlisted checkedId leaves
                // both as they are.
                if (checkedId == R.id.rbbj54) {        //北京54

                    changbanzhouEditText.setText("6378245");
                    bianlvEditText.setText("0.00335232986");

                } else if (checkedId == R.id.rbxa80) {  // 西安80

                    changbanzhouEditText.setText("6378140");
                    bianlvEditText.setText("0.0033528131779");

                } else if (checkedId == R.id.rbcgcs2000) {  // 大地2000

                    changbanzhouEditText.setText("6378137");
                    bianlvEditText.setText("0.00335281068118");

                } else if (checkedId == R.id.rbzdy) {//自定义
                    changbanzhouEditText.setText("");
                    bianlvEditText.setText("");
                }
            }
        });


    }
    /**
     * Any empty or non-numeric field makes Double.parseDouble throw NumberFormatException before
     * an output is written, so the catch below shows a toast and earlier results stay on screen.
     */
    public void onclick(View v){
        try{
        double lon, lat;
        double a= Double.parseDouble(changbanzhouEditText.getText().toString());//输入长半轴长
        double f= Double.parseDouble(bianlvEditText.getText().toString());//输入扁率
        double L0= Double.parseDouble(daikuanEditText.getText().toString());//输入经线
        switch (xianshifangshi){
            case (0):
                lat = Double.parseDouble(weiduEditText.getText().toString());//输入纬度
                lon = Double.parseDouble(jinduEditText.getText().toString());//输入经度
                break;
            case (1):
                double iweidu, ijingdu, iweidufen, ijingdufen;
                iweidu = Double.parseDouble(weiduduEditText.getText().toString());//读度
                ijingdu = Double.parseDouble(jingduduEditText.getText().toString());//读度
                iweidufen = Double.parseDouble(weidufenEditText.getText().toString());//输入分
                ijingdufen = Double.parseDouble(jindufenEditText.getText().toString());//输入分
                // Degrees plus minutes, for example 30° 15' gives 30 + 15/60 = 30.25°. Minutes take
                // the sign of the degrees: -30° 15' gives -30.25.
                lat = iweidu + Math.copySign(iweidufen / 60, iweidufen < 0 ? -1 : iweidu);//换算成度
                lon = ijingdu + Math.copySign(ijingdufen / 60, ijingdufen < 0 ? -1 : ijingdu);//换算成度
                break;
            case (2):
                double weidudu, jingdudu, weidufen, jingdufen, weidumiao, jingdumiao;
                weidudu = Double.parseDouble(weidudu1EditText.getText().toString());//读度
                jingdudu = Double.parseDouble(jingdudu1EditText.getText().toString());//读度
                weidufen = Double.parseDouble(weidufen1EditText.getText().toString());//输入分
                jingdufen = Double.parseDouble(jindufen1EditText.getText().toString());//输入分
                weidumiao = Double.parseDouble(weidufenmiao1EditText.getText().toString());//输入秒
                jingdumiao = Double.parseDouble(jindufenmiao1EditText.getText().toString());//输入秒
                // For example 30° 15' 36" gives 30 + 0.25 + 0.01 = 30.26°; minutes and seconds take
                // the sign of the degrees.
                double weiduMs = (weidufen / 60) + (weidumiao / 3600), jingduMs = (jingdufen / 60) + (jingdumiao / 3600);
                // The sign test is on the combined minutes-and-seconds sum: 30° 15' -36" gives
                // 0.25 - 0.01 = 0.24 and so 30.24; only a negative sum forces subtraction.
                lat = weidudu + Math.copySign(weiduMs, weiduMs < 0 ? -1 : weidudu);//换算成度
                lon = jingdudu + Math.copySign(jingduMs, jingduMs < 0 ? -1 : jingdudu);//换算成度
                break;
            // Reached only for a stored style outside 0 to 2; the projection then runs on latitude
            // and longitude 0.
            default:
                lat=0;
                lon=0;
        }
        NativePoint nativePoint = new NativePoint();
        double x, y;
        // The result comes back through nativePoint's fields rather than a return value.
        NativeGaussAlgorithm.convertFromSphereToPlan(lat, lon, L0, 0, 0, a, f, nativePoint);
        x = nativePoint.x;
        y = nativePoint.y;
        // new BigDecimal(double) takes the exact binary value, so a half stored just below the
        // midpoint rounds down: 0.15, held as 0.1499..., becomes 0.1.
        BigDecimal xx = new BigDecimal(x);
        x = xx.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        BigDecimal yy = new BigDecimal(y);
        y = yy.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        // After the one-decimal rounding this pattern shows at most that decimal, drops a zero
        // fraction and adds no grouping: 3456789.0 shows as 3456789.
        DecimalFormat A = new DecimalFormat("####.###");
        hengzuobiaoEditText.setText("" + A.format(x));
        zongzuobiaoEditText.setText("" + A.format(y));
            // Runs only after both output fields are set, with a fixed label and the rounded x and
            // y joined by spaces.
            AppSPUtils.tongji("高斯投影正算",x+"   "+y);

    } catch (Exception e) {
        Toast.makeText(getApplicationContext(), "输入不能为空！", Toast.LENGTH_SHORT).show();
    }
    }
}
