/*
 * Builds a tabbed pager of four TopFragment pages, one per title in titleList, and attaches a
 * PagerSlidingTabStrip to it. Each fragment gets its own title under the "info" argument, and
 * TopPagerAdapter receives the fragments and titles as parallel lists, so index i of each belongs
 * to the same tab.
 */
package com.dorsano.shangcheng.top;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.dorsano.R;
import com.dorsano.shangcheng.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopActivity extends AppCompatActivity {
    PagerSlidingTabStrip tabStrip;
    ViewPager vp;
    private TopPagerAdapter adapter;
    List<TopFragment> fragmentList;
    List<String> titleList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.top_tabstrip);
        vp = (ViewPager) findViewById(R.id.top_vp);
        titleList = Arrays.asList("消息", "通讯录", "发现", "我");
        fragmentList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            TopFragment fragment = new TopFragment();
            Bundle bundle = new Bundle();
            bundle.putString("info", titleList.get(i));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        adapter = new TopPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        vp.setAdapter(adapter);
        // The strip is bound only once the pager already has its adapter and pages.
        tabStrip.setViewPager(vp);
    }


}
