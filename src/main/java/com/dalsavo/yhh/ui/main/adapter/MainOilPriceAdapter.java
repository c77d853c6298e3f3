/*
 * Shows a flat list of strings in a grid, one cell per string, each in the single TextView of the
 * grid_main_oil layout. Cells are recycled: when a cell is first inflated its TextView is looked
 * up once and stored as the view's tag, and later calls with a recycled view read it back from the
 * tag instead of searching the layout again.
 */
package com.dalsavo.yhh.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavo.yhh.R;

import java.util.List;

/**
 * Description:主页面油价表格的Adapter（前三格为油号，其后为今日、昨日油价）
 */
public class MainOilPriceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept as the caller's list reference, so getCount, getItem and getView all read from the list
     * as it is at the time of the call.
     */
    private List<String> items;

    public MainOilPriceAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a cell only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView textView;
        if (view == null) {
            view = inflater.inflate(R.layout.grid_main_oil, parent, false);
            textView = (TextView) view.findViewById(R.id.text_grid_oil);
            view.setTag(textView);
        } else {
            textView = (TextView) view.getTag();
        }
        textView.setText(items.get(position));
        return view;
    }
}
