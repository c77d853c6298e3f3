/*
 * Shows each element of a plain list as one line of text. A row layout is inflated only when no
 * recycled view is given, and its TextView is cached in a ViewHolder stored as the view's tag. The
 * count follows the list's size, so callers must call notifyDataSetChanged after changing the
 * list.
 */
package com.dalsavo.yhh.sensetime.motionliveness.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavo.yhh.R;

import java.util.List;

public class TextListAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private ViewHolder holder;

    public TextListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and gets a holder attached; a recycled row reuses the holder
        // from its tag, which avoids repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter, null);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text comes from each element's toString, so the items need not be strings.
        holder.text.setText(items.get(position).toString());
        return convertView;
    }

    static class ViewHolder{
        public TextView text;
    }
}
