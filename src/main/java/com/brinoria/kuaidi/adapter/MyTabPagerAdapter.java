/*
 * Supplies three tabs to a ViewPager, each page a HistoryFragment built from its tab index, with
 * the tab titles taken from the same array.
 */
package com.brinoria.kuaidi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinoria.kuaidi.ui.fragment.HistoryFragment;

/**
 * FragmentPagerAdapter，从名字就可以看出来，这是一个Fragment的PagerAdapter。
 * view版本的PagerAdapter需要维护好view对象的存储和销毁，而这个Fragment版本的则不需要操心。
 * 它只需要依次getItem()，即可获得所有的Fragment。
 */
public class MyTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array length sets the page count, so each added title adds a page whose index is passed
     * to HistoryFragment.newInstance.
     */
    private String[] titles = new String[]{"未签收", "已签收", "全部订单"};

    public MyTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return HistoryFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
