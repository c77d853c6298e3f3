/*
 * Fetches one level of the province, city and region hierarchy per call and passes the result to
 * an AddressView. getLocation posts a JSON request, optionally keyed by a parent regionId. Its
 * callback reports success with the level flag that call was made with, so overlapping requests
 * for different levels stay apart. release() sets a flag that later failure and success callbacks
 * check before they touch the view.
 */
package com.dalsavo.yhh.widget.bunny;

import android.text.TextUtils;

import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.car.CityLocationList;
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback;
import com.dalsavo.yhh.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressPresenter extends BasePresenter<AddressView>{
    private int requestFlag;
    public static final int Location_Province = 1;
    public static final int Location_City = Location_Province + 1;
    public static final int Location_Region = Location_City + 1;
    private boolean isRelease;
    public AddressPresenter(AddressView view) {
        super(view);
    }
    /**
     * Turns an id that arrived with a decimal part into a whole-number string: "310000.0" parses
     * to 310000.0 and returns "310000", and "12.9" truncates to "12". Null, empty or dot-free ids
     * come back unchanged. A dotted value that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    public String formatRegionId(String originRegionId) {
        if (!TextUtils.isEmpty(originRegionId) && originRegionId.contains("."))
            return  String.valueOf(Double.valueOf(originRegionId).intValue());
        return originRegionId;
    }
    public void getLocation(final int flag,String regionId) {
        Map<String,Object> map = new HashMap<>();
        // An empty regionId leaves the parameter out entirely, as the province-level calls do by
        // passing null.
        if (!TextUtils.isEmpty(regionId))
            map.put("regionId", regionId);
        requestFlag = flag;
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getCityLocationInfo", getRequestDTOHttpParams(map), new BunnyListCallback<CityLocationList>() {
            @Override
            public void onListSizeZero() {
                mView.onGetLocationFail(0,"data empty");
            }

            @Override
            protected void onFailWithCode(int statusCode, int errorCode, String error) {
                if (!isRelease) {
                    super.onFailWithCode(statusCode, errorCode, error);
                    mView.onGetLocationFail(errorCode, error);
                }
            }

            @Override
            public void onSuccessParsed(List<CityLocationList> dataList) {
                if (!isRelease) {
                    mView.onGetLocationSuccess(flag, dataList);
                    Logger.log("===", "flag:" + flag + ",requestFlag:" + requestFlag);
                }
            }
        });
    }
    public void release() {
        isRelease = true;
    }

}
