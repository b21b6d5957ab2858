/*
 * Shows the shared cart ContentDatas.buyList in a ListView through ShopAdapter and keeps a running
 * total in calTv. caculateTotalMoney rebuilds both the total and a text summary each time it runs,
 * and the adapter calls it back after quantity changes and deletions. Checkout hands both to
 * PayActivity, then empties the shared list and closes.
 */
package com.dorsano.shangcheng.hw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.CommonActivity;

import java.util.List;

public class ShopActivity extends CommonActivity implements View.OnClickListener {
    ListView shopLv;
    Button calcBtn;
    TextView calTv;
    private ShopAdapter shopAdapter;
    private List<InfoBean> buyList;
    // Refreshes the cart list once after a delay
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            shopAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Rebuilt by every caculateTotalMoney call and read at checkout.
     */
    private String shangpin_name_count = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initTitleBar("购物车");

        shopLv = (ListView) findViewById(R.id.shop_daily_lv);
        calcBtn = (Button) findViewById(R.id.shop_calculate_btn);
        calTv = (TextView) findViewById(R.id.shop_cal_tv);
        calcBtn.setOnClickListener(this);

        // Same list object, not a copy, so clearing it at checkout also empties the cart for every
        // other screen.
        buyList = ContentDatas.buyList;
        shopAdapter = new ShopAdapter(this, buyList);
        shopLv.setAdapter(shopAdapter);
        // The what value of 1 is not checked; any message just redraws the list.
        handler.sendEmptyMessageDelayed(1, 2000);
        caculateTotalMoney();
    }

    public double caculateTotalMoney() {
        List<InfoBean> datas = ContentDatas.buyList;

        shangpin_name_count = "";
        double totalMoney = 0;
        for (int i = 0; i < datas.size(); i++) {
            InfoBean infoBean = datas.get(i);
            // Same price rule as the detail screen. Example: buycount 2 at 10 and buycount 1 at
            // 5.5 gives 25.5, shown as "￥25.5".
            double pricebuy=infoBean.getYouhuiprice();
            if(!AppSPUtils.readIshuiyuan())
            {
                pricebuy=infoBean.getPrice();
            }
            int buyCount = infoBean.getBuycount();

          shangpin_name_count += "名称：" + infoBean.getTitle() + "  种类：" + infoBean.getKind() + "  购买数量：" + infoBean.getBuycount() + "  购买价格：" + pricebuy+"  ||  ";
            totalMoney += pricebuy * buyCount;
        }
        calTv.setText("￥" + totalMoney);
        return totalMoney;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.shop_calculate_btn) {
            Intent intent = new Intent(this, PayActivity.class);
            // caculateTotalMoney runs here, before the next line reads shangpin_name_count, so the
            // summary matches the total.
            intent.putExtra("total_money", "" + caculateTotalMoney());
            intent.putExtra("shangpin_name_count", shangpin_name_count);
            startActivity(intent);
            buyList.clear();
            shopAdapter.notifyDataSetChanged();
            calTv.setText("￥0");
            finish();
        }
    }
}
