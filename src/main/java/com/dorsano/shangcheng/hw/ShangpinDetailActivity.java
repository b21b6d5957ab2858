/*
 * Shows the single product held in ShangchengManager.instance.infoBean and lets the user put it
 * into the shared cart list ContentDatas.buyList or pay for it at once. Everything is wired in
 * onCreate: views are looked up into a ViewHolder, filled from the bean, and two click handlers
 * read the quantity from the AmountView. The bean must be set before this activity starts, since
 * it is read without a null check. The cart that ShopActivity shows is the same list these
 * handlers add to, so items added here appear there.
 */
package com.dorsano.shangcheng.hw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dorsano.R;
import com.dorsano.shangcheng.ShangchengManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

public class ShangpinDetailActivity extends CommonActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpin_detail);
        context = this;
        // The title bar's right-hand button opens the cart screen, ShopActivity, which reads
        // ContentDatas.buyList.
        initTitleBar("商品详情", R.string.gouwuche, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShangpinDetailActivity.this, ShopActivity.class);
                startActivity(intent);
            }
        });
        // The holder is only a local bundle of view references, kept final so the click listeners
        // below can reach it.
        final ViewHolder holder = new ViewHolder();
        holder.iv = (ImageView) findViewById(R.id.item_shop_iv);
        holder.picxiangqing=(ImageView)this.findViewById(R.id.picxiangqing);
        holder.titleTv = (TextView) findViewById(R.id.item_shop_tv_title);
        holder.priceTv = (TextView) findViewById(R.id.item_shop_tv_price);
        holder.kindTv = (TextView) findViewById(R.id.item_shop_tv_kind);
        holder.amountView = (AmountView) findViewById(R.id.item_shop_av);
        holder.buyBtn = (Button) findViewById(R.id.item_detail_btn);
        holder.buyBtn_liji = (Button) findViewById(R.id.item_detail_btn_ligm);
        holder.contain = findViewById(R.id.contain);

        holder.xiangqing = (TextView) findViewById(R.id.xiangqing);
        holder.priceTvyouhui = (TextView) findViewById(R.id.item_shop_tv_youhuiprice);
        // When readIshuiyuan is true the regular price is struck through, and both the buy-now
        // path and the cart charge youhuiprice; otherwise they charge getPrice.
        if(AppSPUtils.readIshuiyuan())
        {
            holder.priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }


            final InfoBean infoBean = ShangchengManager.instance.infoBean;

        holder.xiangqing.setText (infoBean.getDetail());
        holder.titleTv.setText(infoBean.getTitle());
        holder.priceTv.setText("￥"+infoBean.getPrice());
        holder.priceTvyouhui.setText("￥"+infoBean.getYouhuiprice());
        holder.kindTv.setText(infoBean.getKind());
                Picasso.with(context)
                        .load(infoBean.getPic())
                        .into(holder.iv);
            Picasso.with(context)
                    .load(infoBean.getPicdetail())
                    .into(holder.picxiangqing);
        // Caps the selectable quantity at the bean's count.
        holder.amountView.setGoods_storage(infoBean.getCount());
        holder.amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {

            }
        });
        AppSPUtils.tongji(infoBean.getTitle(),"查看商品详情："+infoBean.getKind()+"  "+infoBean.getTitle()+"  "+infoBean.getPrice());
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is not an integer makes parseInt throw NumberFormatException.
                int amount = Integer.parseInt(holder.amountView.getAmountText());
                // The bean is added only when amount > 0, and only once; later taps update its
                // buycount.
                if (amount > 0) {
                    infoBean.setBuycount(amount);
                    // contains compares with InfoBean.equals, so whether a second bean with the
                    // same data counts as already present depends on that method.
                    if (!ContentDatas.buyList.contains(infoBean)) {
                        ContentDatas.buyList.add(infoBean);
                    }
                    Toast.makeText(context, "商品已添加至购物车", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.buyBtn_liji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the cart button, this puts the bean into buyList once, and only when
                // amount > 0, before paying, so it is still in the cart afterwards.
                int amount = Integer.parseInt(holder.amountView.getAmountText());
                if (amount > 0) {
                    infoBean.setBuycount(amount);
                    if (!ContentDatas.buyList.contains(infoBean)) {
                        ContentDatas.buyList.add(infoBean);
                    }
                    // Unit price follows the same rule as the strike-through above. Example:
                    // youhuiprice 12.5, price 15, flag true, quantity 3 gives total_money 12.5 and
                    // total_money_return 37.5.
                    double total_money=infoBean.getYouhuiprice();
                    if(!AppSPUtils.readIshuiyuan())
                    {
                        total_money=infoBean.getPrice();
                    }
                    double total_money_return=total_money*infoBean.getBuycount();
                    // The summary shows the unit price, not the total.
                    String mingcheng="名称："+infoBean.getTitle()+"  种类："+infoBean.getKind()+"  购买数量："+infoBean.getBuycount()+"  购买价格："+total_money;
                    Intent intent=new Intent(context,PayActivity.class);
                    // Both extras are strings; the total is passed as the text of the double, e.g.
                    // "37.5".
                    intent.putExtra("total_money",""+total_money_return);
                    intent.putExtra("shangpin_name_count",mingcheng);
                    context.startActivity(intent);
                }
            }
        });

    }


    class ViewHolder {
        View contain;
        ImageView iv;
        public ImageView picxiangqing;
        TextView titleTv;
        TextView priceTv;
        TextView kindTv;
        public TextView xiangqing, priceTvyouhui;
        AmountView amountView;
        Button buyBtn ,buyBtn_liji;
    }


}
