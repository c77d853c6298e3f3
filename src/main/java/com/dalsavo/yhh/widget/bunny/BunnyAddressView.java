/*
 * Compound address picker with three cascading spinners for province, city and region, plus a
 * free-text detail field, filled from AddressPresenter. Picking an item in one spinner fetches the
 * next level by that item's regionId. onGetLocationSuccess routes each result by its level flag
 * into the list shared with that spinner's adapter. Names stored by setSelectData stay pending
 * until a loaded list contains a matching regionName; the match is selected and cleared, and the
 * resulting selection event fetches the next level, so a saved address is restored one level at a
 * time.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.bean.car.CityLocationList;
import com.dalsavo.yhh.bunny.http.custom.LoadingDialog;
import com.dalsavo.yhh.ui.car.adapter.LocationAdapter;

import java.util.ArrayList;
import java.util.List;

public class BunnyAddressView extends FrameLayout implements AddressView {
    private AddressPresenter presenter;
    private Spinner spinner_item_1, spinner_item_2, spinner_item_3;//省，市，区/县,乡镇没做
    private EditText edit_addr_detail;
    /**
     * Each list is the same instance its adapter was built with, so it is refilled in place with
     * clear and addAll rather than replaced.
     */
    private List<CityLocationList> provinceDataList, cityDataList, regionDataList;//省，市，区/县,乡镇没做
    private LocationAdapter provinceAdapter, cityAdapter, regionAdapter;
    private int inputNameBgColor, spinnerBgColor;
    private String inputName;
    /**
     * Names waiting to be selected once their level loads; null or empty means nothing is pending
     * for that level.
     */
    private String selectedProvince,selectedCity,selectedRegion;
    /**
     * When true, no provinces load at construction; the first load then happens only through
     * setSelectData.
     */
    private boolean selectedMode = false;

    public BunnyAddressView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BunnyAddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BunnyAddressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private TextView text_carinfo_datename;

    /**
     * Order matters: initType must run first because initControl builds the adapters with
     * spinnerBgColor, and the adapters must exist before they are attached to the spinners.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        initType(context, attrs, defStyleAttr);
        initControl();
        // Inflated without a parent, so the layout's root layout_ attributes are not applied;
        // addView below attaches it with FrameLayout's defaults.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.layout_addr_spinner, null);
        text_carinfo_datename = (TextView) parent.findViewById(R.id.text_carinfo_datename);
        if (!TextUtils.isEmpty(inputName))
            text_carinfo_datename.setText(inputName);
        spinner_item_1 = (Spinner) parent.findViewById(R.id.spinner_item_1);
        spinner_item_2 = (Spinner) parent.findViewById(R.id.spinner_item_2);
        spinner_item_3 = (Spinner) parent.findViewById(R.id.spinner_item_3);
        spinner_item_1.setAdapter(provinceAdapter);
        spinner_item_2.setAdapter(cityAdapter);
        spinner_item_3.setAdapter(regionAdapter);
        spinner_item_1.setBackgroundColor(spinnerBgColor);
        spinner_item_2.setBackgroundColor(spinnerBgColor);
        spinner_item_3.setBackgroundColor(spinnerBgColor);
        edit_addr_detail = (EditText) parent.findViewById(R.id.edit_addr_detail);
        edit_addr_detail.setBackgroundColor(spinnerBgColor);
        setListener();
        addView(parent);
        if (!selectedMode) {
            //省
            presenter.getLocation(AddressPresenter.Location_Province, null);
        }
    }

    private void initControl() {
        presenter = new AddressPresenter(this);
        provinceDataList = new ArrayList<>();
        provinceAdapter = new LocationAdapter(getContext(), provinceDataList, spinnerBgColor);
        cityDataList = new ArrayList<>();
        cityAdapter = new LocationAdapter(getContext(), cityDataList, spinnerBgColor);
        regionDataList = new ArrayList<>();
        regionAdapter = new LocationAdapter(getContext(), regionDataList, spinnerBgColor);
    }

    private void initType(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both colors default to bg_main_gray and selectedMode to false; the TypedArray is
        // recycled once the values are copied out.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BunnyAddressView, defStyleAttr, 0);
        inputNameBgColor = typedArray.getColor(R.styleable.BunnyAddressView_inputNameBgColor, ContextCompat.getColor(context, R.color.bg_main_gray));
        spinnerBgColor = typedArray.getColor(R.styleable.BunnyAddressView_spinnerBgColor, ContextCompat.getColor(context, R.color.bg_main_gray));
        selectedMode = typedArray.getBoolean(R.styleable.BunnyAddressView_selectedMode, false);
        inputName = typedArray.getString(R.styleable.BunnyAddressView_inputName);
        typedArray.recycle();
    }

    private void setListener() {
        // A province selection, including one made through setSelection while restoring, fetches
        // that province's cities.
        spinner_item_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityLocationList locationList = provinceDataList.get(position);
                presenter.getLocation(AddressPresenter.Location_City,presenter.formatRegionId(locationList.getRegionId()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A city selection fetches its regions; the region spinner gets no listener because region
        // is the last level.
        spinner_item_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityLocationList locationList = cityDataList.get(position);
                  presenter.getLocation(AddressPresenter.Location_Region,presenter.formatRegionId(locationList.getRegionId()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public LoadingDialog getLoadingDialog() {
        // Returns null; this view supplies no loading dialog.
        return null;
    }

    @Override
    public void onGetLocationSuccess(int flag, List<CityLocationList> dataList) {
        switch (flag) {
            case AddressPresenter.Location_Province:
                provinceDataList.clear();
                provinceDataList.addAll(dataList);
                provinceAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(selectedProvince)) {
                    int currentPos = -1;
                    for (int i = 0; i < provinceDataList.size(); i++) {
                        if (selectedProvince.equals(provinceDataList.get(i).getRegionName())) {
                            currentPos = i;
                            break;
                        }
                    }
                    // setSelection triggers the province listener, which fetches the matching
                    // cities.
                    if (currentPos >= 0) {
                        spinner_item_1.setSelection(currentPos);
                        selectedProvince = null;
                    }
                }
                break;
            case AddressPresenter.Location_City:
                cityDataList.clear();
                cityDataList.addAll(dataList);
                cityAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(selectedCity)) {
                    int currentPos = -1;
                    for (int i = 0; i < cityDataList.size(); i++) {
                        if (selectedCity.equals(cityDataList.get(i).getRegionName())) {
                            currentPos = i;
                            break;
                        }
                    }
                    if (currentPos >= 0) {
                        spinner_item_2.setSelection(currentPos);
                        selectedCity = null;
                    }
                } else if (cityDataList.size() > 0) {
                    // With no pending city, regions are fetched directly for the city the spinner
                    // shows now, without waiting for a selection event. The position is clamped
                    // into the new list: a stale position 5 with 3 cities gives min(5, 2) = 2, and
                    // -1 with nothing selected gives max(0, -1) = 0.
                    int shown = Math.max(0, Math.min(spinner_item_2.getSelectedItemPosition(), cityDataList.size() - 1));
                    presenter.getLocation(AddressPresenter.Location_Region,presenter.formatRegionId(cityDataList.get(shown).getRegionId()));
                }
                break;
            case AddressPresenter.Location_Region:
                regionDataList.clear();
                regionDataList.addAll(dataList);
                regionAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(selectedRegion)) {
                    int currentPos = -1;
                    for (int i = 0; i < regionDataList.size(); i++) {
                        if (selectedRegion.equals(regionDataList.get(i).getRegionName())) {
                            currentPos = i;
                            break;
                        }
                    }
                    // Region is the last level, so a match here ends the restore.
                    if (currentPos >= 0) {
                        spinner_item_3.setSelection(currentPos);
                        selectedRegion = null;
                    }
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onGetLocationFail(int errorCode, String error) {

    }

    @Override
    public void onNetError(int type, String desc) {

    }

    public void release() {
    }

    /**
     * Each getter returns the item under its spinner's current position, or null while that
     * level's list is empty.
     */
    public CityLocationList getProvince() {
        return provinceDataList.size() > 0 ? provinceDataList.get(spinner_item_1.getSelectedItemPosition()) : null;
    }

    public CityLocationList getCity() {
        return cityDataList.size() > 0 ? cityDataList.get(spinner_item_2.getSelectedItemPosition()) : null;
    }

    public CityLocationList getRegion() {
        return regionDataList.size() > 0 ? regionDataList.get(spinner_item_3.getSelectedItemPosition()) : null;
    }

    /**
     * Returns whatever is typed, possibly an empty string.
     */
    public String getDetailAddr() {
        return edit_addr_detail.getText().toString();
    }

    /**
     * Restores a saved address by storing the three names as pending and restarting the cascade
     * from provinces, so each name is applied when its level's list arrives. detailAddr is written
     * only when non-empty; otherwise the existing text is kept.
     */
    public void setSelectData(@org.jetbrains.annotations.Nullable String province, @org.jetbrains.annotations.Nullable String city, @org.jetbrains.annotations.Nullable String region, @org.jetbrains.annotations.Nullable String detailAddr) {
        selectedProvince = province;
        selectedCity = city;
        selectedRegion = region;
        presenter.getLocation(AddressPresenter.Location_Province, null);
        if (!TextUtils.isEmpty(detailAddr))
            edit_addr_detail.setText(detailAddr);
    }
}
