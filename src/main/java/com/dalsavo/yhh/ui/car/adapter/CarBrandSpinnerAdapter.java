/*
 * Spinner adapter for car brand, series or model rows. The type given to the constructor picks
 * which CarBrandBean field each row shows.
 */
package com.dalsavo.yhh.ui.car.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalsavo.yhh.bean.car.CarBrandBean;

import java.util.List;

/**
 * @Description: 汽车品牌/车系/车型Spinner适配器
 */
public class CarBrandSpinnerAdapter extends TextSpinnerAdapter<CarBrandBean> {

    private int type;

    /**
     * @param type 1：品牌 2：车系 3：车型
     */
    public CarBrandSpinnerAdapter(Context context, List<CarBrandBean> items, int type) {
        super(context, items);
        this.type = type;
    }

    @Override
    protected String getItemText(CarBrandBean bean) {
        // A placeholder row that carries noData text shows that text whatever the type.
        if (!TextUtils.isEmpty(bean.getNoData())) { // 暂无数据
            return bean.getNoData();
        }
        switch (type) {
            case 1:
                // Brand rows prefer name and fall back to brandname; any type other than 1 or 2
                // shows carname.
                return TextUtils.isEmpty(bean.getName()) ? bean.getBrandname() : bean.getName();
            case 2:
                return bean.getSubSeriesName();
            default:
                return bean.getCarname();
        }
    }
}
