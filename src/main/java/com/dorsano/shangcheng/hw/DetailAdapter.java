/*
 * Binds a list of InfoBean products into rows with an image, prices, kind, a quantity picker and
 * two buttons, reusing row views through a ViewHolder kept in each row's tag. Add-to-cart records
 * the picked quantity on the bean and appends it to the shared ContentDatas.buyList. Buy-now does
 * the same, then works out a total and starts PayActivity with it as string extras. Tapping the
 * row body stores the bean in ShangchengManager.instance and opens ShangpinDetailActivity.
 */
package com.dorsano.shangcheng.hw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dorsano.R;
import com.dorsano.shangcheng.ShangchengManager;
import com.prilenix.common.utils.AppSPUtils;

import java.util.List;

/**
 * 带Button的商品列表适配器
 */
public class DetailAdapter extends BaseAdapter {

	Context context;
	/**
	 * Kept by reference from the constructor; getCount, getItem and getView all read it directly,
	 * so a position must be below its current size.
	 */
	List<InfoBean> mDatas;

	public DetailAdapter(Context context, List<InfoBean> mDatas) {
		super();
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
		// The row position also serves as the id, so ids follow list order rather than the
		// product.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only a fresh row is inflated and has its child views looked up; a recycled row gets its
		// holder back from the tag set below, so every value bound after this block must be set
		// again for each position.
		if (convertView == null) {

			holder = new ViewHolder();
			/** 获得通用布局 */
			convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_daily, null);
			/** 实例化对象 */
			holder.iv = (ImageView) convertView.findViewById(R.id.item_shop_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_shop_tv_title);
			holder.priceTv = (TextView) convertView.findViewById(R.id.item_shop_tv_price);
			holder.priceTvyouhui = (TextView)convertView.findViewById(R.id.item_shop_tv_youhuiprice);
			holder.kindTv = (TextView) convertView.findViewById(R.id.item_shop_tv_kind);
			holder.amountView = (AmountView) convertView.findViewById(R.id.item_shop_av);

			holder.buyBtn = (Button) convertView.findViewById(R.id.item_detail_btn);
			holder.buyBtn_liji = (Button) convertView.findViewById(R.id.item_detail_btn_ligm);

			holder.contain = convertView.findViewById(R.id.contain);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// The bean is captured as final so the listeners below act on the product at this
		// position, even when the row view is later reused.
		final InfoBean infoBean = mDatas.get(position);

		holder.titleTv.setText(infoBean.getTitle());
		holder.priceTv.setText("￥" + infoBean.getPrice());
		// When readIshuiyuan() is true the list price is struck through and buy-now charges the
		// discounted price; otherwise buy-now charges the list price.
		if(AppSPUtils.readIshuiyuan()){
			holder.priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder.priceTvyouhui.setText("￥" + infoBean.getYouhuiprice());
		holder.kindTv.setText(infoBean.getKind());
		
		/**使用Picasso请求网络图片，加载到ImageView中*/
		Picasso.with(context).load(infoBean.getPic()).into(holder.iv);

		// The product's stock count is passed as the picker's storage limit.
		holder.amountView.setGoods_storage(infoBean.getCount());
		holder.amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {

			@Override
			public void onAmountChange(View view, int amount) {
			}
		});

		/**
		 * 加入购物车
		 */
		final ViewHolder finalHolder = holder;
		// Listeners are set again on every bind, which replaces those left by a previous position
		// on a recycled row.
		holder.buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The quantity is parsed from the picker's text; a count of zero does nothing,
				// with no cart change and no toast.
				int count = Integer.parseInt(finalHolder.amountView.getAmountText());

				if (count > 0) {
					infoBean.setBuycount(count);
					// contains() keeps each bean in the cart at most once; a repeat add only
					// overwrites its buycount.
					if (!ContentDatas.buyList.contains(infoBean)) {
						ContentDatas.buyList.add(infoBean);
					}
					Toast.makeText(context, "商品已添加至购物车", Toast.LENGTH_SHORT).show();
					
				}

			}
		});

		/**
		 * 立即购买，传递商品属性给支付页面
		 */
		holder.buyBtn_liji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = Integer.parseInt(finalHolder.amountView.getAmountText());

				if (count > 0) {
					infoBean.setBuycount(count);
					if (!ContentDatas.buyList.contains(infoBean)) {
						ContentDatas.buyList.add(infoBean);
					}
					double priPrice = infoBean.getYouhuiprice();//优惠价
					if(!AppSPUtils.readIshuiyuan()){
						priPrice = infoBean.getPrice();//市场价
					}
					// Example: discounted price 8.5, quantity 3, readIshuiyuan() true, gives 25.5,
					// sent as the string "25.5"; PayActivity later turns it into 2550 cents.
					final double total_money = priPrice * infoBean.getBuycount();
					String shangpin_name_count = "名称：" + infoBean.getTitle()+ "  种类：" + infoBean.getKind() + "  购买数量："
							+ infoBean.getBuycount()+ "  购买价格："+priPrice;
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("total_money", "" + total_money);
					intent.putExtra("shangpin_name_count", shangpin_name_count);
					context.startActivity(intent);
				}

			}
		});
		/**
		 * 查看商品详情
		 */
		holder.contain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShangpinDetailActivity.class);
				context.startActivity(intent);
				ShangchengManager.instance.infoBean = infoBean;
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView titleTv;
		TextView priceTv;
		public TextView priceTvyouhui;
		TextView kindTv;
		Button buyBtn, buyBtn_liji;
		AmountView amountView;

		View contain;

	}

}
