/*
 * Converts a GPS point typed in one of three formats (decimal degrees, degrees with decimal
 * minutes, or degrees, minutes and seconds) into a point description shown in a result field.
 * onCreate reads the display style from CoordinateConfig once, stores it in xianshifangshi and
 * reveals the matching input block. onclick later branches on that same stored value, so the
 * inputs it reads match the block shown in onCreate. Each branch folds its inputs into two
 * decimal-degree values and builds a GeneralPoint through GeneralPointUtils. It then writes
 * getCustomPointDiscription(2) both to the output field and to AppSPUtils.tongji.
 */
package com.prilenix.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.AppUIUtils;
import com.prilenix.ui.activity.CommonActivity;

/**
 * Wgs84到用户坐標系的計算
 *
 */
public class Wgs84touserActivity extends CommonActivity {

    /**
     * Pair of plain decimal inputs read only by style 0.
     */
    private EditText weiduEditText;
    private EditText jingduEditText;
    /**
     * Degree and decimal-minute inputs read only by style 1.
     */
    private EditText weiduduEditText;
    private EditText weidufenEditText;
    private EditText jingduduEditText;
    private EditText jindufenEditText;
    /**
     * Degree, minute and second inputs read only by style 2.
     */
    private EditText weidudu1EditText;
    private EditText weidufen1EditText;
    private EditText weidufenmiao1EditText;
    private EditText jingdudu1EditText;
    private EditText jindufen1EditText;
    private EditText jindufenmiao1EditText;
    /**
     * Output field that receives the point description from every branch.
     */
    private EditText yonghuzuobiaoEditText;

    /**
     * Display style cached in onCreate; 0, 1 and 2 each select an input block, and any other value
     * makes onclick do nothing, since neither switch has a default case.
     */
    private int xianshifangshi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_wgs84touser);
        initTitleBar(R.string.wgs84touser);
        weiduEditText = (EditText) findViewById(R.id.weiduet);
        jingduEditText = (EditText) findViewById(R.id.jingduet);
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
        yonghuzuobiaoEditText = (EditText) findViewById(R.id.yonghuzuobiao);
        LinearLayout xianshiduLinearLayout = (LinearLayout) findViewById(R.id.xianshidu);
        LinearLayout xianshidufenLinearLayout = (LinearLayout) findViewById(R.id.xianshidufen);
        LinearLayout xianshidufenmiaoLinearLayout = (LinearLayout) findViewById(R.id.xianshidufenmiao);
        //设置显示方式
        xianshifangshi = CoordinateConfig.getSettingStandardPointDisplayStyle();
        // Only the block matching the style is made visible and sized to 50dp, converted to pixels
        // for the screen density; the other two blocks are not touched here, so they keep whatever
        // state the layout gives them.
        switch (xianshifangshi) {
            case 0:
                xianshiduLinearLayout.setVisibility(View.VISIBLE);
                xianshiduLinearLayout.getLayoutParams().height = AppUIUtils.dpToPx(50);
                break;
            case 1:
                xianshidufenLinearLayout.setVisibility(View.VISIBLE);
                xianshidufenLinearLayout.getLayoutParams().height = AppUIUtils.dpToPx(50);
                break;
            case 2:
                xianshidufenmiaoLinearLayout.setVisibility(View.VISIBLE);
                xianshidufenmiaoLinearLayout.getLayoutParams().height = AppUIUtils.dpToPx(50);
                break;
        }
    }

    /**
     * 計算并显示
     */
    public void onclick(View view) {
        // Any exception, whether from blank text, non-numeric text or the conversion, is caught
        // and shown as the same empty-input toast, leaving the result field unchanged.
        try {
            GeneralPoint point;
            switch (xianshifangshi) {
                case 0:
                    // Style 0 passes the two parsed values through with no arithmetic.
                    point = GeneralPointUtils.createGeneralPointByGpsPoint(
                            Double.parseDouble(weiduEditText.getText().toString()),
                            Double.parseDouble(jingduEditText.getText().toString())
                    );
                    AppSPUtils.tongji("WGS84坐标转用户坐标", point.getCustomPointDiscription(2));
                    yonghuzuobiaoEditText.setText(point.getCustomPointDiscription(2));
                    break;
                case 1:
                    // The sign of the degrees is applied only to non-negative minutes; negative
                    // minutes are always subtracted, so 30 with -30' gives 29.5. Degrees typed as
                    // -0 parse to negative zero, which copySign treats as negative, so -0 with 30'
                    // gives -0.5 while 0 with 30' gives 0.5.
                    double weidu = Double.parseDouble(weiduduEditText.getText().toString());
                    double jingdu = Double.parseDouble(jingduduEditText.getText().toString());
                    double weidufen = Double.parseDouble(weidufenEditText.getText().toString());
                    double jingdufen = Double.parseDouble(jindufenEditText.getText().toString());
                    // Degrees and decimal minutes are folded into decimal degrees, e.g. 30° 30'
                    // gives 30 + 30/60 = 30.5. Minutes are not range checked; they take the sign of
                    // the degrees, so -30 with 30' yields -30.5.
                    point = GeneralPointUtils.createGeneralPointByGpsPoint(
                            weidu + Math.copySign(weidufen / 60.0, weidufen < 0 ? -1 : weidu),
                            jingdu + Math.copySign(jingdufen / 60.0, jingdufen < 0 ? -1 : jingdu)
                    );
                    yonghuzuobiaoEditText.setText(point.getCustomPointDiscription(2));
                    AppSPUtils.tongji("WGS84坐标转用户坐标", point.getCustomPointDiscription(2));
                    break;
                case 2:
                    // Style 2 reuses the locals declared in the style 1 branch, because all cases
                    // of a Java switch share one scope; they are assigned here rather than
                    // redeclared.
                    weidu = Double.parseDouble(weidudu1EditText.getText().toString());
                    jingdu = Double.parseDouble(jingdudu1EditText.getText().toString());
                    weidufen = Double.parseDouble(weidufen1EditText.getText().toString());
                    jingdufen = Double.parseDouble(jindufen1EditText.getText().toString());
                    double weidumiao = Double.parseDouble(weidufenmiao1EditText.getText().toString());
                    double jingdumiao = Double.parseDouble(jindufenmiao1EditText.getText().toString());
                    // Degrees, minutes and seconds are combined as d + m/60 + s/3600, e.g. 30° 15'
                    // 36" gives 30 + 0.25 + 0.01 = 30.26. The operands are doubles, so /60 and
                    // /3600 do not truncate. Minutes and seconds take the sign of the degrees.
                    double weiduMs = weidufen / 60 + weidumiao / 3600, jingduMs = jingdufen / 60 + jingdumiao / 3600;
                    point = GeneralPointUtils.createGeneralPointByGpsPoint(
                            weidu + Math.copySign(weiduMs, weiduMs < 0 ? -1 : weidu),
                            jingdu + Math.copySign(jingduMs, jingduMs < 0 ? -1 : jingdu)
                    );
                    // The description is computed once for the field and again for the tongji
                    // call, with the same argument 2 each time.
                    yonghuzuobiaoEditText.setText(point.getCustomPointDiscription(2));
                    AppSPUtils.tongji("WGS84坐标转用户坐标", point.getCustomPointDiscription(2));
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "输入不能为空！", Toast.LENGTH_SHORT).show();
        }
    }

}
