/*
 * Generic RecyclerView adapter that leaves layout choice and binding to a subclass.
 * onCreateViewHolder inflates getLayoutId(viewType) into a VH, and onBindViewHolder passes that
 * holder, the list item and its position to convert. VH caches child views by id so repeated binds
 * skip findViewById.
 */
package com.prilenix.ui.contact;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class HaoyouRecycleAdapter<T> extends RecyclerView.Adapter<HaoyouRecycleAdapter.VH> {

    private List<T> mDatas;

    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as the
     * add-friend dialog does.
     */
    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    public HaoyouRecycleAdapter(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return VH.get(parent, getLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because counting and binding both dereference it.
        return mDatas.size();
    }

    public abstract void convert(VH holder, T data, int position);

    public abstract int getLayoutId(int viewType);

    public static class VH extends RecyclerView.ViewHolder {

        private SparseArray<View> mViews;
        private View mConvertView;

        private VH(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mViews = new SparseArray<View>();
        }

        public static VH get(ViewGroup parent, int layoutId) {
            // Inflates with the parent for layout params but with attachToRoot false, because
            // RecyclerView attaches the item view itself.
            View itemview = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            VH viewHolder = new VH(itemview);
            return viewHolder;
        }

        public <T extends View> T getView(int viewId) {
            // The cast is unchecked, so asking for the wrong view type fails with a
            // ClassCastException at the caller's assignment. An id missing from the layout caches
            // null and is searched for again on each call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        public void setText(int viewId, String text) {
            TextView v = getView(viewId);
            v.setText(text);
        }

        public void setONclick(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
        }

        public void setlongOnclick(int viewId, View.OnLongClickListener listener) {
            getView(viewId).setOnLongClickListener(listener);
        }
    }
}
