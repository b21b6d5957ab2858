/*
 * Backs a ListView of route points with an optional trailing add row. getView splits on position:
 * positions below the list size bind item_point_view through ViewHolder, and later positions
 * return a plain Button. The setters for the mode flags and the three click listeners only store
 * values, so a change shows only after the list is redrawn. The tail handler reads
 * mTailBtnListener when clicked, while bindButton captures the map and search listeners when the
 * row is bound.
 */
package com.prilenix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.dorsano.R;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.adapter.base.ViewHolder;
import com.prilenix.ui.entity.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of route points: sequence number, the point's coordinates, a map-pick button (btn1) and a
 * search button (btn2). Read mode hides both buttons. With the tail button on, one more row after
 * the points holds an add button. Check states are kept per position in mChecked, as in
 * TargetManagerListAdapter.
 */
public class PointViewAdapter extends BaseAdapter {

    public interface OnClickListener {
        void onClick(View view, int position);
    }

    private Context ctx;
    private List<Target> coll;

    /**
     * One entry per point, sized from the list in the constructor and in clearCheckGroup.
     */
    public List<Boolean> mChecked;
    /**
     * Multi mode shows the checkbox on every point row and lets it mirror mChecked; with it off
     * the box is hidden and unchecked.
     */
    private boolean mMutiMode = false;
    private boolean mReadMode = false;
    private boolean mShowTailBtn = true;
    private OnClickListener mBtn1Listener;
    private OnClickListener mBtn2Listener;
    private OnClickListener mTailBtnListener;

    public PointViewAdapter(Context context, List<Target> coll1) {
        ctx = context;
        coll = coll1;
        mChecked = new ArrayList<>();
        // clearCheckGroup reads coll, so coll1 must not be null; it fills one false per point.
        clearCheckGroup();
    }

    public void setData(List<Target> list) {
        // mChecked keeps its old size here.
        coll = list;
    }

    public void setShowTailBtn(boolean showTailBtn) {
        mShowTailBtn = showTailBtn;
    }

    public void setmReadMode(boolean readMode) {
        mReadMode = readMode;
    }

    public void setmMutiMode(boolean mMutiMode) {
        this.mMutiMode = mMutiMode;
    }

    public void setOnBtn1ClickListener(OnClickListener l) {
        mBtn1Listener = l;
    }

    public void setOnBtn2ClickListener(OnClickListener l) {
        mBtn2Listener = l;
    }

    public void setOnTailBtnClickListener(OnClickListener l) {
        mTailBtnListener = l;
    }

    public void clearCheckGroup() {
        mChecked.clear();
        for (int i = 0; i < coll.size(); i++) {
            mChecked.add(false);
        }
    }

    @Override
    public int getCount() {
        // Example: three points with the tail button on give four rows, and the fourth is the add
        // button.
        return coll.size() + (mShowTailBtn ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The tail position has no Target, so null comes back there.
        return position < coll.size() ? coll.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate type for the tail keeps ListView from handing an inflated point row to the
        // tail branch, which casts its convertView to Button, and keeps tail buttons out of point
        // rows.
        return position < coll.size() ? 0 : 1;
    }

    /**
     * The tail row is not a list item: only its button reacts.
     */
    @Override
    public boolean isEnabled(int position) {
        return position < coll.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With the tail row present, not every position is enabled, so ListView must ask isEnabled
        // per position.
        return !mShowTailBtn;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (pos >= coll.size()) {
            // A recycled view here was built by this branch, because the view types keep the
            // recycle pools apart.
            Button tail = (Button) convertView;
            if (tail == null) {
                tail = new Button(ctx);
                tail.setText(R.string.point_view_add);
            }
            // Set on every bind, since a recycled button would otherwise report the position it
            // was created for.
            tail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTailBtnListener != null) {
                        mTailBtnListener.onClick(v, pos);
                    }
                }
            });
            return tail;
        }
        Target t = coll.get(pos);
        ViewHolder holder = ViewHolder.get(ctx, convertView, parent, R.layout.item_point_view, pos);
        CheckBox checkBox = holder.getView(R.id.checkBox);
        checkBox.setVisibility(mMutiMode ? View.VISIBLE : View.GONE);
        // The size check makes a point added after the last clearCheckGroup show unchecked instead
        // of indexing past mChecked.
        checkBox.setChecked(mMutiMode && pos < mChecked.size() && mChecked.get(pos));
        holder.setText(R.id.tv_seq, String.valueOf(pos + 1));
        holder.setText(R.id.tv_desc, describe(t));
        // Read mode hides both action buttons but keeps the row and its text.
        int buttons = mReadMode ? View.GONE : View.VISIBLE;
        bindButton(holder.getView(R.id.point_btn_map), buttons, mBtn1Listener, pos);
        bindButton(holder.getView(R.id.point_btn_search), buttons, mBtn2Listener, pos);
        return holder.getConvertView();
    }

    /**
     * The listener is captured at bind time, so one set later takes effect only after the row is
     * bound again.
     */
    private void bindButton(View button, int visibility, final OnClickListener l, final int pos) {
        button.setVisibility(visibility);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v, pos);
                }
            }
        });
    }

    /**
     * One "name：value" line per dimension that has a name.
     */
    private static String describe(Target t) {
        // Names and values are indexed together; a dimension with an empty name is skipped even if
        // its value is set.
        String[] names = {t.getNameA(), t.getNameB(), t.getNameC()};
        String[] values = {t.getStringA(), t.getStringB(), t.getStringC()};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (!Utils.isEmpty(names[i])) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                // Example: names A, empty, C with values 1, 2, 3 give the lines A：1 and C：3, and
                // the newline goes only between written lines.
                sb.append(names[i]).append('：').append(values[i]);
            }
        }
        return sb.toString();
    }
}
