/*
 * Binds a list of Target items to recycled row views that show the name, the type and a formatted
 * time, with an optional checkbox for multi-select. mChecked keeps one flag per list index. In
 * multi-select mode getView reads it, and each row's checkbox listener writes to it by position,
 * so mChecked must be at least as long as the list. An optional OnCheckListener sees each checkbox
 * change, and the value it returns becomes the stored state.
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

public class TargetManagerListAdapter extends BaseAdapter {

    /**
     * Holds the child views of one inflated row, so a recycled row is rebound without repeated
     * findViewById lookups; one instance is kept as the row's tag.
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
     * Gets the state a checkbox is changing to and returns the state to keep; returning the
     * opposite value turns the box back.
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
     * Indexed like coll. isChecked reads it, the checkbox listener writes it, and it is public, so
     * it can be read or replaced from outside.
     */
    public List<Boolean> mChecked; // 选择的情况
    /**
     * When false, getView hides the checkbox and neither reads nor writes mChecked.
     */
    private boolean mMutiMode = false;// 多选模式

    private OnCheckListener mLinstener = null;

    /**
     * The checked-state list is sized from coll1 here, grown in setData and sized again in
     * clearCheckGroup.
     */
    public TargetManagerListAdapter(Context context, List<Target> coll1) {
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

    /**
     * Replaces the list reference and grows mChecked to match it.
     */
    public void setData(List<Target> list)
    {
        coll = list;
        // Only grows the flags: a list of 5 with 3 flags adds two false entries, while a list of 2
        // leaves all 3. Flags stay tied to indexes, not items.
        while(mChecked.size() < coll.size())
        {
            mChecked.add(false);
        }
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
        // An index past the end of mChecked reads as unchecked instead of throwing.
        if(pos < mChecked.size())
            return mChecked.get(pos);
        return false;
    }

    public void clearCheckGroup()
    {
        // Rebuilds the flags as all false with exactly one per current item, which also brings the
        // size back in line after setData.
        mChecked.clear();
        for(int i=0;i<coll.size();i++)
        {
            mChecked.add(false);
        }
    }

    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item whose position changes.
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        final Target message = coll.get(pos);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_target1, null);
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

            // the tag holds the current position, since the view gets recycled
            viewHolder.checkBox.setTag(pos);
            // The listener is attached once per inflated view and reads the row index from the tag
            // when a change happens, so it serves whatever position the view is bound to at that
            // time.
            viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if(mLinstener != null)
                    {
                        // When the listener's answer differs, setChecked runs this callback again
                        // with res, and the listener is asked again. Either way, res is the value
                        // stored below.
                        boolean res = mLinstener.onCheck(buttonView, isChecked);
                        if(res != isChecked)
                            buttonView.setChecked(res);
                        isChecked = res;
                    }

                    // Unboxes the Integer position; set throws IndexOutOfBoundsException if it is
                    // not within mChecked.
                    int temp = (int)buttonView.getTag();
                    if (isChecked) {
                        mChecked.set(temp, true);
                    }
                    else {
                        mChecked.set(temp, false);
                    }
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Retargets the reused checkbox at this row before its state is set below.
            viewHolder.checkBox.setTag(pos);
        }

        // set and get data
        if(mMutiMode)
        {
                // The tag already holds pos, so if this call changes the box, the listener fires,
                // consults mLinstener and records the result under pos.
                viewHolder.checkBox.setChecked(mChecked.get(pos));
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.tv_name.setText(message.name);
        viewHolder.tv_type.setText(message.type);
        viewHolder.tv_desc.setText(message.desc);
        // Date takes getTime() as milliseconds since the epoch, and the format uses the default
        // time zone, so 0 shows as 1970-01-01 00:00:00 only in UTC.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(message.getTime())).toString();
        viewHolder.tv_time.setText(time);

        // Each of the A, B and C rows is shown with its name and value only when Utils.isEmpty
        // rejects the name.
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
        // These run after the A, B and C branches, so all three rows and the description end up
        // GONE whatever the branches chose; their texts are still bound.
        viewHolder.layoutA.setVisibility(View.GONE);
        viewHolder.layoutB.setVisibility(View.GONE);
        viewHolder.layoutC.setVisibility(View.GONE);

        return convertView;
    }
}
