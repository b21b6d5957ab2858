package com.prilenix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorsano.R;
import com.prilenix.ui.adapter.base.ViewHolder;
import com.prilenix.ui.entity.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of routes: name, point count and a tail button (b_more). Same check handling as
 * TargetManagerListAdapter: in multi mode each row shows a checkbox whose state is kept per
 * position in mChecked, and the OnCheckListener may change a toggle.
 */
public class RouteListAdapter extends BaseAdapter {

    /**
     * The returned value becomes the stored and shown state.
     */
    public interface OnCheckListener {
        boolean onCheck(View view, boolean isChecked);
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }

    private Context ctx;
    private List<Route> coll;

    /**
     * One entry per route, sized from the list in the constructor and in clearCheckGroup,
     * and grown in setData.
     */
    public List<Boolean> mChecked;
    private boolean mMutiMode = false;
    private OnCheckListener mLinstener;
    private OnClickListener mTailListener;

    public RouteListAdapter(Context context, List<Route> coll1) {
        ctx = context;
        coll = coll1;
        mChecked = new ArrayList<>();
        clearCheckGroup();
    }

    /**
     * The listener's return value is what gets stored and shown, so it can veto a toggle.
     */
    public void setCheckChangeCheck(OnCheckListener linstener) {
        mLinstener = linstener;
    }

    public void setOnTailButtonClick(OnClickListener l) {
        mTailListener = l;
    }

    public void setData(List<Route> list) {
        coll = list;
        // Grows mChecked to cover new rows and never shrinks it, so the marks of a shorter new
        // list keep their positions.
        while (mChecked.size() < coll.size()) {
            mChecked.add(false);
        }
    }

    public void setmMutiMode(boolean mMutiMode) {
        this.mMutiMode = mMutiMode;
    }

    /**
     * Positions past the end of mChecked read as unchecked.
     */
    public boolean isChecked(int pos) {
        // Also used in getView, so a list longer than mChecked never throws there.
        return pos < mChecked.size() && mChecked.get(pos);
    }

    public void clearCheckGroup() {
        mChecked.clear();
        for (int i = 0; i < coll.size(); i++) {
            mChecked.add(false);
        }
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        Route route = coll.get(pos);
        ViewHolder holder = ViewHolder.get(ctx, convertView, parent, R.layout.item_route_list, pos);
        holder.setText(R.id.tv_name, route.getName());
        holder.setText(R.id.tv_desc, "共" + route.getTotal() + "个点");

        CheckBox checkBox = holder.getView(R.id.checkBox);
        // Bound without the listener, so showing a row never counts as a toggle.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mMutiMode && isChecked(pos));
        checkBox.setVisibility(mMutiMode ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mLinstener != null) {
                    boolean res = mLinstener.onCheck(buttonView, isChecked);
                    // setChecked(res) fires this listener again with res. That second call asks
                    // the listener once more and stores its answer, so one veto means two onCheck
                    // calls.
                    if (res != isChecked) {
                        buttonView.setChecked(res);
                        return;
                    }
                }
                // pos is always below mChecked.size(), because the list is sized in the
                // constructor, clearCheckGroup and setData.
                mChecked.set(pos, isChecked);
            }
        });

        holder.getView(R.id.b_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTailListener != null) {
                    mTailListener.onClick(v, pos);
                }
            }
        });
        return holder.getConvertView();
    }
}
