/*
 * Shows the oil price grid tab. onCreate subscribes to login events on the event bus, creating the
 * presenter at the same time, and builds the adapter over oilList. onCreateView binds the views,
 * then either shows a bean from the "data" argument or calls presenter.loadOilPrice(), which
 * answers through showMainOilPrice or showError. fillPriceGrid writes the bean into oilList and
 * the adapter is then notified, so that list is shared state between the presenter call and the
 * grid. A bus event carrying loginSuccess=true forces a fresh network load, and the subscription
 * ends in onDestroy.
 */
package com.dalsavo.yhh.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.aramis.EventDispatcher;
import com.dalsavo.yhh.base.BaseFragment;
import com.dalsavo.yhh.bean.main.MainOilPriceBean;
import com.dalsavo.yhh.bunny.http.custom.LoadingDialog;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.main.adapter.MainOilPriceAdapter;
import com.dalsavo.yhh.ui.main.oilprice.MainPresenter;
import com.dalsavo.yhh.ui.main.oilprice.MainOilPriceView;
import com.dalsavo.yhh.ui.main.oilprice.OilPricePresenter;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Func1;

/**
 * 油价界面
 */

public class OilPriceFragment extends BaseFragment implements MainOilPriceView {
    private OilPricePresenter presenter;
    private MainPresenter mainPresenter;
    private MainOilPriceBean oilPrice;

    /**
     * Must stay the same instance given to the adapter in onCreate, because fillPriceGrid fills
     * this list and the grid only sees changes through it.
     */
    private List<String> oilList;
    private MainOilPriceAdapter adapter;
    private NoScrollGridView gridView;
    private ProgressBar loadingBar;
    private TextView errorText;
    private TextView hintText;
    private String oilMessage;
    private Subscription busSubscription;

    public OilPriceFragment() {
        Logger.log(TAG, "new OilPriceFragment");
    }

    /**
     * The presenter is created here as well, so onCreate has to call this before onCreateView
     * reaches loadData.
     */
    private void subscribeLoginEvent() {
        presenter = new OilPricePresenter(this);
        // The work happens inside map, and subscribe() has no consumer, so the value returned
        // there is discarded. Every Bundle posted on the bus passes through, but only one with
        // loginSuccess true triggers a reload, and passing null forces the network path.
        busSubscription = EventDispatcher.getInstance().toObservable(Bundle.class)
                .map(new Func1<Bundle, Object>() {
                    @Override
                    public Object call(Bundle bundle) {
                        if (bundle != null && bundle.getBoolean("loginSuccess", false)) {
                            Logger.log(TAG, "RxBus get:" + bundle.getBoolean("loginSuccess", false));
                            loadData(null); // 登录后刷新油价信息
                        }
                        return null;
                    }
                }).subscribe();
    }

    private void showOilPrice() {
        if (oilPrice != null) {
            presenter.fillPriceGrid(oilList, oilPrice);
            oilMessage = oilPrice.getOilShowMsg();
            // hintText is null until initViews binds it, for example when a bean arrives before
            // the view exists.
            if (hintText != null) {
                // A null or empty message clears the previous text instead of leaving it in place.
                hintText.setText(TextUtils.isEmpty(oilMessage) ? "" : oilMessage);
            }
            adapter.notifyDataSetChanged();
        } else {
            Logger.log(TAG, "mainOilPriceBean:null");
        }
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        // On the first onCreateView, oilPrice is still null here because loadData runs after
        // initViews. This block only takes effect when the view is recreated after a price was
        // loaded, and it writes through a local variable that shadows the hintText field.
        if (oilPrice != null && !TextUtils.isEmpty(oilPrice.getOilShowMsg())) {
            TextView hintText = (TextView) findView(R.id.text_mainoil_hint);
            hintText.setText(oilPrice.getOilShowMsg());
        }
        gridView = (NoScrollGridView) findView(R.id.grid_mainoil);
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
        loadingBar = (ProgressBar) findView(R.id.progress_loading);
        errorText = (TextView) findView(R.id.text_data_error);
        hintText = (TextView) findView(R.id.text_mainoil_hint);
    }

    /**
     * 加载数据（优先使用arguments中的数据，否则请求网络）
     *
     * @param bundle 携带油价数据的arguments，可为null
     */
    private void loadData(Bundle bundle) {
        // An argument bean is shown directly without a network call; a null bundle or a missing
        // "data" value asks the presenter instead.
        if (bundle != null && bundle.getSerializable("data") != null) {
            Logger.log(TAG, "从arguments获取");
            oilPrice = (MainOilPriceBean) bundle.getSerializable("data");
            showOilPrice();
        } else {
            Logger.log(TAG, "网络请求获取");
            presenter.loadOilPrice();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_main_oil, null);
        initViews();
        loadData(getArguments());
        return rootView;
    }

    @Override
    public void onNetError(int type, String msg) {
    }

    @Override
    public void showError(int code, String msg) {
        Logger.log(TAG, "油价出错" + " onGetDataFail===" + msg);
        // The message is also stored on the cached bean, if there is one.
        if (oilPrice != null) {
            oilPrice.setErrorMsg(msg);
        }
        // These views are bound in initViews, so this callback needs the view to have been
        // created.
        loadingBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(msg);
    }

    @Override
    public void showMainOilPrice(MainOilPriceBean bean) {
        Logger.log(TAG, "油价成功" + " onGetDataSuccess===" + bean.toString());
        errorText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        oilPrice = bean;
        // Clears any error message left on the bean by an earlier failure.
        bean.setErrorMsg("");
        showOilPrice();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeLoginEvent();
        oilList = new ArrayList<>();
        adapter = new MainOilPriceAdapter(context, oilList);
        // Assumes the host is a MainActivity; any other host would fail this cast.
        mainPresenter = (MainPresenter) ((MainActivity) getActivity()).getPresenter();
    }

    @Override
    public LoadingDialog getLoadingDialog() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An argument-supplied bean never passes through showMainOilPrice, so the spinner is
        // hidden here once price data is present.
        if (oilPrice != null && oilPrice.getOilPrice() != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so that login events no longer reach this fragment after it is
        // destroyed.
        busSubscription.unsubscribe();
    }
}
