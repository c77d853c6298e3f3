/*
 * A ViewPager that, when given an InfinitePagerAdapter, starts at a multiple of the real page
 * count. Page 0 is then shown with many pages available on both sides.
 */
package com.dalsavo.yhh.widget.infinity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 配合{@link InfinitePagerAdapter}使用的ViewPager：设置Adapter后停在中间位置，左右都能一直滑动
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The adapter must be set before setCurrentItem, or the jump has no pages to move to.
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            // 真实页数的100倍处与第0页对应
            setCurrentItem(((InfinitePagerAdapter) adapter).getRealCount() * 100, false);
        }
    }
}
