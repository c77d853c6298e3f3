package com.dalsavo.yhh.ui.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.bean.car.CarBrandBean;

import java.util.List;

/**
 * @Description: 汽车品牌/车系/车型Spinner适配器
 */
public class CarBrandSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CarBrandBean> items;
    private int type;

    /**
     * @param type 1：品牌 2：车系 3：车型
     */
    public CarBrandSpinnerAdapter(Context context, List<CarBrandBean> items, int type) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.type = type;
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
        textView.setText(getItemText(items.get(i)));
        return view;
    }

    private String getItemText(CarBrandBean bean) {
        if (!TextUtils.isEmpty(bean.getNoData())) { // 暂无数据
            return bean.getNoData();
        }
        switch (type) {
            case 1:
                return TextUtils.isEmpty(bean.getName()) ? bean.getBrandname() : bean.getName();
            case 2:
                return bean.getSubSeriesName();
            default:
                return bean.getCarname();
        }
    }
}
