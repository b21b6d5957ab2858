/*
 * Converts x, y and h inputs with NativeSphereSpaceAlgorithm.convertFromSpaceToSphere for an
 * ellipsoid whose axis and flattening the user types or picks from a radio group. onclick parses
 * the five inputs and lets the native call fill a NativePoint. It writes that point's y, x and z
 * into three result fields, then rewrites the two angle fields in the app's current display style.
 * A shared focus listener tints the divider beside the focused input group, and any exception
 * shows a toast instead.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.coordinate.algorithm.NativePoint;
import com.prilenix.common.coordinate.algorithm.NativeSphereSpaceAlgorithm;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

import java.text.DecimalFormat;

public class Kongjiantoqiumian extends CommonActivity{
    private EditText kjzbxEditText;
    private EditText kjzbyEditText;
    private EditText kjzbzEditText;
    private EditText cbzEditText;
    private EditText blEditText;
    private EditText qmzbxEditText;
    private EditText qmzbyEditText;
    private EditText qmzbhEditText;
    /**
     * Inputs are told apart by view id; the three coordinate fields share the kjzb4 divider, while
     * axis and flattening each have their own, and the result fields get no listener.
     */
    View.OnFocusChangeListener xianbianlv = new View.OnFocusChangeListener(){

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View zb = findViewById(R.id.kjzb4);
            View cbz = findViewById(R.id.cbz4);
            View bl = findViewById(R.id.bl4);


            if(v.getId()==R.id.etkjzbx4|v.getId()==R.id.etkjzby4|v.getId()==R.id.etkjzbz4){

                if(hasFocus) {
                    zb.setBackgroundResource(R.color.tool_line_green);
                }else{
                    zb.setBackgroundResource(R.color.common_line);
                }
            }
            if(v.getId()==R.id.etcbz4){

                if(hasFocus) {
                    cbz.setBackgroundResource(R.color.tool_line_green);
                }else{
                    cbz.setBackgroundResource(R.color.common_line);
                }
            }

            if(v.getId()==R.id.etbl4){

                if(hasFocus) {
                    bl.setBackgroundResource(R.color.tool_line_green);
                }else{
                    bl.setBackgroundResource(R.color.common_line);
                }
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_kongjiantoqiumian);
        initTitleBar(R.string.kjzjzbzqmzb);
        kjzbxEditText=(EditText)findViewById(R.id.etkjzbx4);
        kjzbyEditText=(EditText)findViewById(R.id.etkjzby4);
        kjzbzEditText=(EditText)findViewById(R.id.etkjzbz4);
        cbzEditText=(EditText)findViewById(R.id.etcbz4);
        blEditText=(EditText)findViewById(R.id.etbl4);
        qmzbxEditText=(EditText)findViewById(R.id.etqmzbx4);
        qmzbyEditText=(EditText)findViewById(R.id.etqmzby4);
        qmzbhEditText=(EditText)findViewById(R.id.etqmzbh4);
        kjzbxEditText.setOnFocusChangeListener(xianbianlv);
        kjzbyEditText.setOnFocusChangeListener(xianbianlv);
        kjzbzEditText.setOnFocusChangeListener(xianbianlv);
        cbzEditText.setOnFocusChangeListener(xianbianlv);
        blEditText.setOnFocusChangeListener(xianbianlv);
        //投影椭圆组单选按钮点击事情
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tuoyuanzu);
        //为RadioGroup绑定选中事件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Known choices fill both fields with a preset pair; the custom choice empties
                // them, and an unlisted id leaves them unchanged.
                if (checkedId == R.id.rbbj54) {        //北京54

                    cbzEditText.setText("6378245");
                    blEditText.setText("0.00335232986");

                } else if (checkedId == R.id.rbxa80) {  // 西安80

                    cbzEditText.setText("6378140");
                    blEditText.setText("0.0033528131779");

                } else if (checkedId == R.id.rbcgcs2000) {  // 大地2000

                    cbzEditText.setText("6378137");
                    blEditText.setText("0.00335281068118");

                } else if (checkedId == R.id.rbzdy) {//自定义
                    cbzEditText.setText("");
                    blEditText.setText("");
                }
            }
        });


    }
    /**
     * The display style is read from CoordinateConfig on every click, so a changed setting shows
     * on the next calculation; an empty or non-numeric input throws before any result is written.
     */
    public void onclick(View v){
        try{
        //获取输入的数值
        double x,y,h,a,f;
        x=Double.parseDouble(kjzbxEditText.getText().toString());
        y=Double.parseDouble(kjzbyEditText.getText().toString());
        h=Double.parseDouble(kjzbzEditText.getText().toString());
        a=Double.parseDouble(cbzEditText.getText().toString());
        f=Double.parseDouble(blEditText.getText().toString());

        NativePoint  point = new NativePoint();
        // Results arrive in point's fields: point.y goes to the qmzbx field and point.x to qmzby
        // below.
        NativeSphereSpaceAlgorithm.convertFromSpaceToSphere(a,f,x,y,h,point);
        //度格式化
        DecimalFormat secondsFormat = new DecimalFormat("###.######");
        DecimalFormat defaultFormat = new DecimalFormat("######.##");
        // For styles 0 to 2 the switch below replaces both angle fields, so this text stays only
        // for any other style; the height keeps its leading comma and up to two decimals in every
        // case.
        qmzbxEditText.setText(""+secondsFormat.format(point.y));
        qmzbyEditText.setText(""+secondsFormat.format(point.x));
        qmzbhEditText.setText(","+defaultFormat.format(point.z));
        AppSPUtils.tongji("空间直角坐标转球面坐标", point.y + "   " + point.x);
        switch (CoordinateConfig.getSettingStandardPointDisplayStyle()) {
            /** 度 */
            case 0:
                qmzbxEditText.setText("" + secondsFormat.format(point.y));
                qmzbyEditText.setText("," + secondsFormat.format(point.x));
                break;
            /** 度分**/
            case 1:
                // The int cast truncates toward zero, so -30.25 gives -30 degrees and -15 minutes,
                // shown as -30度 -15分.
                int bd = (int) (point.y);
                double bf = (point.y - bd) * 60;
                int ld = (int) (point.x);
                double lf = (point.x - ld) * 60;
                qmzbxEditText.setText((bd) + "度 " + defaultFormat.format(bf) + "分");
                qmzbyEditText.setText("," + (ld) + "度 " + defaultFormat.format(lf) + "分");
                break;
            /**d-m-s*/
            case 2:
                // Split in hundredths of a second, the shown precision, so 59.999" carries over
                // into the minutes. For example 15.6' gives 15' and 36".
                long bf1 = Math.round(point.y * 360000);
                int bd1 = (int) (bf1 / 360000);
                int bm1 = (int) (bf1 / 6000 % 60);
                double bs1 = bf1 % 6000 / 100.0;
                long lf1 = Math.round(point.x * 360000);
                int ld1 = (int) (lf1 / 360000);
                int lm1 = (int) (lf1 / 6000 % 60);
                double ls1 = lf1 % 6000 / 100.0;
                qmzbxEditText.setText(bd1 + "度 " + bm1 + "分 " + defaultFormat.format(bs1) + "秒");
                qmzbyEditText.setText("," + ld1 + "度 " + lm1 + "分 " + defaultFormat.format(ls1) + "秒");
                break;
        }
        } catch (Exception e) {
            // Any exception, including one from the native conversion, shows the same empty-input
            // message.
            Toast.makeText(getApplicationContext(), "输入不能为空！", Toast.LENGTH_SHORT).show();
        }
    }
}
