/*
 * Password-change screen whose finish button only triggers UserCenterPresenter.loadData. The
 * activity implements UserCenterView so the presenter can call back into it.
 */
package com.dalsavo.yhh.ui.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.ui.user.account.UserCenterPresenter;
import com.dalsavo.yhh.ui.user.account.UserCenterView;
import com.dalsavo.yhh.utils.StatusBarUtils;

public class UserModifyPassActivity extends BaseActivity implements UserCenterView {

    private UserCenterPresenter presenter;

    private void bindListeners() {
        findViewById(R.id.text_modify_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadData();
            }
        });
    }

    private void initPresenter() {
        presenter = new UserCenterPresenter(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);
        setContentView(R.layout.activity_user_modifypass);
        // The presenter is created before the listener is bound, so a click on the finish button
        // never meets a null presenter.
        initPresenter();
        bindListeners();
    }
}
