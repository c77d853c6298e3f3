/*
 * Contract through which the main-screen oil price loading reports either an error or the loaded
 * price bean.
 */
package com.dalsavo.yhh.ui.main.oilprice;

import com.dalsavo.yhh.base.BaseView;
import com.dalsavo.yhh.bean.main.MainOilPriceBean;

public interface MainOilPriceView extends BaseView {
    void showError(int what, String error);

    void showMainOilPrice(MainOilPriceBean mainOilPriceBean);
}
