package com.dalsavo.yhh.ui.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavo.yhh.bean.car.CityLocationList;
import com.dalsavo.yhh.R;

import java.util.List;

/**
 * @Description: 省/市/区Spinner适配器
 */
public class LocationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CityLocationList> items;
    private int bgColor;
    private boolean hasBgColor;

    public LocationAdapter(Context context, List<CityLocationList> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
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
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        if (view == null) {
            view = inflater.inflate(R.layout.list_location, null);
            textView = (TextView) view.findViewById(R.id.text_location);
            view.setTag(textView);
        } else {
            textView = (TextView) view.getTag();
        }
        if (hasBgColor) {
            view.setBackgroundColor(bgColor);
        }
        textView.setText(items.get(i).getRegionName());
        return view;
    }
}
