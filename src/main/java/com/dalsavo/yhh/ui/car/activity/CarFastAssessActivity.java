/*
 * Quick vehicle valuation form built from cascading spinners: province and city, brand, series and
 * model, registration year and month, plus a mileage field. Each spinner shares its backing list
 * with its adapter, and the presenter returns data through showLocations (province, city) and
 * showCarItems (brand, series, model), which refill those lists in place. Choosing a brand loads its series, the first series' styles then load automatically,
 * and choosing a series reloads the styles. Submit reads the selected positions back out of the
 * lists and hands the values to the presenter; the returned assessment id is stored before the
 * screen closes.
 */
package com.dalsavo.yhh.ui.car.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.car.CarBrandBean;
import com.dalsavo.yhh.bean.car.CityLocationList;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.car.adapter.CarBrandSpinnerAdapter;
import com.dalsavo.yhh.ui.car.adapter.LocationAdapter;
import com.dalsavo.yhh.ui.car.adapter.YearSpinnerAdapter;
import com.dalsavo.yhh.ui.car.assess.CarAssessPresenter;
import com.dalsavo.yhh.ui.car.assess.CarAssessView;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 快速评估
 */
public class CarFastAssessActivity extends BaseActivity implements CarAssessView {
    private LocationAdapter provinceAdapter;
    private LocationAdapter cityAdapter;
    /**
     * Backing lists for the LocationAdapter instances, indexed by the spinners' selected positions
     * on submit.
     */
    private List<CityLocationList> provinces, cities;
    /**
     * Created with type numbers 1, 2 and 3, the same values showCarItems receives as reqtype.
     */
    private CarBrandSpinnerAdapter brandAdapter, seriesAdapter, modelAdapter;
    private List<CarBrandBean> brands, series, models;
    /**
     * Submit reads their values through getItemWithoutSuffix rather than taking the displayed
     * item.
     */
    private YearSpinnerAdapter yearAdapter, monthAdapter;
    private CarAssessPresenter presenter;
    private Spinner provinceSpinner, citySpinner, brandSpinner, seriesSpinner, modelSpinner,
            yearSpinner, monthSpinner;
    private EditText mileageEdit;
    private TextView submitText;

    /**
     * Provinces and brands start the cascade; cities, series and models are requested later from
     * the selection listeners and from showCarItems.
     */
    private void loadInitialData(){
        presenter.loadProvinces();
        presenter.loadCarBrands();
    }

    private void bindListeners(){
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value falls back to an empty string when its list is empty (not loaded),
                // which the presenter's form check then reports.
                String provinceId = provinces.size() > 0 ? presenter.formatRegionId(provinces.get(provinceSpinner
                        .getSelectedItemPosition()).getRegionId()) : "";
                String cityId = cities.size() > 0 ? presenter.formatRegionId(cities.get(citySpinner
                        .getSelectedItemPosition()).getRegionId()) : "";
                String brand = brands.size() > 0 ? brands.get(brandSpinner.getSelectedItemPosition()).getId() : "";
                String seriesName = series.size() > 0 ?
                        series.get(seriesSpinner.getSelectedItemPosition()).getCarname() : "";
                String model = models.size() > 0 ?
                        models.get(modelSpinner.getSelectedItemPosition()).getCarname() : "";
                String year = yearAdapter.getItemWithoutSuffix(yearSpinner.getSelectedItemPosition());
                String month = monthAdapter.getItemWithoutSuffix(monthSpinner.getSelectedItemPosition());
                // Mileage is sent as raw text, with no parsing here.
                String mileage = mileageEdit.getText().toString();
                presenter.submitAssessment(provinceId, cityId, brand, seriesName, model, year, month, mileage);
            }
        });
        // Selecting a province asks the presenter to reload the cities.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityLocationList province = provinces.get(position);
                presenter.loadCities(presenter.formatRegionId(province.getRegionId()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A brand selection loads its series. The series result in showCarItems then loads styles
        // for the first series, so the model spinner fills without a second tap.
        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(TAG, "品牌选择：" + position);
                CarBrandBean brand = brands.get(position);
                presenter.loadSubSeries(brand.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Picking a series reloads the models using that series' brand id and sub-series name.
        seriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(TAG, "车系选择：" + position);
                CarBrandBean selectedSeries = series.get(position);
                presenter.loadCarStyles(selectedSeries.getBrandid(), selectedSeries.getSubSeriesName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initViews(){
        // Width is MATCH_PARENT and the height is 50dp; the same params object is applied to
        // all four rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(this, 50.0));
        View location = findViewById(R.id.layout_carinfo_spinner);
        location.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_main_gray));
        location.setLayoutParams(params);
        provinceSpinner = (Spinner) location.findViewById(R.id.spinner_item_1);
        citySpinner = (Spinner) location.findViewById(R.id.spinner_item_2);
        // Opaque white sets each spinner apart from its gray row background.
        provinceSpinner.setBackgroundColor(Color.WHITE);
        citySpinner.setBackgroundColor(Color.WHITE);

        // The rows reuse the same spinner and label ids, so each lookup is made inside that row's
        // view rather than on the activity.
        View brand = findViewById(R.id.layout_carinfo_spinner2);
        brand.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_main_gray));
        brand.setLayoutParams(params);
        ((TextView)brand.findViewById(R.id.text_carinfo_datename))
                .setText("汽车车型：");
        brandSpinner = (Spinner) brand.findViewById(R.id.spinner_item_1);
        seriesSpinner = (Spinner) brand.findViewById(R.id.spinner_item_2);
        modelSpinner=(Spinner) brand.findViewById(R.id.spinner_item_3);
        brandSpinner.setBackgroundColor(Color.WHITE);
        seriesSpinner.setBackgroundColor(Color.WHITE);
        modelSpinner.setBackgroundColor(Color.WHITE);

        View date = findViewById(R.id.layout_carinfo_spinner3);
        date.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_main_gray));
        date.setLayoutParams(params);
        ((TextView)date.findViewById(R.id.text_carinfo_datename))
                .setText("上牌时间：");
        yearSpinner = (Spinner) date.findViewById(R.id.spinner_item_1);
        monthSpinner = (Spinner) date.findViewById(R.id.spinner_item_2);
        yearSpinner.setBackgroundColor(Color.WHITE);
        monthSpinner.setBackgroundColor(Color.WHITE);

        View mileage = findViewById(R.id.layout_carinfo_item3);
        mileage.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_main_gray));
        mileage.setLayoutParams(params);
        mileageEdit = (EditText) mileage.findViewById(R.id.edit_carinfo_mileage);
        mileageEdit.setBackgroundColor(Color.WHITE);

        provinceSpinner.setAdapter(provinceAdapter);
        citySpinner.setAdapter(cityAdapter);
        brandSpinner.setAdapter(brandAdapter);
        seriesSpinner.setAdapter(seriesAdapter);
        modelSpinner.setAdapter(modelAdapter);
        yearSpinner.setAdapter(yearAdapter);
        monthSpinner.setAdapter(monthAdapter);

        // The submit button shows the shared save label, and setToolbarTitle names the screen.
        submitText = (TextView) findViewById(R.id.text_submit);
        submitText.setText(getResources().getString(R.string.btn_save));
        setToolbarTitle("快速评估");
    }

    /**
     * Creates the presenter and one empty list per spinner. Each adapter keeps a reference to its
     * list, which showLocations or showCarItems later refills.
     */
    private void initAdapters(){
        presenter = new CarAssessPresenter(this);

        provinces = new ArrayList<>();
        provinceAdapter = new LocationAdapter(CarFastAssessActivity.this, provinces);

        cities = new ArrayList<>();
        cityAdapter = new LocationAdapter(CarFastAssessActivity.this, cities);

        brands = new ArrayList<>();
        brandAdapter = new CarBrandSpinnerAdapter(this, brands, 1);

        series = new ArrayList<>();
        seriesAdapter = new CarBrandSpinnerAdapter(this, series, 2);

        models = new ArrayList<>();
        modelAdapter = new CarBrandSpinnerAdapter(this, models, 3);

        yearAdapter = new YearSpinnerAdapter(this, 1);
        monthAdapter = new YearSpinnerAdapter(this, 2);
    }

    @Override
    public void showCarItems(int reqtype, @NotNull List<? extends CarBrandBean> items) {
        // The lists are cleared and refilled rather than replaced, because the adapters hold these
        // same list objects; notifyDataSetChanged then redraws the spinner. A reqtype other than 1
        // to 3 is ignored.
        switch (reqtype) {
            case 1:
                brands.clear();
                brands.addAll(items);
                brandAdapter.notifyDataSetChanged();
                break;
            case 2:
                series.clear();
                series.addAll(items);
                seriesAdapter.notifyDataSetChanged();
                // An empty series result makes no styles request, so the model list keeps its
                // previous contents.
                if (series.size() > 0) {
                    presenter.loadCarStyles(series.get(0).getBrandid(), series.get(0).getSubSeriesName());
                }
                break;
            case 3:
                models.clear();
                models.addAll(items);
                modelAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void showLocations(int locationType, @NotNull List<CityLocationList> locations) {
        // Same in-place refill as showCarItems: 1 provinces, 2 cities.
        List<CityLocationList> target = locationType == 1 ? provinces : cities;
        target.clear();
        target.addAll(locations);
        (locationType == 1 ? provinceAdapter : cityAdapter).notifyDataSetChanged();
    }

    @Override
    public void showError(int code, String msg) {
        ToastUtils.show(this, "获取地址失败");
    }

    @Override
    public void showSaveResult(@NonNull String fastAssessId) {
        // The returned assessment id is stored through saveFastCarId before the toast is shown and
        // the screen finishes.
        AppPrefs.instance.saveFastCarId(fastAssessId);
        ToastUtils.show(this, "保存成功");
        finish();
    }

    @Override
    public void showMessage(int code, String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * initAdapters must come before initViews, which attaches the adapters, and before
     * bindListeners, which uses the lists and the presenter. Loading comes last so results arrive
     * into adapters already attached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);
        setContentView(R.layout.activity_car_fastassess);
        initAdapters();
        initViews();
        bindListeners();
        loadInitialData();
    }
}
