/*
 * Base spinner adapter that shows each list item as one line of text. Subclasses supply only
 * getItemText, and getView inflates list_location once per row view and then reuses it.
 */
package com.dalsavo.yhh.ui.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavo.yhh.R;

import java.util.List;

/**
 * @Description: 每项一行文字（list_location）的Spinner适配器，CarBrandSpinnerAdapter 与 LocationAdapter 共用
 */
public abstract class TextSpinnerAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The list is held by reference, not copied, so changes to the caller's list show after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    private List<T> items;

    protected TextSpinnerAdapter(Context context, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * 条目显示的文字
     */
    protected abstract String getItemText(T item);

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
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        if (view == null) {
            view = inflater.inflate(R.layout.list_location, null);
            textView = (TextView) view.findViewById(R.id.text_location);
            // The TextView is cached in the view's tag so recycled rows skip findViewById.
            view.setTag(textView);
        } else {
            textView = (TextView) view.getTag();
        }
        textView.setText(getItemText(items.get(i)));
        return view;
    }
}
