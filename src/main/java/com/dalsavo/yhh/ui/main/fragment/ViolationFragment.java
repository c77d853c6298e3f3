/*
 * Shows the violation tab. onCreate creates the presenter and takes any cached violation bean from
 * the "data" argument. onCreateView inflates the layout, shows the placeholder and asks the
 * presenter for the user's cars. The presenter answers through showNoCars or showCarInfo, and
 * violations are requested only when a car is bound and no violation bean is held yet. While the
 * fragment is resumed, a bus subscription refetches the cars after a login event. It is
 * unsubscribed in onPause, and onDestroy calls presenter.dispatchView().
 */
package com.dalsavo.yhh.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.aramis.EventDispatcher;
import com.dalsavo.yhh.base.BaseFragment;
import com.dalsavo.yhh.bean.car.CarInfoBean;
import com.dalsavo.yhh.bean.main.MainViolationBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.bunny.http.custom.LoadingDialog;
import com.dalsavo.yhh.ui.main.oilprice.ViolationPresenter;
import com.dalsavo.yhh.ui.main.oilprice.ViolationView;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.utils.ToastUtils;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;
import rx.functions.Func1;

/**
 * 违章查询界面
 */
public class ViolationFragment extends BaseFragment implements ViolationView {

    private ViolationPresenter presenter;
    private MainViolationBean violationBean;
    private TextView plateText;
    /**
     * Assigned in onResume and unsubscribed in onPause, so onPause depends on onResume having run
     * first.
     */
    private Subscription busSubscription;

    public ViolationFragment() {

    }

    private void requestData() {
        presenter.loadViolations();
    }

    private void createPresenter() {
        presenter = new ViolationPresenter(this);
    }

    private void fetchViolations() {
        // The result comes back through showNoCars or showCarInfo.
        presenter.loadCarsInfo();
    }

    /**
     * 绑定设置监听
     */
    private void bindListeners() {
        rootView.findViewById(R.id.view_maintab_noinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context, "敬请期待");
            }
        });
        // plateText must already be bound here, which holds because initViews runs before
        // bindListeners.
        showInfo(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_main_illgal, null);
        initViews();
        bindListeners();
        fetchViolations();
        return rootView;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        plateText = (TextView) findView(R.id.text_mainillegal_license);
        if (AppPrefs.instance.isLoggedIn() && AppPrefs.instance.isAddCar()) {

        }
    }

    private void showInfo(boolean hasInfo) {
        findView(R.id.view_maintab_noinfo).setVisibility(hasInfo ? View.GONE : View.VISIBLE);
        findView(R.id.view_maintab_info).setVisibility(hasInfo ? View.VISIBLE : View.GONE);
        // The plate number is shown and hidden together with the info container.
        plateText.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
    }


    /**
     * 数据获取
     *
     * @param bundle 携带违章数据的arguments，可为null
     */
    private void loadData(Bundle bundle) {
        // Only a non-null "data" value sets the bean; otherwise the existing field is left
        // unchanged, even when it is called with null after login.
        if (bundle != null && bundle.getSerializable("data") != null) {
            Logger.log(TAG, "从arguments获取");
            violationBean = (MainViolationBean) bundle.getSerializable("data");
        } else {
            Logger.log(TAG, "网络请求获取");
        }
    }

    @Override
    public void showNoCars() { // 未绑定车辆
        Logger.log(TAG, "未绑定车辆");
        showInfo(false);
    }

    @Override
    public void showCarInfo(@NotNull CarInfoBean bean) { // 绑定了车辆
        Logger.log(TAG, "绑定了车辆");
        // Because loadData(null) never clears violationBean, once a bean is held (for example from
        // arguments) this check keeps skipping the violation request.
        if (violationBean == null) { // 从未获取过
            requestData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The presenter must exist before onCreateView calls fetchViolations.
       this.createPresenter();
        this.loadData(this.getArguments());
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
        // A new subscription is made on each resume and ended in onPause, so login events only
        // trigger a refetch while the fragment is resumed. Bundles without loginSuccess=true are
        // only logged.
        busSubscription = EventDispatcher.getInstance().toObservable(Bundle.class)
                .map(new Func1<Bundle, Object>() {
                    @Override
                    public Object call(Bundle bundle) {
                        if (bundle != null && bundle.getBoolean("loginSuccess", false)) {
                            Logger.log(TAG, "RxBus get:" + bundle.getBoolean("loginSuccess", false));
                            loadData(null);
                            fetchViolations(); // 登录后重新获取车辆与违章
                        } else {
                            Logger.log(TAG, "RxBus get: bundle null");
                        }
                        return bundle;
                    }
                }).subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        busSubscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called once the fragment is destroyed.
        presenter.dispatchView();
    }

}
