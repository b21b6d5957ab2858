/*
 * Lists every custom coordinate system from CoordinateManager as a single-choice list whose
 * checked row is the system currently set. A tap makes that system current, a long press opens a
 * menu to view, modify or delete it, and the title bar's right button opens the add screen. The
 * list is rebuilt in onResume, so changes made on those other screens show up on return. mSystems
 * is the list that row positions index into.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.fragment.IOSDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标系列表: 标准(默认)与自定义坐标系, 当前坐标系为选中项; 点击设为当前, 长按查看/修改/删除
 */
public class CoordSystemListActivity extends CommonActivity {
    private ListView mListView;
    /**
     * Replaced wholesale by loadData; the click handlers read positions from it, so it must be the
     * same list the adapter was built from.
     */
    private List<CustomCoordinateSystem> mSystems = new ArrayList<CustomCoordinateSystem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_system_list);
        initTitleBar(R.string.coord_list_activity_title, R.string.coord_list_activity_right_title,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpManager.goToAddCoordSystemActivity(CoordSystemListActivity.this);
                    }
                });
        mListView = (ListView) findViewById(R.id.coord_system_list);
        // Single choice mode lets the ListView itself move the check mark on a tap, so the click
        // handler doesn't need to reload the list.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomCoordinateSystem system = mSystems.get(position);
                CoordinateManager.getInstance().setSettingCustomCoordSystem(system);
                Toast.makeText(CoordSystemListActivity.this, "当前坐标系：" + system.getName(), Toast.LENGTH_SHORT).show();
                AppSPUtils.tongji("设置坐标系", "坐标系：" + system.getName());
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemMenu(mSystems.get(position));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        mSystems = CoordinateManager.getInstance().getAllCustomCoordSystems();
        CustomCoordinateSystem current = CoordinateManager.getInstance().getSettingCustomCoordSystem();
        List<String> names = new ArrayList<String>();
        // Stays -1 when no row equals the current system, and then nothing is checked; if several
        // rows are equal, the last one wins.
        int checked = -1;
        for (int i = 0; i < mSystems.size(); i++) {
            CustomCoordinateSystem system = mSystems.get(i);
            // Default systems show their plain name and others get the 自定义 suffix, so a custom
            // system named A is listed as "A（自定义）".
            names.add(system.isDefault() ? system.getName() : system.getName() + "（自定义）");
            if (current != null && current.equals(system)) {
                checked = i;
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            mListView.setItemChecked(checked, true);
        }
    }

    /** 默认坐标系只能查看, 自定义坐标系还可修改和删除 */
    private void showItemMenu(final CustomCoordinateSystem system) {
        // Default systems get a one-item menu, so only index 0 can come back for them; indexes 1
        // and 2 are reached only for custom systems.
        String[] items = system.isDefault() ? new String[]{"查看详情"}
                : new String[]{"查看详情", "修改", "删除"};
        IOSDialogFragment.newInstance(items, new IOSDialogFragment.ButtomDialogListener() {
            @Override
            public void onClick(int index) {
                switch (index) {
                    case 0:
                        JumpManager.goToCoordSystemDetailActivity(CoordSystemListActivity.this, system.getId());
                        break;
                    case 1:
                        JumpManager.goToCoordSystemModifyActivity(CoordSystemListActivity.this, system.getId());
                        break;
                    case 2:
                        delete(system);
                        break;
                }
            }
        }).show(getFragmentManager(), "coord_system_menu");
    }

    private void delete(CustomCoordinateSystem system) {
        // The system in use can't be removed: the user is told, and the list stays as it is.
        if (system.equals(CoordinateManager.getInstance().getSettingCustomCoordSystem())) {
            Toast.makeText(this, "不能删除当前使用的坐标系", Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is reloaded only when removal succeeds; a failed removal changes nothing on
        // screen.
        if (CoordinateManager.getInstance().removeCustomCoordSystem(system)) {
            AppSPUtils.tongji("删除坐标系", "坐标系：" + system.getName());
            loadData();
        }
    }
}
