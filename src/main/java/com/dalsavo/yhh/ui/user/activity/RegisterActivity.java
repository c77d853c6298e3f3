/*
 * Collects phone number, SMS code, password and agreement consent for sign-up and passes them to
 * RegisterPresenter. The presenter reports back through RegisterView: showError marks the
 * offending input, onCaptchaSent starts the presenter's countdown, updateCountdown and
 * onCountdownFinished redraw the verify button, and onRegisterSuccess closes the screen. The
 * countingDown flag is set by the countdown ticks and cleared at the end, and the verify listener
 * reads it to block repeat captcha requests while a countdown runs.
 */
package com.dalsavo.yhh.ui.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.ui.user.account.RegisterPresenter;
import com.dalsavo.yhh.ui.user.account.RegisterView;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.LoginItemView;
import com.dalsavo.yhh.widget.LoginItemView.LoginItemState;
import com.dalsavo.yhh.widget.LoginItemView.OnVerifyClickListener;

public class RegisterActivity extends BaseActivity implements RegisterView {

    private RegisterPresenter presenter;
    private TextView registerButton;
    private CheckBox agreementCheck;
    private LoginItemView phoneInput;
    private LoginItemView codeInput;
    private LoginItemView passwordInput;
    private View agreementRow;

    /**
     * True from the first countdown tick until onCountdownFinished. It starts false, so the first
     * captcha request goes through.
     */
    private boolean countingDown;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initPresenter();
        initViews();
        // The listeners read presenter and the input fields only when clicked, after all three
        // setup steps have run.
        bindListeners();
    }

    private void bindListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.clearFocus();
                codeInput.clearFocus();
                passwordInput.clearFocus();
                // The checkbox state is sent along with the three texts. This activity runs no
                // checks of its own, and a rejected value comes back through showError.
                presenter.register(agreementCheck.isChecked(),
                        phoneInput.getText(), codeInput.getText(), passwordInput.getText());
            }
        });
        agreementRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the agreement row flips the checkbox, not only tapping the
                // box itself.
                agreementCheck.setChecked(!agreementCheck.isChecked());
            }
        });

    }

    private void initPresenter() {
        presenter = new RegisterPresenter(this);
    }

    private void initViews() {
        registerButton = (TextView) findViewById(R.id.text_register);
        agreementCheck = (CheckBox) findViewById(R.id.checkbox_register_deal);
        phoneInput = (LoginItemView) findViewById(R.id.layout_register_item1);
        codeInput = (LoginItemView) findViewById(R.id.layout_register_item2);
        passwordInput = (LoginItemView) findViewById(R.id.layout_register_item3);
        agreementRow = findViewById(R.id.layout_register_check);

        phoneInput.setHint(getResources().getString(R.string.hint_register_phone));
        codeInput.setHint(getResources().getString(R.string.hint_register_authcode));
        passwordInput.setHint(getResources().getString(R.string.hint_register_password));
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The password variation masks the typed text, and the EYE state set below adds a toggle
        // to reveal it.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        phoneInput.setImageResource(R.mipmap.ico_user_phone);
        codeInput.setImageResource(R.mipmap.ico_user_va);
        passwordInput.setImageResource(R.mipmap.ico_user_pass);
        codeInput.setLoginItemState(LoginItemState.CODE);
        codeInput.setOnVerifyClickListener(new OnVerifyClickListener() {
            @Override
            public void onVerifyClick() {
                // Ignored while a countdown runs, so repeated taps on the verify button send no
                // new requests.
                if (!countingDown) {
                    presenter.requestRegisterCaptcha(phoneInput.getText());
                }
            }
        });
        passwordInput.setLoginItemState(LoginItemState.EYE);
    }

    @Override
    public void showError(int errorCode, String msg, int type) {
        // An empty message goes to onNetError from the base class instead of the field marking and
        // toast below.
        if (TextUtils.isEmpty(msg)) {
            onNetError(errorCode, msg);
        } else {
            View errView = null;
            // type 1: phone, 2: code, 3: password, 4: agreement row
            switch (type) {
                case 1:
                    errView = phoneInput;
                    break;
                case 2:
                    errView = codeInput;
                    break;
                case 3:
                    errView = passwordInput;
                    break;
                case 4:
                    errView = agreementRow;
                    break;
            }
            if (errView != null) {
                // The input fields get focus and their own shake. The agreement row is a plain
                // View, so it plays the shake animation resource instead.
                if (errView instanceof LoginItemView) {
                    errView.requestFocus();
                    LoginItemView loginItemView = (LoginItemView) errView;
                    loginItemView.shake();
                } else {
                    errView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
                }
            }
            ToastUtils.show(RegisterActivity.this, msg);
        }
    }

    @Override
    public void updateCountdown(int countdown) {
        // Set again on every tick, so the flag stays true for the whole countdown. For example, a
        // tick with countdown 59 shows "59s" on the verify button.
        countingDown = true;
        Logger.log(TAG, "onCountDowning");
        codeInput.setVerificationText(countdown + "s");
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onRegisterSuccess() {
        ToastUtils.show(this, "注册成功");
        finish();
    }

    @Override
    public void onCaptchaSent() {
        ToastUtils.show(this, "短信已发送");
        // The presenter owns the timer and calls back updateCountdown on each tick and
        // onCountdownFinished at the end.
        presenter.startCountdown();
    }

    @Override
    public void onCountdownFinished() {
        // Clears the flag and restores the button's original label, so a new captcha can be
        // requested.
        countingDown = false;
        codeInput.setVerificationText(getResources().getString(R.string.btn_verification_code));
    }

}
