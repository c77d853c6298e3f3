/*
 * Wraps a FragmentPagerAdapter and stretches a short page list so that it can loop. One page is
 * reported as 4, two or three pages as twice their number, and any other count unchanged. getItem
 * asks the wrapped adapter for position modulo its real count. setAdapter must be called before
 * the pager asks for the count or items.
 */
package com.dalsavo.yhh.widget.infinity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 页数太少时无法无限循环（同一页不能同时出现在左右两侧），把1页扩成4页、2~3页扩成两倍，
 * 每个位置的Fragment由被包装的Adapter按真实位置创建
 */
public class MinFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentPagerAdapter adapter;

    public MinFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // Reads the wrapped adapter, so setAdapter has to have been called first.
        int realCount = adapter.getCount();
        if (realCount == 1) {
            return 4;
        } else if (realCount == 2 || realCount == 3) {
            return realCount * 2;
        }
        return realCount;
    }

    @Override
    public Fragment getItem(int position) {
        // E.g. with 2 real pages reported as 4, position 3 creates real page 1.
        return adapter.getItem(position % adapter.getCount());
    }
}
