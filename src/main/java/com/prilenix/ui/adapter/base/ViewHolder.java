/*
 * Holds the child views of one inflated list row so an adapter can reuse rows. get either inflates
 * a new row and tags it with its holder, or returns the holder already stored in a recycled row's
 * tag. getView finds a child by id once and caches it, and the setter helpers all go through
 * getView and return the holder so calls can be chained.
 */
package com.prilenix.ui.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    /**
     * Cache from view id to child view. A lookup that finds nothing is stored as null, so it is
     * searched again on the next call.
     */
    private final SparseArray<View> mViews;
    /**
     * Set only when the row is first inflated; get does not update it for a recycled row.
     */
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        this.mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back when the row is recycled, so it has to be set before the row is
        // handed out.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Every non-null convertView passed here must have been created by this class, or the cast
        // of its tag fails.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }


    /**
     * 通过view的id来获取对应的控件
     */
    public  <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view class, or the
        // assignment throws ClassCastException.
        return (T) view;
    }

    //以下是辅助方法
    public ViewHolder setText(int viewId, String text) {
        TextView tv = this.getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = this.getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setVisible(int resId, int visible) {
        View view = this.getView(resId);
        view.setVisibility(visible);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        // Sets the button's background drawable; setImageButtonResource sets its image instead.
        ImageButton view = this.getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setImageButtonResource(int viewId, int resId) {
        ImageButton view = this.getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageButtonEnable(int viewId, boolean state) {
        ImageButton view = this.getView(viewId);
        view.setEnabled(state);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = this.getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }



    public ViewHolder setImageByUrl(int viewId, String url) {
          return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
