/*
 * Binds a list of Target items to recycled pick-up row views that show the name, the type and a
 * formatted time, with an optional checkbox for multi-select. mChecked keeps one flag per list
 * index. In multi-select mode getView reads it by position, and each row's checkbox listener
 * writes to it, so it must cover every index shown. setData swaps only the list, and
 * clearCheckGroup is what resizes the flags to match. An optional OnCheckListener can replace each
 * checkbox change with the state it returns.
 */
package com.prilenix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.entity.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 拾取物体适配器
 */
public class TargetManagerPickUpListAdapter extends BaseAdapter {

    /**
     * Holds the child views of one inflated row; stored as that row's tag so a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_desc;
        public TextView tv_time;

        public LinearLayout layoutA ;
        public LinearLayout layoutB ;
        public LinearLayout layoutC ;

        public TextView postionNameA;
        public TextView postionValueA;
        public TextView postionNameB;
        public TextView postionValueB;
        public TextView postionNameC;
        public TextView postionValueC;

        public CheckBox checkBox;
    }

    /**
     * Gets the requested checkbox state and returns the one to keep; a different answer makes the
     * box switch back.
     */
    public interface OnCheckListener
    {
        boolean onCheck(View view, boolean isChecked);
    }


    private static final String TAG = PointViewAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context ctx;
    private List<Target> coll;

    /**
     * Indexed like coll; public, so it can be read or replaced from outside the adapter.
     */
    public List<Boolean> mChecked; // 选择的情况
    /**
     * When false, getView hides the checkbox and leaves mChecked untouched.
     */
    private boolean mMutiMode = false;// 多选模式

    private OnCheckListener mLinstener = null;

    public TargetManagerPickUpListAdapter(Context context, List<Target> coll1) {
        ctx = context;
        coll = coll1;
        mChecked = new ArrayList<>();
        for(int i=0;i<coll.size();i++)
        {
            mChecked.add(false);
        }
        mInflater = LayoutInflater.from(context);
    }

    public void setCheckChangeCheck(OnCheckListener linstener)
    {
        mLinstener = linstener;
    }

    public void setData(List<Target> list)
    {
        // mChecked keeps its old length here. With 3 flags and a new list of 5, isChecked(4)
        // returns false, and getView in multi-select mode needs clearCheckGroup first for rows 3
        // and 4.
        coll = list;
    }

    public boolean ismMutiMode() {
        return mMutiMode;
    }

    public void setmMutiMode(boolean mMutiMode) {
        this.mMutiMode = mMutiMode;
    }

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    public boolean isChecked(int pos)
    {
        // An index past the end of the flags reads as unchecked instead of throwing.
        if(pos < mChecked.size())
            return mChecked.get(pos);
        return false;
    }

    public void clearCheckGroup()
    {
        // Resets every flag to false and sizes the list to exactly the current item count.
        mChecked.clear();
        for(int i=0;i<coll.size();i++)
        {
            mChecked.add(false);
        }
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids change when items move.
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        final Target message = coll.get(pos);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_target_pick, null);
            viewHolder = new ViewHolder();

            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);

            viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
            viewHolder.tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
            viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);

            viewHolder.layoutA = (LinearLayout) convertView.findViewById(R.id.postionA);
            viewHolder.layoutB = (LinearLayout) convertView.findViewById(R.id.postionB);
            viewHolder.layoutC = (LinearLayout) convertView.findViewById(R.id.postionC);

            viewHolder.postionNameA = (TextView)convertView.findViewById(R.id.postionNameA);
            viewHolder.postionValueA = (TextView)convertView.findViewById(R.id.postionValueA);
            viewHolder.postionNameB = (TextView)convertView.findViewById(R.id.postionNameB);
            viewHolder.postionValueB = (TextView)convertView.findViewById(R.id.postionValueB);
            viewHolder.postionNameC = (TextView)convertView.findViewById(R.id.postionNameC);
            viewHolder.postionValueC = (TextView)convertView.findViewById(R.id.postionValueC);

            convertView.setTag(viewHolder);

            // The index lives on the checkbox so the single listener below can find the row it
            // currently shows.
            viewHolder.checkBox.setTag(pos);
            viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if(mLinstener != null)
                    {
                        // A different answer re-enters this callback through setChecked with res,
                        // which asks the listener again; res is what gets stored.
                        boolean res = mLinstener.onCheck(buttonView, isChecked);
                        if(res != isChecked)
                            buttonView.setChecked(res);
                        isChecked = res;
                    }

                    // The tag holds an Integer position; set throws IndexOutOfBoundsException when
                    // it is outside mChecked.
                    int temp = (int)buttonView.getTag();
                    if (isChecked)
                    {
                        mChecked.set(temp, true);
                    }
                    else {
                        mChecked.set(temp, false);
                    }
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Points the reused checkbox at the new position before its state is restored.
            viewHolder.checkBox.setTag(pos);
        }

        // set and get data
        if(mMutiMode)
        {
            // If this changes the box, the listener fires with the updated tag and stores the
            // result under pos, after consulting mLinstener.
            viewHolder.checkBox.setChecked(mChecked.get(pos));
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.tv_name.setText(message.name);
        viewHolder.tv_type.setText(message.type);
        viewHolder.tv_desc.setText(message.desc);
        // Renders getTime() as epoch milliseconds in the default time zone, for example 0 as
        // 1970-01-01 00:00:00 in UTC.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(message.getTime())).toString();
        viewHolder.tv_time.setText(time);

        // Rows A, B and C are each bound and shown only when their name passes Utils.isEmpty as
        // non-empty.
        if(!Utils.isEmpty(message.getNameA()))
        {
            viewHolder.layoutA.setVisibility(View.VISIBLE);
            viewHolder.postionNameA.setText(message.getNameA());
            viewHolder.postionValueA.setText(message.getStringA());
        }
        else {
            viewHolder.layoutA.setVisibility(View.GONE);
        }

        if(!Utils.isEmpty(message.getNameB()))
        {
            viewHolder.layoutB.setVisibility(View.VISIBLE);
            viewHolder.postionNameB.setText(message.getNameB());
            viewHolder.postionValueB.setText(message.getStringB());
        }
        else {
            viewHolder.layoutB.setVisibility(View.GONE);
        }
        if(!Utils.isEmpty(message.getNameC()))
        {
            viewHolder.layoutC.setVisibility(View.VISIBLE);
            viewHolder.postionNameC.setText(message.getNameC());
            viewHolder.postionValueC.setText(message.getStringC());
        }
        else {
            viewHolder.layoutC.setVisibility(View.GONE);
        }


        // 现在部分隐藏
        viewHolder.tv_desc.setVisibility(View.GONE);
        // Placed after the A, B and C branches, so every such row and the description finish as
        // GONE even when a branch made one visible.
        viewHolder.layoutA.setVisibility(View.GONE);
        viewHolder.layoutB.setVisibility(View.GONE);
        viewHolder.layoutC.setVisibility(View.GONE);

        return convertView;
    }
}
