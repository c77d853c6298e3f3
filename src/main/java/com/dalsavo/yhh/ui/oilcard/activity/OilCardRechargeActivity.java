/*
 * A recharge screen that sets the status bar background and the layout and creates a presenter. No
 * views are looked up and no listeners are attached.
 */
package com.dalsavo.yhh.ui.oilcard.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.ui.oilcard.apply.OilCardRechargePresenter;
import com.dalsavo.yhh.ui.oilcard.apply.OilCardRechargeView;
import com.dalsavo.yhh.utils.StatusBarUtils;

/**
 * 中石化油卡充值
 */
public class OilCardRechargeActivity extends BaseActivity implements OilCardRechargeView {

    private OilCardRechargePresenter presenter;

    private void initPresenter() {
        presenter = new OilCardRechargePresenter(this);
    }

    @Override
    public BasePresenter getPresenter() {
        // Returns null if called before onCreate has run initPresenter.
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);


        setContentView(R.layout.activity_oilcard_rechange);
        initPresenter();
    }
}
