/*
 * Shows the user's oil (IC) card status from AppPrefs. When a card exists, the bound section shows
 * the card code; otherwise the unbound section offers a button that opens OilCardBindActivity. The
 * views are filled once during onCreate and are not refreshed afterwards, so the screen reflects
 * the prefs as they were when it was created.
 */
package com.dalsavo.yhh.ui.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.oilcard.activity.OilCardBindActivity;
import com.dalsavo.yhh.ui.user.account.BaseInfoPresenter;
import com.dalsavo.yhh.utils.StatusBarUtils;

public class UserICInfoActivity extends BaseActivity {

    private TextView unbindButton;
    private BaseInfoPresenter presenter;

    private void bindListeners() {
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(OilCardBindActivity.class, null);
            }
        });
    }

    private void initViews() {
        unbindButton = findViewById(R.id.btn_ic_bind_un);
        // Exactly one of the two sections is visible, because both depend on the same hasOilCard
        // value.
        findViewById(R.id.layout_ic_bind).setVisibility(AppPrefs.instance.hasOilCard() ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_ic_bind_un).setVisibility(!AppPrefs.instance.hasOilCard() ? View.VISIBLE : View.GONE);
        TextView icNumberView = findViewById(R.id.text_ic_bind);
        // An empty or null code leaves the layout's default text in place.
        if (!TextUtils.isEmpty(AppPrefs.instance.getOilCardCode()))
            icNumberView.setText(AppPrefs.instance.getOilCardCode());
    }

    private void initEmpty() {

    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);
        setContentView(R.layout.activity_user_icinfo);
        initEmpty();
        // initViews must come first, because bindListeners uses the unbindButton found there.
        initViews();
        bindListeners();
    }
}
