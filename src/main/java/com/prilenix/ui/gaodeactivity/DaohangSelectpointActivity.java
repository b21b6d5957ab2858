/*
 * Lets the user define two points, either by typing two coordinate values per point or by picking
 * one in a search screen, and then opens one of three route screens with them. onCreate sets up
 * the map fragment and title bar, and initview binds each row's fields and buttons. The pick
 * buttons record the target row in mCurrentSelect before leaving, and onActivityResult later uses
 * that row to store the returned point and fill its fields. startDaohang prefers a stored picked
 * point over typed text for each row, packs both points into a Bundle as Target objects and
 * chooses the screen by mode.
 */
package com.prilenix.ui.gaodeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvinor.hellomap.Googel_Map_fragment;
import com.renvinor.hellomap.GoogleMapManager;
import com.dorsano.R;
import com.prilenix.common.coordinate.point.DimenItem;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;
import com.prilenix.ui.entity.Target;

import java.util.List;

public class DaohangSelectpointActivity extends CommonActivity implements View.OnClickListener {
    LinearLayout mLL1 = null, mLL2 = null, mLL3 = null;
    ImageButton mBtn1 = null, mBtn2 = null, mBtn3 = null, mBtn4 = null, mBtn5 = null, mBtn6 = null;
    Button mBtnMeasure = null;
    ImageView mBtnMeasureDistance = null, mBtnMeasureAngle = null, mBtnMeasureDirection = null, mBtnMeasureArea = null;
    TextView mMeasureResult = null, mTv1 = null, mTv2 = null, mTv3 = null;
    EditText mEtHeng_1 = null, mEtZong_1 = null, mEtHeng_2 = null, mEtZong_2 = null, mEtHeng_3 = null, mEtZong_3 = null;

    /**
     * Points returned by the pick screens, one per row. A non-null value takes precedence over
     * that row's typed text in startDaohang, and nothing in this class sets it back to null.
     */
    GeneralPoint mGp0 = null, mGp1 = null, mGp2 = null;
    private GoogleMapManager goomapmapManager;
    private GeneralPoint mapPoint;
    private View view;
    private LinearLayout mMeasuerLL;
    private Button mBtnbuxing, mBtnjiache;
    /**
     * Set false at the start of each startDaohang call and true only after mode 0 has opened its
     * screen, so the title-bar handler can tell whether to finish.
     */
    private boolean mDaohangStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daohang_selectpoint);
        // The cast requires the layout's fragment_googlemap entry to be a Googel_Map_fragment; if
        // no fragment has that id, f is null and the next call throws.
        Googel_Map_fragment f = (Googel_Map_fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_googlemap);
        f.showcenterpoint();
        goomapmapManager = f.getMapmaganger();
        goomapmapManager.hideTitlebar();
        // The title bar's submit button starts real-time navigation (mode 0) and, once it has
        // started, closes this screen.
        initTitleBar(R.string.daohang, R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDaohang(0);
                if (mDaohangStarted) {
                    finish();
                }
            }
        });
        initview();
    }

    private void initview() {
        mMeasuerLL = (LinearLayout) this.findViewById(R.id.ll_measure);
        mLL1 = (LinearLayout) this.findViewById(R.id.ll_1);
        mLL2 = (LinearLayout) this.findViewById(R.id.ll_2);
        mLL3 = (LinearLayout) this.findViewById(R.id.ll_3);
        // Only the first two rows are shown at start; the third row's layout is hidden here and
        // nothing in this class shows it again.
        mLL3.setVisibility(View.GONE);
        mBtnMeasure = (Button) this.findViewById(R.id.bt_measure);
        mBtnbuxing = (Button) this.findViewById(R.id.bt_buxing);
        mBtnjiache = (Button) this.findViewById(R.id.bt_jiache);
        mBtn1 = (ImageButton) this.findViewById(R.id.bt_1_1);
        mBtn2 = (ImageButton) this.findViewById(R.id.bt_1_2);
        mBtn3 = (ImageButton) this.findViewById(R.id.bt_2_1);
        mBtn4 = (ImageButton) this.findViewById(R.id.bt_2_2);
        mBtn5 = (ImageButton) this.findViewById(R.id.bt_3_1);
        mBtn6 = (ImageButton) this.findViewById(R.id.bt_3_2);
        // The six pick buttons and the three mode buttons all share this activity's onClick, which
        // dispatches on view id.
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mBtn5.setOnClickListener(this);
        mBtn6.setOnClickListener(this);
        mBtnMeasure.setOnClickListener(this);
        mBtnbuxing.setOnClickListener(this);
        mBtnjiache.setOnClickListener(this);

        mTv1 = (TextView) this.findViewById(R.id.tv_1);
        mTv2 = (TextView) this.findViewById(R.id.tv_2);
        mTv3 = (TextView) this.findViewById(R.id.tv_3);

        mEtHeng_1 = (EditText) this.findViewById(R.id.et_heng);
        mEtZong_1 = (EditText) this.findViewById(R.id.et_zong);
        mEtHeng_2 = (EditText) this.findViewById(R.id.et_heng_2);
        mEtZong_2 = (EditText) this.findViewById(R.id.et_zong_2);
        mEtHeng_3 = (EditText) this.findViewById(R.id.et_heng_3);
        mEtZong_3 = (EditText) this.findViewById(R.id.et_zong_3);
        view = findViewById(R.id.v_3);

        // Every coordinate field shares one focus listener that colours the divider view under its
        // row.
        mEtHeng_1.setOnFocusChangeListener(xianbianlv);
        mEtZong_1.setOnFocusChangeListener(xianbianlv);
        mEtHeng_2.setOnFocusChangeListener(xianbianlv);
        mEtZong_2.setOnFocusChangeListener(xianbianlv);
        mEtHeng_3.setOnFocusChangeListener(xianbianlv);
        mEtZong_3.setOnFocusChangeListener(xianbianlv);
    }

    /**
     * Looks up the three divider views on each focus change. It sets the one belonging to the
     * focused field's row to tool_line_green on gain and back to common_line on loss. For example,
     * focus moving from et_heng to et_zong_2 turns v_1 back to common_line and v_2 green.
     */
    View.OnFocusChangeListener xianbianlv = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View xianbianlv1 = findViewById(R.id.v_1);
            View xianbianlv2 = findViewById(R.id.v_2);
            View xianbianlv3 = findViewById(R.id.v_3);
            if (v.getId() == R.id.et_heng | v.getId() == R.id.et_zong) {
                if (hasFocus) {
                    xianbianlv1.setBackgroundResource(R.color.tool_line_green);
                } else {
                    xianbianlv1.setBackgroundResource(R.color.common_line);
                }
            }
            if (v.getId() == R.id.et_heng_2 | v.getId() == R.id.et_zong_2) {
                if (hasFocus) {
                    xianbianlv2.setBackgroundResource(R.color.tool_line_green);
                } else {
                    xianbianlv2.setBackgroundResource(R.color.common_line);
                }
            }
            if (v.getId() == R.id.et_heng_3 | v.getId() == R.id.et_zong_3) {
                if (hasFocus) {
                    xianbianlv3.setBackgroundResource(R.color.tool_line_green);
                } else {
                    xianbianlv3.setBackgroundResource(R.color.common_line);
                }
            }
        }
    };

    /**
     * Row index (0, 1 or 2) of the last pick button pressed. It must be set before the pick screen
     * starts because onActivityResult reads it to choose which row gets the result; it defaults to
     * 0, so a result arriving without a pick press fills the first row.
     */
    private int mCurrentSelect = 0;

    @Override
    public void onClick(View v) {
        // Buttons whose ids end in _1 open goToMapSearchPoint2 with 4, and those ending in _2 open
        // goToMapSearchPoint with 3; the row number in the id sets mCurrentSelect. The measure,
        // buxing and jiache buttons call startDaohang with modes 0, 1 and 2.
        switch (v.getId()) {
            case R.id.bt_1_1:
                mCurrentSelect = 0;
                JumpManager.goToMapSearchPoint2(this, 4);
                break;
            case R.id.bt_1_2:
                mCurrentSelect = 0;
                JumpManager.goToMapSearchPoint(this, 3);
                break;
            case R.id.bt_2_1:
                mCurrentSelect = 1;
                JumpManager.goToMapSearchPoint2(this, 4);
                break;
            case R.id.bt_2_2:
                mCurrentSelect = 1;
                JumpManager.goToMapSearchPoint(this, 3);
                break;
            case R.id.bt_3_1:
                mCurrentSelect = 2;
                JumpManager.goToMapSearchPoint2(this, 4);
                break;
            case R.id.bt_3_2:
                mCurrentSelect = 2;
                JumpManager.goToMapSearchPoint(this, 3);
                break;

            case R.id.bt_measure:
                // Unlike the title-bar submit, this mode-0 path leaves the activity open after the
                // new screen is opened.
                startDaohang(0);
                break;
            case R.id.bt_buxing:
                startDaohang(1);
                break;
            case R.id.bt_jiache:
                startDaohang(2);
                break;
        }
    }

    private void startDaohang(int i) {
        // Reset first so that a failed validation below leaves the flag false and the title-bar
        // handler does not finish.
        mDaohangStarted = false;
        GeneralPoint gp0 = null, gp1 = null;
        try {
            // Typed text is read only when no picked point is stored for the row.
            // Double.parseDouble throws on empty or non-numeric text, and the catch below turns
            // that into the same toast. A parsed 0 in either field is also rejected: "12.5" and
            // "0" show the toast and return without opening anything.
            if (mGp0 == null) {
                double count1 = Double.parseDouble(mEtHeng_1.getText().toString());
                double count2 = Double.parseDouble(mEtZong_1.getText().toString());
                if (count1 == 0 || count2 == 0) {
                    Toast.makeText(this, "请输入有效整数..", Toast.LENGTH_LONG).show();
                    return;
                }
                gp0 = GeneralPointUtils.createGeneralPointByCustomPoint(count1, count2);
            } else {
                gp0 = mGp0;
            }
            if (mGp1 == null) {
                double count1 = Double.parseDouble(mEtHeng_2.getText().toString());
                double count2 = Double.parseDouble(mEtZong_2.getText().toString());
                if (count1 == 0 || count2 == 0) {
                    Toast.makeText(this, "请输入有效整数..", Toast.LENGTH_LONG).show();
                    return;
                }
                gp1 = GeneralPointUtils.createGeneralPointByCustomPoint(count1, count2);
            } else {
                gp1 = mGp1;
            }
        } catch (Exception e) {
            Toast.makeText(this, "请输入有效整数..", Toast.LENGTH_LONG).show();
            return;
        }
        // Both points are assigned by the try block, so this check only rejects a null from
        // createGeneralPointByCustomPoint.
        if (gp1 == null || gp0 == null) {
            Toast.makeText(this, "请输入有效整数..", Toast.LENGTH_LONG).show();
            return;
        }
        // The second row's point travels under get_target and the first row's under
        // get_xiandiweizhi; GPSNaviActivity reads these keys as the route's end and start
        // respectively.
        Bundle targetBundle = new Bundle();
        Target target_xianhedian = new Target();
        target_xianhedian.setPoint(gp1);
        Target targer_zhongdian = new Target();
        targer_zhongdian.setPoint(gp0);
        targetBundle.putSerializable("get_target", target_xianhedian);
        targetBundle.putSerializable("get_xiandiweizhi", targer_zhongdian);
        // Mode 0 opens goToNavActivity and is the only mode that sets mDaohangStarted; modes 1 and
        // 2 open goToBuxingguihuaActivity and goToDriveguihuaActivity. Each mode calls
        // AppSPUtils.tongji with its own label and the get_target Target's name, type and
        // getStandardPointDiscription(3). Any other mode value opens nothing.
        switch (i) {
            case 0:
                JumpManager.goToNavActivity(this, targetBundle);
                mDaohangStarted = true;
                AppSPUtils.tongji("实时导航", target_xianhedian.name + "  " + target_xianhedian.type + "  " + target_xianhedian.getPoint().getStandardPointDiscription(3));
                break;
            case 1:
                AppSPUtils.tongji("步行规划", target_xianhedian.name + "  " + target_xianhedian.type + "  " + target_xianhedian.getPoint().getStandardPointDiscription(3));
                JumpManager.goToBuxingguihuaActivity(this, targetBundle);
                break;
            case 2:
                AppSPUtils.tongji("驾车规划", target_xianhedian.name + "  " + target_xianhedian.type + "  " + target_xianhedian.getPoint().getStandardPointDiscription(3));
                JumpManager.goToDriveguihuaActivity(this, targetBundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are only passed on to super.
        if (resultCode == RESULT_OK) {
            Bundle lable = data.getExtras();
            GeneralPoint mGp = null;
            if (lable != null) {
                // Reads the point from the get_point extra; without extras or that entry, the
                // method returns before reaching super.
                mGp = (GeneralPoint) lable.getParcelable("get_point");
            }
            if (mGp == null)
                return;
            // The first two DimenItem values become the row's two text fields, so the point must
            // carry at least two custom dimension items. Because the point is also stored in mGp0
            // or mGp1, later edits to those fields are not read by startDaohang.
            List<DimenItem> items = mGp.getCustomPointDimenItems();
            if (mGp != null) {
                if (mCurrentSelect == 0) {
                    mGp0 = mGp;
                    mEtHeng_1.setText(items.get(0).dimenValue);
                    mEtZong_1.setText(items.get(1).dimenValue);
                } else if (mCurrentSelect == 1) {
                    mGp1 = mGp;
                    mEtHeng_2.setText(items.get(0).dimenValue);
                    mEtZong_2.setText(items.get(1).dimenValue);
                } else if (mCurrentSelect == 2) {
                    mGp2 = mGp;
                    mEtHeng_3.setText(items.get(0).dimenValue);
                    mEtZong_3.setText(items.get(1).dimenValue);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
