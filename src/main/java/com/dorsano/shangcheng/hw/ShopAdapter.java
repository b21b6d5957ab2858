/*
 * Draws each cart entry of a List<InfoBean> with its image, title, price, kind and a quantity
 * control, and feeds edits back into the beans. The context given must be a ShopActivity: quantity
 * changes and delete taps cast it and call caculateTotalMoney so the shown total follows the list.
 * Row views are recycled through a ViewHolder stored as the view's tag.
 */
package com.dorsano.shangcheng.hw;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
    Context context;
    List<InfoBean> mDatas;

    public ShopAdapter(Context context, List<InfoBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, null);
            holder = new ViewHolder();
            holder.backIv = (ImageView) convertView.findViewById(R.id.item_shop_iv);
            holder.ljIv = (ImageView) convertView.findViewById(R.id.item_shop_laji);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_shop_tv_title);
            holder.priceTv = (TextView) convertView.findViewById(R.id.item_shop_tv_price);
            holder.kindTv = (TextView) convertView.findViewById(R.id.item_shop_tv_kind);
            holder.amountView = (AmountView) convertView.findViewById(R.id.item_shop_av);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InfoBean infoBean = mDatas.get(position);

        Picasso.with(context)
                .load(infoBean.getPic())
                .into(holder.backIv);
        holder.titleTv.setText(infoBean.getTitle());
        // youhuiprice is shown first and replaced by getPrice when readIshuiyuan is false,
        // matching how ShopActivity totals.
        holder.priceTv.setText("￥"+infoBean.getYouhuiprice());
        if(!AppSPUtils.readIshuiyuan())
        {
            holder.priceTv.setText("￥"+infoBean.getPrice());
        }
        holder.kindTv.setText(infoBean.getKind());
        Log.i("shopdev", "getView: " + infoBean.getBuycount());
        holder.amountView.setAmountText(infoBean.getBuycount());
        holder.amountView.setGoods_storage(infoBean.getCount());
        // Listeners are set again on every bind, so a recycled row acts on the bean at its new
        // position rather than the one it showed before.
        holder.amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // The quantity is stored on the shared bean, so ShopActivity's total and a later
                // checkout use it.
                if (infoBean != null) {
                    infoBean.setBuycount(amount);
                    ((ShopActivity) context).caculateTotalMoney();
                }
            }
        });
        holder.ljIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second remove is skipped when mDatas is ContentDatas.buyList;
                // remove(Object) takes the first equal entry, so duplicates of this bean remain.
                ContentDatas.buyList.remove(infoBean);
                if (mDatas != ContentDatas.buyList) {
                    mDatas.remove(infoBean);
                }
                // The list is redrawn and the total recomputed from ContentDatas.buyList after the
                // removal.
                notifyDataSetChanged();
                ((ShopActivity) context).caculateTotalMoney();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView backIv, ljIv;
        TextView titleTv;
        TextView priceTv;
        TextView kindTv;
        AmountView amountView;
    }
}
