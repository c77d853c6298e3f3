/*
 * Drives a two-mode login screen, either phone number plus SMS code or account plus password, and
 * hands every submission to LoginPresenter. onCreate must run initPresenter, initViews,
 * bindListeners and setLoginMode(true) in that order, because each step reads fields the one
 * before it filled. The phoneMode flag is shared between the tab handlers and the login button, so
 * the presenter learns which pair of values the two inputs hold. The presenter answers through the
 * LoginView callbacks: showCodeError marks the bad field, and onLoginSuccess posts a bundle
 * through EventDispatcher and closes the screen.
 */
package com.dalsavo.yhh.ui.user.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.aramis.EventDispatcher;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.ui.user.account.LoginPresenter;
import com.dalsavo.yhh.ui.user.account.LoginView;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.LoginItemView;
import com.dalsavo.yhh.widget.LoginItemView.OnVerifyClickListener;

public class LoginActivity extends BaseActivity implements LoginView{

    /**
     * Starts true to match the phone tab that initViews highlights, and changes only through
     * setLoginMode.
     */
    private boolean phoneMode = true;
    private int selectedColor;
    private int unselectedColor;
    private TextView phoneTab;
    private TextView accountTab;
    private LoginItemView phoneInput;
    private LoginItemView codeInput;
    /**
     * Built in bindListeners, but attached to codeInput only while phone mode is active. Account
     * mode passes null instead, so the second field's verify button requests no captcha there.
     */
    private OnVerifyClickListener verifyListener;

    private LoginPresenter presenter;

    /**
     * Switches both inputs between the phone/code and account/password roles in one step: tab
     * colors, hints, icons and the second field's state, where CODE shows the verify button and
     * EYE the password toggle. Clearing codeInput keeps a typed code from being sent as a password
     * after a switch, or the reverse.
     */
    private void setLoginMode(boolean phone) {
        phoneMode = phone;
        phoneTab.setTextColor(phone ? selectedColor : unselectedColor);
        accountTab.setTextColor(phone ? unselectedColor : selectedColor);
        phoneInput.setHint(phone ? getResources().getString(R.string.hint_register_phone) :
                getResources().getString(R.string.hint_login_account));
        codeInput.setHint(phone ? getResources().getString(R.string.hint_register_authcode) :
                getResources().getString(R.string.hint_login_account_pass));
        phoneInput.setImageResource(phone ? R.mipmap.ico_user_phone : R.mipmap.ico_user_account);
        codeInput.setImageResource(phone ? R.mipmap.ico_user_va : R.mipmap.ico_user_pass);
        codeInput.setLoginItemState(phone ?
                LoginItemView.LoginItemState.CODE : LoginItemView.LoginItemState.EYE);
        codeInput.setOnVerifyClickListener(phone ? verifyListener : null);
        codeInput.clearText();
    }

    private void bindListeners() {
        findViewById(R.id.text_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared before the texts are read, so both fields have stopped editing
                // when their values go to the presenter.
                phoneInput.clearFocus();
                codeInput.clearFocus();
                // phoneMode tells the presenter whether the two texts are a phone number and code
                // or an account and password.
                presenter.login(phoneMode, phoneInput.getText(), codeInput.getText(), codeInput.getText());
            }
        });
        phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginMode(true);
            }
        });
        accountTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginMode(false);
            }
        });
        // Kept in a field instead of being attached here, because setLoginMode decides whether
        // codeInput gets it.
        verifyListener = new OnVerifyClickListener() {
            @Override
            public void onVerifyClick() {
                presenter.requestLoginCaptcha(phoneInput.getText());
            }
        };
        findViewById(R.id.text_to_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(RegisterActivity.class, null);
            }
        });
    }

    private void initViews() {
        phoneTab = (TextView) findViewById(R.id.text_login_phone);
        accountTab = (TextView) findViewById(R.id.text_login_account);
        // Reads selectedColor, so initPresenter has to run before this method or the tab would get
        // the default value 0.
        phoneTab.setTextColor(selectedColor);
        phoneInput = (LoginItemView) findViewById(R.id.layout_login_item1);
        codeInput = (LoginItemView) findViewById(R.id.layout_login_item2);
        phoneInput.setImageResource(phoneMode ? R.mipmap.ico_user_phone : R.mipmap.ico_user_account);
        codeInput.setImageResource(phoneMode ? R.mipmap.ico_user_va : R.mipmap.ico_user_pass);
    }

    private void initPresenter() {
        presenter = new LoginPresenter(this);

        // Both tab colors are read by setLoginMode and initViews, so they must be set before
        // either runs.
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary_lite);
        unselectedColor = 0xff333333;
    }

    @Override
    public void showCodeError(int code, String msg, int type) {
        // type 1: phone/account field, type 3: code/password field
        switch (type) {
            // Case 1 marks the first input and case 3 the second. Any other type moves no focus
            // and only shows the message.
            case 1:
                phoneInput.requestFocus();
                phoneInput.shake();
                break;
            case 3:
                codeInput.requestFocus();
                codeInput.shake();
                break;
        }
        ToastUtils.show(this, msg);
    }

    @Override
    public void showError(int code, String msg) {

    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onLoginSuccess() {
        ToastUtils.show(this, "登录成功");
        Bundle bundle = new Bundle();
        // The loginSuccess flag is set to true and posted through EventDispatcher before finish
        // closes the screen.
        bundle.putBoolean("loginSuccess", true);
        EventDispatcher.getInstance().post(bundle);
        finish();
    }

    @Override
    public void onCaptchaSent() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initPresenter();
        initViews();
        bindListeners();
        // Runs after bindListeners, so verifyListener is no longer null when phone mode attaches
        // it to codeInput.
        setLoginMode(true);
    }

    @Override
    public void showNovice(@NonNull UserNoviceBean bean) {

    }
}
