/*
 * Supplies a spinner with labels that each end in one suffix character: ten consecutive years
 * ending with the current one for mode 1, twelve months for mode 2, and nothing for any other
 * mode. getView inflates a row only when no recycled view is given, keeping a ViewHolder in the
 * view's tag for reuse. getItemWithoutSuffix gives a label minus its suffix.
 */
package com.dalsavo.yhh.ui.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsavo.yhh.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: 定制年月的Spinner适配器
 */
public class YearSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> items;
    private int mode;

    /**
     * @param mode 1：年 2：月
     */
    public YearSpinnerAdapter(Context context, int mode) {
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        switch (mode) {
            case 1:
                int year = Calendar.getInstance().get(Calendar.YEAR);
                for (int i = 0; i < 10; i++) {
                    // Inserting each earlier year at the front keeps the list ascending: for
                    // current year Y it ends as Y-9 through Y, with Y last.
                    items.add(0, (year - i) + "年");
                }
                break;
            case 2:
                for (int i = 1; i < 13; i++) {
                    items.add(i + "月");
                }
                break;
            default:
                break;
        }
    }

    public String getItemWithoutSuffix(int index) {
        String s = "";
        // An index at or past the end yields an empty string, while a negative index reaches
        // items.get and throws; otherwise the final suffix character is cut off.
        if (index < items.size()) {
            s = items.get(index);
            s = s.substring(0, s.length() - 1);
        }
        return s;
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
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_location, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text_location.setText(items.get(i));
        return view;
    }

    class ViewHolder {
        @BindView(R.id.text_location)
        TextView text_location;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
