/*
 * Callback contract through which AddressPresenter reports each location-level fetch: success with
 * its level flag, or failure.
 */
package com.dalsavo.yhh.widget.bunny;

import com.dalsavo.yhh.base.BaseView;
import com.dalsavo.yhh.bean.car.CityLocationList;

import java.util.List;

public interface AddressView extends BaseView {
    public void onGetLocationFail(int errorCode,String error);
    public void onGetLocationSuccess(int flag,List<CityLocationList> dataList);//flag = 1:获取省，flag = 2:通过regionId获取获取市的列表
}
