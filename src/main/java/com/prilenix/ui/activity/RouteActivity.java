/*
 * Lets the user build a new route or edit a stored one as an ordered list of Target points, then
 * preview it or save it through RouteManager. A nonzero "route" extra switches to edit mode and
 * loads that route's items; otherwise, or if loading fails, the activity runs in generate mode
 * with an empty list. The list, mDataArrays, is passed to PointViewAdapter, and every handler
 * edits it and then calls notifyDataSetChanged; the adapter's mChecked flags are indexed by the
 * same row positions. Rows are changed in three ways: in place through a popup editor, by
 * point-picking activities whose results land on the row in currentEditPos, or by multi-select
 * deletion. modify_state records unsaved edits, and Save and onBackPressed both read it.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateConfig;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.dialog.CommonDialog;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.adapter.PointViewAdapter;
import com.prilenix.ui.entity.Route;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

public class RouteActivity extends CommonActivity implements
        View.OnClickListener {

    private ListView mListView;
    private PointViewAdapter mAdapter;
    private Button mPreviewButton;
    private Button mSaveButton;
    /**
     * True while the selection banner is shown; while set, a row tap toggles its check flag
     * instead of opening the editor.
     */
    private boolean mMutiMode = false;

    private LinearLayout slectBanner;
    private Button bt_selectall;
    private Button bt_cancleselectall;
    private Button bt_cancel;
    private Button bt_switchselect;
    private Button bt_delete;

    /**
     * Only 0 or 1, toggled by switchShowtype; editFinish treats 1 as degree-minute-second input
     * when the point display style setting is nonzero.
     */
    private int current_coordinate_type = 0;// 当前坐标显示模式
    /**
     * Zero means no route id was passed, which selects generate mode in getParas.
     */
    private long route_id = 0;
    private Context mContext;
    private int titleStr = 0;
    /**
     * 1 is generate and 2 is modify; it stays 0 only until getParas runs.
     */
    private int working_mode = 0; // 生成模式，修改模式
    /**
     * Set by adding, deleting, editing or replacing a row, and cleared only after a modify-mode
     * save; it decides whether Save writes and whether back asks for confirmation.
     */
    private boolean modify_state = false; // 是否修改了线路
    /**
     * Index of the row that the next child activity result should replace; -1 means none, and
     * onActivityResult resets it after every result.
     */
    private int currentEditPos = -1;

    /**
     * Route loaded in modify mode; Save reuses its record id and name so the edited points are
     * stored under the same route.
     */
    Route start_route = null;

    /**
     * Stays null until loadValues fills it or initViews creates an empty list.
     */
    private List<Target> mDataArrays = null;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getParas must run before init, because initViews builds the adapter from whatever list
        // loadValues placed in mDataArrays.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_route_manual);
        // The activity is passed as the click listener here, and onClick maps R.id.right_txt_btn
        // to the coordinate display toggle.
        initTitleBar(R.string.add_way_line, R.string.switch_type, this);

        getParas();
        init();
        adaptView();
    }

    private void getParas() {
        // A missing extra yields 0, which is treated the same as an explicit "no route".
        route_id = getIntent().getLongExtra("route", 0);
        if (route_id != 0) {
            working_mode = 2;
            // The title set here replaces the one set in onCreate.
            loadValues();
        } else {
            working_mode = 1;
            titleStr = R.string.generate_route;
            initTitleBar(titleStr);
        }

    }

    /**
     * Falling back to mode 1 on a failed load matters because Save in mode 2 reads start_route's
     * record id, which would fail on null.
     */
    private void loadValues() {
        start_route = RouteManager.getInstance().getRoute(route_id);
        if (start_route != null) {
            mDataArrays = start_route.getItems();
            initTitleBar("路线名：" + start_route.getName());
        } else {
            Toast.makeText(this, "加载路线数据失败，转入新增模式", Toast.LENGTH_SHORT).show();
            working_mode = 1;
            titleStr = R.string.generate_route;
            initTitleBar(titleStr);
        }
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.listview);
        mPreviewButton = (Button) findViewById(R.id.preview);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mPreviewButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);

        // 添加多选的控件
        slectBanner = (LinearLayout) findViewById(R.id.slectBanner);
        bt_selectall = (Button) findViewById(R.id.bt_selectall);
        bt_cancleselectall = (Button) findViewById(R.id.bt_cancleselectall);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_switchselect = (Button) findViewById(R.id.bt_switchselect);
        bt_delete = (Button) findViewById(R.id.bt_delete);

        // Without a loaded route the list starts empty, so the adapter and all handlers can rely
        // on a non-null list.
        if (mDataArrays == null)
            mDataArrays = new ArrayList<Target>();

        mAdapter = new PointViewAdapter(this, mDataArrays);
        mAdapter.setOnBtn1ClickListener(new com.prilenix.ui.adapter.PointViewAdapter.OnClickListener() {

            @Override
            public void onClick(View view, int position) {
                // The map picker's result is applied to this position in onActivityResult.
                currentEditPos = position;
                Intent intent = new Intent(mContext, SelectGoogleMapPointActivity.class);
                intent.putExtra("postion", position);
                // The whole list is sent along with the row index; the cast needs mDataArrays to
                // be an ArrayList of Parcelable targets.
                intent.putParcelableArrayListExtra("route", (ArrayList<? extends Parcelable>) mDataArrays);
                startActivityForResult(intent, 0);
            }
        });

        mAdapter.setOnBtn2ClickListener(new com.prilenix.ui.adapter.PointViewAdapter.OnClickListener() {

            @Override
            public void onClick(View view, int position) {
                // Uses the same request code 0 as the map picker; onActivityResult does not check
                // the code, so both results take the same path.
                currentEditPos = position;
                Intent intent = new Intent(mContext, SearchPointActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        mAdapter.setOnTailBtnClickListener(new com.prilenix.ui.adapter.PointViewAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position argument is ignored; a new row is always appended at the end.
                addNewTargetToList();
            }
        });
        mListView.setAdapter(mAdapter);

        // Applies the starting display type (0) to every loaded target, so all rows start in the
        // same coordinate form.
        switchCoordinateType(current_coordinate_type);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multi-select mode a tap flips the row's check flag; otherwise it opens the
                // edit popup anchored to the tapped row's view.
                if (mMutiMode) {
                    if (mAdapter.mChecked.get(position))
                        mAdapter.mChecked.set(position, false);
                    else
                        mAdapter.mChecked.set(position, true);

                    mAdapter.notifyDataSetChanged();
                } else
                    showTargetEditDialog(view, position);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 长按列表切换多选
                if (!mMutiMode) {
                    // A long press toggles selection mode on or off.
                    mMutiMode = true;
                    slectBanner.setVisibility(View.VISIBLE);

                } else {
                    mMutiMode = false;
                    slectBanner.setVisibility(View.GONE);
                }
                // Checks are cleared on every toggle, and the pressed row is then marked as the
                // first selection.
                mAdapter.clearCheckGroup();
                mAdapter.setmMutiMode(mMutiMode);
                mAdapter.mChecked.set(position, true);
                mAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                return true;
            }
        });
        bt_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes mChecked has an entry for every row index; addNewTargetToList keeps the
                // two lists the same length.
                for (int i = 0; i < mDataArrays.size(); i++)
                    mAdapter.mChecked.set(i, true);
                mAdapter.notifyDataSetChanged();

            }
        });
        // 取消全选
        bt_cancleselectall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdapter.clearCheckGroup();
                mAdapter.notifyDataSetChanged();
            }
        });

        bt_switchselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts every row's flag; for example checks [true, false, false] become [false,
                // true, true].
                for (int i = 0; i < mDataArrays.size(); i++) {
                    if (mAdapter.mChecked.get(i))
                        mAdapter.mChecked.set(i, false);
                    else
                        mAdapter.mChecked.set(i, true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode with the same steps as onBackPressed uses while in
                // multi-select mode.
                mMutiMode = false;
                slectBanner.setVisibility(View.GONE);
                mAdapter.clearCheckGroup();
                mAdapter.setmMutiMode(mMutiMode);
                mAdapter.notifyDataSetChanged();
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes from the last index down, so removing a row never shifts rows not yet
                // visited; with rows 1 and 3 checked, removing 3 first leaves row 1 at its index,
                // while removing 1 first would move the old row 3 to index 2.
                for (int i = mDataArrays.size() - 1; i >= 0; i--) {
                    if (mAdapter.mChecked.get(i)) {
                        mDataArrays.remove(i);
                        // Marks the route changed only when at least one row was actually removed.
                        modify_state = true;
                    }
                }
                // Clearing the flags afterwards keeps old check positions from applying to rows
                // that moved up; selection mode itself stays on.
                mAdapter.clearCheckGroup();
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    
    // 添加新的Target在列表中
    protected void addNewTargetToList() {
        Target t = new Target();
        // The new point starts at 0, 0, 0 in the current display type, so it matches the other
        // rows until the user edits it.
        t.updateValue(0d, 0d, 0d, current_coordinate_type);
        t.setType(current_coordinate_type);
        mDataArrays.add(t);
        // Adds a matching unchecked flag so that mChecked stays as long as the data list.
        mAdapter.mChecked.add(false);
        mAdapter.notifyDataSetChanged();
        // Scrolls to the adapter's last row so the appended point is visible.
        mListView.setSelection(mAdapter.getCount() - 1);
        modify_state = true;
    }

    private void adaptView() {
    }

    private void submitResult() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches the title bar's right button and the two bottom buttons registered in
        // initViews.
        int id = v.getId();
        switch (id) {
            case R.id.right_txt_btn:
                switchShowtype(v);
                break;
            case R.id.preview:
                onPreview(v);
                break;
            case R.id.save_button:
                Save(v);
                break;
        }
    }

    private void switchShowtype(View v) {
        // Flips the mode between 0 and 1, then retypes every target so the list redraws in the new
        // form.
        if (current_coordinate_type == 0)
            current_coordinate_type = 1;
        else
            current_coordinate_type = 0;
        switchCoordinateType(current_coordinate_type);
    }

    /**
     * Holds the views of the edit popup so that editFinish can read what was typed; groups A and B
     * each have three value fields (Value, Value2, Value3) with unit labels, and group C has one.
     */
    private class EditMenuView {
        public TextView tv_seq;
        public LinearLayout layoutA;
        public LinearLayout layoutB;
        public LinearLayout layoutC;
        public TextView postionNameA;
        public TextView postionValueA;
        public TextView postionA_du;
        public TextView postionValueA2;
        public TextView postionA_fen;
        public TextView postionValueA3;
        public TextView postionA_miao;
        public TextView postionNameB;
        public TextView postionValueB;
        public TextView postionB_du;
        public TextView postionValueB2;
        public TextView postionB_fen;
        public TextView postionValueB3;
        public TextView postionB_miao;
        public TextView postionNameC;
        public TextView postionValueC;
        public Button b_more;
    }

    /**
     * Non-null only while an edit popup is open; editFinish reads nothing if it is null.
     */
    private EditMenuView editMenu = null;

    private void showTargetEditDialog(View view, final int pos) {
        // Guards against a position past the end of the list, such as a row index that is out of
        // date after deletions.
        if (pos >= mDataArrays.size())
            return;
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View menuView = mLayoutInflater.inflate(R.layout.menu_target_edit, null);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup is full width and as tall as
        // its content, and the final true makes it focusable so its text fields can take input.
        final PopupWindow mPopupWindow = new PopupWindow(menuView, -1, -2, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // PopupWindow needs a background drawable for touches outside it to dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Activity);
        mPopupWindow.update();

        // The content view must be focusable in touch mode to receive key events; back or menu
        // then closes the popup and drops the editMenu references.
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        editMenu = null;
                        return true;
                    }
                }
                return false;
            }
        });

        // The popup reads from this target, and editFinish writes back to the target at the same
        // position.
        Target t = mDataArrays.get(pos);
        editMenu = new EditMenuView();

        editMenu.tv_seq = ((TextView) menuView.findViewById(R.id.tv_seq));
        editMenu.layoutA = ((LinearLayout) menuView.findViewById(R.id.postionA));
        editMenu.layoutB = ((LinearLayout) menuView.findViewById(R.id.postionB));
        editMenu.layoutC = ((LinearLayout) menuView.findViewById(R.id.postionC));
        editMenu.postionNameA = ((TextView) menuView.findViewById(R.id.postionNameA));
        editMenu.postionValueA = ((TextView) menuView.findViewById(R.id.postionValueA));
        editMenu.postionA_du = ((TextView) menuView.findViewById(R.id.postionA_du));
        editMenu.postionValueA2 = ((TextView) menuView.findViewById(R.id.postionValueA2));
        editMenu.postionA_fen = ((TextView) menuView.findViewById(R.id.postionA_fen));
        editMenu.postionValueA3 = ((TextView) menuView.findViewById(R.id.postionValueA3));
        editMenu.postionA_miao = ((TextView) menuView.findViewById(R.id.postionA_miao));
        editMenu.postionNameB = ((TextView) menuView.findViewById(R.id.postionNameB));
        editMenu.postionValueB = ((TextView) menuView.findViewById(R.id.postionValueB));
        editMenu.postionB_du = ((TextView) menuView.findViewById(R.id.postionB_du));
        editMenu.postionValueB2 = ((TextView) menuView.findViewById(R.id.postionValueB2));
        editMenu.postionB_fen = ((TextView) menuView.findViewById(R.id.postionB_fen));
        editMenu.postionValueB3 = ((TextView) menuView.findViewById(R.id.postionValueB3));
        editMenu.postionB_miao = ((TextView) menuView.findViewById(R.id.postionB_miao));
        editMenu.postionNameC = ((TextView) menuView.findViewById(R.id.postionNameC));
        editMenu.postionValueC = ((TextView) menuView.findViewById(R.id.postionValueC));

        editMenu.b_more = (Button) menuView.findViewById(R.id.b_more);

        // Shows the 1-based sequence number, so position 0 appears as "1".
        editMenu.tv_seq.setText((pos + 1) + "");

        // Each coordinate group is shown only when the target supplies a name for it, so points
        // with fewer components hide the unused rows.
        if (!Utils.isEmpty(t.getNameA())) {
            editMenu.layoutA.setVisibility(View.VISIBLE);
            editMenu.postionNameA.setText(t.getNameA());
            if (t.getType() == 1) {
                editMenu.postionValueA.setText(t.getStringA());
            } else {
                editMenu.postionValueA.setText(t.getStringA());
            }
        } else {
            editMenu.layoutA.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(t.getNameB())) {
            editMenu.layoutB.setVisibility(View.VISIBLE);
            editMenu.postionNameB.setText(t.getNameB());
            if (current_coordinate_type == 1) {
                editMenu.postionValueB.setText(t.getStringB());
            } else {
                editMenu.postionValueB.setText(t.getStringB());
            }
        } else {
            editMenu.layoutB.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(t.getNameC())) {
            editMenu.layoutC.setVisibility(View.VISIBLE);
            editMenu.postionNameC.setText(t.getNameC());
            editMenu.postionValueC.setText(t.getStringC());
        } else {
            editMenu.layoutC.setVisibility(View.GONE);
        }

        editMenu.b_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open when editFinish returns false, which happens when the A or
                // B value is empty.
                if (editFinish(v, pos)) {
                    mPopupWindow.dismiss();
                    editMenu = null;
                }
            }

        });

        int[] postion = new int[2];
        view.getLocationOnScreen(postion);
        // Gravity 0 means the x and y values are absolute screen coordinates: y is the row's top
        // on screen minus the popup's reported height minus 2 pixels.
        mPopupWindow.showAtLocation(view, 0, postion[0], postion[1] - mPopupWindow.getHeight() - 2);

    }

    /**
     * Returns true only when both the A and B text are non-empty; in that case the target is
     * rewritten, the list redraws and the route is marked modified.
     */
    private boolean editFinish(View v, int pos) {
        // 完成编辑
        boolean rc = false;
        Target t = mDataArrays.get(pos);
        if (editMenu != null) {
            String postionValueA = editMenu.postionValueA.getText().toString();
            String postionValueB = editMenu.postionValueB.getText().toString();
            String postionValueC = editMenu.postionValueC.getText().toString();

            String postionValueA2 = editMenu.postionValueA2.getText().toString();
            String postionValueA3 = editMenu.postionValueA3.getText().toString();
            String postionValueB2 = editMenu.postionValueB2.getText().toString();
            String postionValueB3 = editMenu.postionValueB3.getText().toString();
            if (!Utils.isEmpty(postionValueA) && !Utils.isEmpty(postionValueB)) {
                // In degree-minute-second display the three fields are combined into decimal
                // degrees; with negative degrees the minutes and seconds are subtracted, typed as
                // 30 or as -30 (the app shows -39.5 as -39° -30').
                // For example 120, 30 and 36 give 120 + 30/60 + 36/3600 = 120.51.
                if (current_coordinate_type == 1
                        && CoordinateConfig.getSettingStandardPointDisplayStyle() != 0) {// 按度、分、秒换算
                    // A number that cannot be parsed throws here; the catch leaves the target's
                    // old values in place, and the method still returns true.
                    try {
                        // 更新点
                        double lngMs = (!Utils.isEmpty(postionValueA2) ? Double.parseDouble(postionValueA2) / 60d : 0) + (!Utils.isEmpty(postionValueA3) ? Double.parseDouble(postionValueA3) / 60d / 60d : 0);
                        // Minutes are divided by 60 and seconds by 3600, and an empty minute or
                        // second field counts as 0; for example latitude -12, 15 and 36 gives 0.25
                        // + 0.01 = 0.26, which becomes -12.26.
                        double latMs = (!Utils.isEmpty(postionValueB2) ? Double.parseDouble(postionValueB2) / 60d : 0) + (!Utils.isEmpty(postionValueB3) ? Double.parseDouble(postionValueB3) / 60d / 60d : 0);
                        // The sign is taken from the degree text, not the parsed number, so "-0"
                        // with 30 minutes still yields -0.5 instead of 0.5.
                        double lng = Double.parseDouble(postionValueA) + (postionValueA.trim().startsWith("-") ? -Math.abs(lngMs) : lngMs);
                        double lat = Double.parseDouble(postionValueB) + (postionValueB.trim().startsWith("-") ? -Math.abs(latMs) : latMs);
                        // The third value is passed as 0, so field C is ignored in
                        // degree-minute-second mode.
                        t.updateValue(lng, lat, 0, current_coordinate_type);
                    } catch (Exception e) {

                    }

                } else
                    t.updateValuebyString(postionValueA, postionValueB, postionValueC, t.getType());
                mDataArrays.set(pos, t);
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                modify_state = true;
                rc = true;
            }
        }
        return rc;
    }

    private void showTargetMoreMenu(View view, final int pos) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View menuView = mLayoutInflater.inflate(R.layout.menu_route, null);

        // Fixed size of 130 by 140 pixels; it holds three actions for the row: edit, target,
        // delete.
        final PopupWindow mPopupWindow = new PopupWindow(menuView, 130, 140, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();

        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // Any touch on the menu also closes it; returning false still lets the touched button
        // handle its click.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });

        View[] views = {
                menuView.findViewById(R.id.edit), menuView.findViewById(R.id.target), menuView.findViewById(R.id.delete)
        };
        views[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickupPoint(pos);
                mPopupWindow.dismiss();
            }
        });

        views[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Point2Target(pos);
                mPopupWindow.dismiss();
            }
        });

        views[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePointFromList(pos);
                mPopupWindow.dismiss();
            }
        });

        // Shown directly below the anchor view.
        mPopupWindow.showAsDropDown(view);
    }

    private void deletePointFromList(int pos) {
        mDataArrays.remove(pos);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the row's target under "get_target"; currentEditPos is set so that a result from the
     * opened screen can replace this row.
     */
    private void Point2Target(int pos) {
        currentEditPos = pos;
        Target mTarget = mDataArrays.get(pos);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("get_target", mTarget);
        JumpManager.goToSignleTargetActivity(this, mBundle);
    }

    /**
     * Sends the row under "get_point" with request code 1; the edited point comes back under the
     * same key and is applied in onActivityResult.
     */
    private void PickupPoint(int pos) {
        currentEditPos = pos;
        Target mTarget = mDataArrays.get(pos);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("get_point", mTarget);
        JumpManager.goToEditPointActivity(this, mBundle, 1);
    }

    private void Save(View v) {
        final Route route = new Route();
        final View inputDialog;
        PopupWindow mPopupWindow;
        // An empty route is neither saved nor named; the button simply does nothing.
        if (mDataArrays.size() == 0)
            return;
        // The route is built from the current list order, and its total equals the number of
        // points.
        for (int i = 0; i < mDataArrays.size(); i++) {
            route.addPoint(mDataArrays.get(i));
        }
        route.setTotal(mDataArrays.size());

        // 询问路线名
        if (working_mode == 1) {
            inputDialog = LayoutInflater.from(this).inflate(R.layout.common_input_dialog, null);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            final float scale = displayMetrics.density;

            mPopupWindow = new PopupWindow(inputDialog,
                    width - 140, -2, true);
            TextView title = (TextView) inputDialog.findViewById(R.id.title);
            final EditText input = (EditText) inputDialog.findViewById(R.id.userInput);
            Button cancelButton = (Button) inputDialog.findViewById(R.id.cancel_button);
            Button submitButton = (Button) inputDialog.findViewById(R.id.submit_button);
            title.setText("请输入线路名");
            input.setText("");

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is taken exactly as typed, then the route is saved and a usage
                    // statistic is recorded with that name.
                    route.setName(input.getText().toString());
                    RouteManager.save(route);

                    // 统计生成路线
                    AppSPUtils.tongji("生成路线", input.getText().toString());

                    // The list is emptied before finish, so the adapter shows no points while the
                    // activity closes.
                    mDataArrays.clear();
                    mAdapter.notifyDataSetChanged();
                    finish();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Anchored to the decor view so that Gravity.CENTER places it in the middle of the
            // window.
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (working_mode == 2) {

            // An unchanged route is not saved again; either way the activity closes.
            if (modify_state) {
                // Copying the record id and name from the loaded route makes the new Route object
                // stand for the stored one.
                route.setRecordID(start_route.getRecordID());
                route.setName(start_route.getName());
                RouteManager.save(route);
                modify_state = false;
            }
            finish();
        }
    }

    private void onPreview(View v) {
        // Preview is skipped for an empty list.
        if (mDataArrays.size() <= 0)
            return;
        Route r_tmp = new Route();
        for (int i = 0; i < mDataArrays.size(); i++)
            r_tmp.addPoint(mDataArrays.get(i));
        r_tmp.setTotal(mDataArrays.size());

        // The preview screen takes a list of routes, so the current points are sent as one
        // temporary, unsaved route with show_type 0.
        List<Route> show_route = new ArrayList<Route>();
        show_route.add(r_tmp);

        Bundle mBundle = new Bundle();
        mBundle.putInt("show_type", 0);
        mBundle.putParcelableArrayList("show_points", (ArrayList<? extends Parcelable>) show_route);
        JumpManager.goToShowRouteOrTarget(this, mBundle);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void switchCoordinateType(int coordinate_type) {
        // Both checks are needed because the method can run before the list or the adapter exists.
        if (mDataArrays != null) {
            for (int i = 0; i < mDataArrays.size(); i++) {
                mDataArrays.get(i).setType(coordinate_type);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves that mode and does not close the activity.
        if (mMutiMode) {
            mMutiMode = false;
            slectBanner.setVisibility(View.GONE);
            mAdapter.clearCheckGroup();
            mAdapter.setmMutiMode(mMutiMode);
            mAdapter.notifyDataSetChanged();
        } else {
            // Closes at once only when nothing is marked modified and it is not a new route with
            // more than one list row; for example an unchanged route in modify mode closes, while
            // a new route with two rows asks first.
            if (!modify_state && !(working_mode == 1 && mListView.getCount() > 1))
                super.onBackPressed();
            else {
                CommonDialog dialog = new CommonDialog(this, "提示",
                        "您还没有保存线路，该操作将会清空当前线路，确定要这么做吗", "确定", "取消", false);
                dialog.setCallBack(BackKeycallBack);
                dialog.show();
            }

        }
    }

    /**
     * Closes without saving only when the dialog reports which 0; any other value leaves the
     * activity open, and returning true is passed back to CommonDialog.
     */
    CommonDialog.ICallBack BackKeycallBack = new CommonDialog.ICallBack() {

        @Override
        public boolean callBack(Dialog dialog, int which) {
            if (which == 0)
                finish();
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results leave the list unchanged, but currentEditPos is still reset
        // below.
        if (resultCode == Activity.RESULT_OK) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                // The point may come back as a Target or as a GeneralPoint; a Bundle getter
                // returns null when the stored value is of another type, so the Parcelable form is
                // tried next and wrapped in a new Target.
                Target t = (Target) mBundle.getSerializable("get_point");
                if (t == null) {
                    GeneralPoint gp = mBundle.getParcelable("get_point");
                    if (gp != null) {
                        t = new Target();
                        t.setPoint(gp);
                    }
                }
                if (t != null) {
                    // The saved position is checked against the current size, because rows may
                    // have been deleted while the child screen was open.
                    if (currentEditPos != -1 && currentEditPos < mDataArrays.size()) {
                        // An equal point is ignored, so returning the same point does not mark the
                        // route modified.
                        if (!mDataArrays.get(currentEditPos).equals(t)) {
                            // The returned point is switched to the current display type so it
                            // matches the other rows.
                            t.setType(current_coordinate_type);
                            mDataArrays.set(currentEditPos, t);
                            mAdapter.notifyDataSetChanged();
                            modify_state = true;
                        }
                    }
                }
            }
        }
        // Reset on every result, so an old position is never applied to a later, unrelated result.
        currentEditPos = -1;
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
