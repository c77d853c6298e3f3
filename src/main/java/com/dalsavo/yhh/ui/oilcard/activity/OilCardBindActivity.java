/*
 * A screen where the user enters a card number twice and binds it. A click hands both raw texts to
 * the presenter, which calls back either showError with a field flag or onBindSuccess with the
 * number. On success the number is saved to preferences, a toast is shown and the screen closes.
 */
package com.dalsavo.yhh.ui.oilcard.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.oilcard.apply.OilCardBindPresenter;
import com.dalsavo.yhh.ui.oilcard.apply.OilCardBindView;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.bunny.BunnyInputView;

public class OilCardBindActivity extends BaseActivity implements OilCardBindView {

    private BunnyInputView codeInput;
    private BunnyInputView confirmCodeInput;
    private TextView bindButton;

    private void bindListeners() {
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter field is read at click time; all validation happens in the
                // presenter.
                presenter.bindCard(codeInput.getText(), confirmCodeInput.getText());
            }
        });
    }

    private void initViews() {
        codeInput = findViewById(R.id.input_ocbind_code);
        confirmCodeInput = findViewById(R.id.input_ocbind_code_c);
        bindButton = findViewById(R.id.text_ocbind_bind);
    }

    private OilCardBindPresenter presenter;

    private void initPresenter() {
        presenter = new OilCardBindPresenter(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);

        setContentView(R.layout.activity_oilcard_bind);
        initPresenter();
        initViews();
        bindListeners();
    }

    @Override
    public void showError(int flag, String msg) {
        // Flag 1 shakes the first input and flag 2 the confirmation input. Any other flag shakes
        // nothing, but the toast below is still shown.
        switch (flag) {
            case 1:
                codeInput.shake();
                break;
            case 2:
                confirmCodeInput.shake();
                break;
            default:
                break;
        }
        ToastUtils.show(this, msg);
    }

    @Override
    public void onBindSuccess(String cardCode) {
        // Saves the validated number before finish() closes the screen.
        AppPrefs.instance.saveOilCardCode(cardCode);

        ToastUtils.show(this, "绑定成功");
        finish();
    }
}
