/*
 * Shows the car assessment tab of the main pager. onCreate builds the presenter and takes a cached
 * bean from the "data" argument. onCreateView then inflates the layout, sets up the placeholder
 * and the pillar chart, and starts in the no-info state. Each onResume asks the presenter for an
 * assessment while a fast-car id is stored in AppPrefs. Both tappable areas only show a "coming
 * soon" toast.
 */
package com.dalsavo.yhh.ui.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseFragment;
import com.dalsavo.yhh.bean.main.MainCarAssessBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.bunny.http.custom.LoadingDialog;
import com.dalsavo.yhh.ui.main.oilprice.CarAssessPresenter;
import com.dalsavo.yhh.ui.main.oilprice.MainCarAssessView;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.KotlinPillarView;

/**
 * 车评详情界面
 */

public class CarAssessFragment extends BaseFragment implements MainCarAssessView {

    /**
     * Set from the "data" argument in onCreate, and null when the fragment was created without a
     * bean.
     */
    private MainCarAssessBean carAssessBean;
    private CarAssessPresenter presenter;
    private KotlinPillarView pillarView;

    public CarAssessFragment() {

    }

    /**
     * Must run before onResume uses the presenter, which is why onCreate calls it first.
     */
    private void createPresenter() {
        presenter = new CarAssessPresenter(this);
    }


    /**
     * 初始化界面元素
     */
    private void initViews() {
        // Relies on rootView already being inflated, which onCreateView does before calling
        // initViews.
        TextView tvNoinfo = (TextView) rootView.findViewById(R.id.text_main_noinfo);
        tvNoinfo.setText(requireActivity().getString(R.string.hint_main_tab_car));
        tvNoinfo.setTextColor(Color.parseColor("#9d8cff"));
        ImageView imgNoinfo = (ImageView) rootView.findViewById(R.id.image_main_noinfo);
        imgNoinfo.setImageResource(R.mipmap.ico_main_add_car);
        pillarView = (KotlinPillarView) findView(R.id.pillarView);
        pillarView.setPillarRect(true);
        // The fragment starts in the placeholder state, with the info container hidden.
        showInfo(false);
    }

    private void bindListeners() {
        rootView.findViewById(R.id.view_maintab_noinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context, "敬请期待");
            }
        });
        rootView.findViewById(R.id.image_maincar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context, "敬请期待");
            }
        });
    }

    /**
     * The two containers are mutually exclusive: true shows the info view and hides the
     * placeholder, and false does the reverse.
     */
    private void showInfo(boolean hasInfo) {
        findView(R.id.view_maintab_noinfo).setVisibility(hasInfo ? View.GONE : View.VISIBLE);
        findView(R.id.view_maintab_info).setVisibility(hasInfo ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's params are not resolved against the
        // pager container.
        rootView = inflater.inflate(R.layout.frg_main_car, null);
        initViews();
        bindListeners();
        return rootView;
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        if (carAssessBean != null) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPresenter();
        Bundle bundle = getArguments();
        // The bean is taken only when the "data" key holds a value, as MainPagerAdapter sets it.
        // Otherwise carAssessBean stays null.
        if (bundle != null && bundle.getSerializable("data") != null) {
            Logger.log(TAG, "从arguments获取");
            carAssessBean = (MainCarAssessBean) bundle.getSerializable("data");
            bindData();
        } else {
            Logger.log(TAG, "网络请求获取");
        }
    }

    @Override
    public void onNetError(int type, String msg) {

    }

    @Override
    public LoadingDialog getLoadingDialog() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the assessment is requested again each time the tab resumes.
        // TextUtils.isEmpty treats both null and "" as no car, and in that case the request is
        // skipped.
        Logger.log(TAG, "FastCarId:" + AppPrefs.instance.getFastCarId());
        if (!TextUtils.isEmpty(AppPrefs.instance.getFastCarId())) {
            // 如果快速找车不为空,则请求车评接口
            presenter.loadAssessment(AppPrefs.instance.getFastCarId());
        }
    }
}
