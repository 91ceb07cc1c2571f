/*
 * Hosts the order tabs: a ViewPager paged by MyTabPagerAdapter through the activity's support
 * fragment manager, and a TabLayout that builds its tabs from that pager's page titles.
 */
package com.brinoria.kuaidi.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.adapter.MyTabPagerAdapter;

/**
 * 主界面：未签收 / 已签收 / 全部订单 三个标签页
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.vp_main);
        viewPager.setAdapter(new MyTabPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tab_main);
        tabLayout.setupWithViewPager(viewPager);
    }
}
