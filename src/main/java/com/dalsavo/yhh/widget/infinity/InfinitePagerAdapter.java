/*
 * Wraps a PagerAdapter so that a ViewPager can scroll without end. It reports Integer.MAX_VALUE
 * pages whenever the wrapped adapter has any. Each position passed to instantiateItem, destroyItem
 * or setPrimaryItem is reduced modulo the real count first. All other calls go straight to the
 * wrapped adapter.
 */
package com.dalsavo.yhh.widget.infinity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环的PagerAdapter：页数为Integer.MAX_VALUE，每个位置按真实页数取余后交给被包装的Adapter
 */
public class InfinitePagerAdapter extends PagerAdapter {
    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // Reports no pages when the wrapped adapter is empty, so the ViewPager never asks for an
        // item and the modulo below never divides by zero.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * 被包装Adapter的真实页数
     */
    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // E.g. with 3 real pages, position 301 maps to real page 1.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position % getRealCount(), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The objects checked here are the ones created by the wrapped adapter, so it decides the
        // match.
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
