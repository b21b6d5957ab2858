/*
 * Lists the stored routes from RouteManager and lets the user act on one route or on many. A plain
 * tap opens a popup menu for that row with share, Excel export, edit, view and delete. A long
 * press switches into a multi-select mode, whose banner buttons select, invert, clear, delete or
 * export the checked rows. Selection lives in the adapter's mChecked flags, indexed in step with
 * mDataArray, so a change to either must keep them aligned and end with notifyDataSetChanged. The
 * list is reloaded from RouteManager in each onStart, so changes made on other screens show up on
 * return.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.manager.RouteManager;
import com.prilenix.common.manager.ShareManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.dialog.ManuStringListWindow;
import com.prilenix.ui.adapter.RouteListAdapter;
import com.prilenix.ui.entity.Route;

import java.util.ArrayList;
import java.util.List;

public class RouteListActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Starts null and becomes an empty list in initViews; from the first onStart on it holds the
     * list that RouteManager.getAllRoute returns, which is also handed to the adapter.
     */
    private List<Route> mDataArray = null;
    private ListView mListView;
    private RouteListAdapter mAdapter;
    private LinearLayout noDataNofity;
    private Context mContext = this;
    /**
     * True while the selection banner is shown; each path that changes it also calls setmMutiMode,
     * so the adapter draws its rows to match.
     */
    private boolean mMutiMode = false;
    private LinearLayout slectBanner;
    private Button bt_selectall, bt_cancleselectall, bt_switchselect, bt_delete, bt_exportexcel, bt_cancel;
    /**
     * The activity itself, kept so anonymous listeners can pass it where a plain this would name
     * the listener.
     */
    Activity activity1 = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select mode and clears all checks; only a later press closes the
        // screen.
        if (mMutiMode) {
            mMutiMode = false;
            slectBanner.setVisibility(View.GONE);
            mAdapter.clearCheckGroup();
            mAdapter.setmMutiMode(mMutiMode);
            mAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on onCreate having run first, since mDataArray and mAdapter are only created in
        // initViews; the clear empties the old list before loadValues swaps in a fresh one.
        mDataArray.clear();
        loadValues();
        mAdapter.notifyDataSetChanged();
    }

    private void loadValues() {
        // Replaces the field rather than filling it, so the adapter has to receive the new list
        // through setData.
        mDataArray = RouteManager.getInstance().getAllRoute();
        mAdapter.setData(mDataArray);
        // With zero routes only the empty-state layout is visible; otherwise only the list is.
        if (mDataArray.size() == 0) {
            noDataNofity.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noDataNofity.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_route_list);
        // The title bar's right button calls back into this activity's onClick, which opens the
        // add menu.
        initTitleBar(R.string.route_list, R.string.coord_list_activity_right_title,  this);
        AppSPUtils.tongji("查看路线列表","成功");
        mListView = (ListView) findViewById(R.id.listview);

        slectBanner = (LinearLayout) findViewById(R.id.slectBanner);
        bt_selectall = (Button) findViewById(R.id.bt_selectall);
        bt_cancleselectall = (Button) findViewById(R.id.bt_cancleselectall);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_switchselect = (Button) findViewById(R.id.bt_switchselect);
        bt_delete = (Button) findViewById(R.id.bt_delete);
        bt_exportexcel = (Button) findViewById(R.id.bt_exportexcel);
        noDataNofity = (LinearLayout) findViewById(R.id.no_data_layout);

        if (mDataArray == null) {
            mDataArray = new ArrayList<Route>();
        }
        // Built on the empty list created just above; real data arrives later through setData in
        // loadValues.
        mAdapter = new RouteListAdapter(this, mDataArray);
        mAdapter.setOnTailButtonClick(new RouteListAdapter.OnClickListener() {

            @Override
            public void onClick(View v, int pos) {
                // The tail button only marks its row as checked in multi-select mode; outside that
                // mode it does nothing.
                if (mMutiMode) {
                    mAdapter.mChecked.set(pos, true);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        });

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {
                if (mMutiMode) {
                    if (mAdapter.isChecked(pos)) {
                        mAdapter.mChecked.set(pos, false);
                    } else {
                        mAdapter.mChecked.set(pos, true);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Anchors the row menu to the row's b_more view, so the popup drops down
                    // beneath that view rather than at the touch point.
                    ShowMenuForItem(view.findViewById(R.id.b_more), pos);

                }
            }

        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // A long press toggles multi-select mode either way, clears earlier checks and
                // then checks the pressed row; returning true consumes the event, so the plain
                // click listener does not also fire.
                if (!mMutiMode) {
                    mMutiMode = true;
                    slectBanner.setVisibility(View.VISIBLE);
                } else {
                    mMutiMode = false;
                    slectBanner.setVisibility(View.GONE);
                }
                mAdapter.clearCheckGroup();
                mAdapter.setmMutiMode(mMutiMode);
                mAdapter.mChecked.set(pos, true);
                mAdapter.notifyDataSetChanged();

                return true;
            }
        });


        bt_selectall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Writes by index up to mDataArray.size(), so it relies on mChecked having at
                // least that many entries.
                for (int i = 0; i < mDataArray.size(); i++) {
                    mAdapter.mChecked.set(i, true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        bt_cancleselectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                mAdapter.clearCheckGroup();
                mAdapter.notifyDataSetChanged();
            }
        });

        bt_switchselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Inverts each flag, so checks of [true, false, false] become [false, true, true].
                for (int i = 0; i < mDataArray.size(); i++) {
                    if (mAdapter.mChecked.get(i)) {
                        mAdapter.mChecked.set(i, false);
                    } else {
                        mAdapter.mChecked.set(i, true);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });


        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mMutiMode = false;
                slectBanner.setVisibility(View.GONE);
                mAdapter.clearCheckGroup();
                mAdapter.setmMutiMode(mMutiMode);
                mAdapter.notifyDataSetChanged();
            }
        });

        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checked routes are gathered first and handed to RouteManager in one deleteRoutes
                // call after the loop.
                List<Route> list = new ArrayList<Route>();
                // walk backwards so removals keep the check flags aligned with the remaining items
                for (int i = mDataArray.size() - 1; i >= 0; i--) {
                    if (mAdapter.mChecked.get(i)) {
                        list.add(mDataArray.get(i));
                        mDataArray.remove(i);
                    }
                }
                if (list.size() > 0) {
                    RouteManager.getInstance().deleteRoutes(list);
                }
                // When nothing is left, multi-select mode ends and the empty-state layout replaces
                // the list.
                if (mDataArray.size() == 0) {
                    mMutiMode = false;
                    slectBanner.setVisibility(View.GONE);
                    mAdapter.setmMutiMode(mMutiMode);
                    noDataNofity.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                // Flags are reset because the loop removed entries only from mDataArray and not
                // from mChecked.
                mAdapter.clearCheckGroup();
                mAdapter.notifyDataSetChanged();
            }
        });

        bt_exportexcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // When readIshuiyuan returns false, only a toast is shown and nothing is exported.
                if (!AppSPUtils.readIshuiyuan()){
                    Toast.makeText(RouteListActivity.this,"只有会员才能操作！",Toast.LENGTH_SHORT).show();
                }else {
                    List<Route> list = new ArrayList<Route>();
                    for (int i = 0; i < mDataArray.size(); i++) {
                        if (mAdapter.mChecked.get(i)) {
                            list.add(mDataArray.get(i));
                        }
                    }
                    // All selected routes go into one file with a fixed name under
                    // AppSPUtils.getFilePath.
                    String filepath = AppSPUtils.getFilePath(RouteListActivity.this) + "/路线库(战迹).xls";
                    if (list.size() > 0) {
                        // exportRoutestoExcel reports success as a boolean, which picks between
                        // the message carrying the file path and the failure message.
                        Toast.makeText(getApplicationContext(), RouteManager.getInstance().exportRoutestoExcel(list, filepath) ? "已导出到目录：" + filepath : "导出失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "未选择路线", Toast.LENGTH_LONG).show();
                    }
                    if (mDataArray.size() == 0) {
                        mMutiMode = false;
                        slectBanner.setVisibility(View.GONE);
                        mAdapter.setmMutiMode(mMutiMode);
                        noDataNofity.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    // Checks are cleared after each export attempt, but multi-select mode stays on
                    // unless the list is empty.
                    mAdapter.clearCheckGroup();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void ShowMenuForItem(View v, final int pos) {
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = mLayoutInflater.inflate(R.layout.menu_route_list, null);
        // A focusable popup of 250 by 403 pixels; being focusable lets it receive the key events
        // handled below.
        final PopupWindow mPopupWindow = new PopupWindow(menuView, 250, 403, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu or back key closes the open popup and consumes the key; other keys are
                // passed on.
                if ((keyCode == KeyEvent.KEYCODE_MENU || KeyEvent.KEYCODE_BACK == keyCode)
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

                // Dismisses on a touch that reaches the menu view and returns false, leaving the
                // event unconsumed.
                return false;
            }
        });
        // The order matters: button[0] to button[4] are wired below to share, export, edit, watch
        // and delete in this same order.
        int buttonid[] = {
                R.id.share,
                R.id.export_excel,
                R.id.edit,
                R.id.watch,
                R.id.delete
        };
        View button[] = new View[5];
        for (int i = 0; i < 5; i++) {
            button[i] = menuView.findViewById(buttonid[i]);
        }

        button[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // pos was captured when the menu opened, so each action uses that index into
                // mDataArray as the list stands when the button is pressed.
                shareRoute(pos);
                mPopupWindow.dismiss();
            }
        });

        button[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exportexcel(pos);
                mPopupWindow.dismiss();
            }
        });

        button[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editRoute(pos);
                mPopupWindow.dismiss();
            }
        });

        button[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the viewer is swallowed, so the popup is
                // still dismissed.
                try{watchRoute(pos);}catch(Exception e){}

                mPopupWindow.dismiss();
            }
        });

        button[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRoute(pos);
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.showAsDropDown(v);
    }

    private void exportexcel(int pos) {
        if (!AppSPUtils.readIshuiyuan()){
            Toast.makeText(RouteListActivity.this,"只有会员才能操作！",Toast.LENGTH_SHORT).show();
        }else {
            List<Route> list = new ArrayList<Route>();
            list.add(mDataArray.get(pos));
            // The file is named after the route, so routes with different names are exported to
            // separate files.
            String filepath = AppSPUtils.getFilePath(RouteListActivity.this) + "/"+mDataArray.get(pos).getName()+"(战迹).xls";
            if (list.size() > 0) {
                Toast.makeText(getApplicationContext(), RouteManager.getInstance().exportRoutestoExcel(list, filepath) ? "已导出到目录：" + filepath : "导出失败", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "未选择路线", Toast.LENGTH_LONG).show();
            }
        }
    }


    private void deleteRoute(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage("确定删除路线？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only from the positive button: the route is removed through RouteManager,
                // then from the in-memory list at the same index, before the adapter refreshes.
                RouteManager.removeRoute(mDataArray.get(pos));
                mDataArray.remove(pos);
                mAdapter.notifyDataSetChanged();
            }
        });
        builder.create().show();

    }

    private void watchRoute(int pos) {
        Route npr = mDataArray.get(pos);
        List<Route> list = new ArrayList<Route>();
        list.add(npr);
        Bundle bundle = new Bundle();
        bundle.putInt("show_type", 0);
        // The cast relies on Route being Parcelable for the bundle to carry it; show_type 0 is the
        // same value RoutePickupActivity puts in its result.
        bundle.putParcelableArrayList("show_points", (ArrayList<? extends Parcelable>) list);
        JumpManager.goToShowRouteOrTarget(this, bundle);
    }

    private void shareRoute(int pos) {
        Route npr = mDataArray.get(pos);
        Log.d("routedebug", "shareRoute, recordid = " + String.valueOf(npr.getRecordID()));
        // Shares by record id converted to a string, with 1 as the share type argument.
        ShareManager.getInstance().share(this, 1, String.valueOf(npr.getRecordID()));
    }

    private void editRoute(int pos) {
        JumpManager.goToEditRouteActivity(this, mDataArray.get(pos).getRecordID());
    }

    /**
     * Registered only as the title bar's right-button listener, so each click it receives opens
     * the add menu.
     */
    public void onClick(View v) {
        onRightButteonClick();
    }

    private void onRightButteonClick() {
        int ids[] = {R.string.add_way_line, R.string.record_route};
        showManuStringListWindow(ids, new ManuStringListWindow.IManuStringListWindowListener() {
            public void onClick(int id) {
                switch (id) {
                    case R.string.add_way_line:
                        // Passes -1 in place of a record id, whereas editRoute passes the selected
                        // route's id.
                        JumpManager.goToEditRouteActivity(activity1, -1);
                        break;
                    case R.string.record_route:
                        JumpManager.goToRecordRouteActivity(activity1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
