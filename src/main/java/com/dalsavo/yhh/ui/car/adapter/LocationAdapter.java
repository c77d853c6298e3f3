/*
 * Spinner adapter that shows each region's name and can paint every row view with a fixed
 * background colour.
 */
package com.dalsavo.yhh.ui.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavo.yhh.bean.car.CityLocationList;

import java.util.List;

/**
 * @Description: 省/市/区Spinner适配器
 */
public class LocationAdapter extends TextSpinnerAdapter<CityLocationList> {

    private int bgColor;
    /**
     * This separate flag is needed because any int, including 0, is a valid colour, so bgColor
     * alone cannot mark "not set".
     */
    private boolean hasBgColor;

    public LocationAdapter(Context context, List<CityLocationList> items) {
        super(context, items);
    }

    /**
     * @param bgColor 条目背景色
     */
    public LocationAdapter(Context context, List<CityLocationList> items, int bgColor) {
        this(context, items);
        this.bgColor = bgColor;
        this.hasBgColor = true;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = super.getView(i, view, viewGroup);
        if (hasBgColor) {
            // Applied on every call because getView receives recycled views; without the flag, the
            // layout's own background is left as it is.
            view.setBackgroundColor(bgColor);
        }
        return view;
    }

    @Override
    protected String getItemText(CityLocationList item) {
        return item.getRegionName();
    }
}
