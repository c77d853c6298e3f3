/*
 * Runs a single-form sign-in by phone number and SMS code, with an optional invite code, through
 * LoginPresenter2. The login button opens the loading dialog, and showCodeError, showError and
 * showNovice each close it again. Success takes two steps: onLoginSuccess asks the presenter for
 * the novice status, then showNovice posts a loginSuccess bundle through EventDispatcher, opens
 * OilNoviceActivity for a new user and closes this screen. The verify button on the code field
 * requests a captcha, and onCaptchaSent starts that field's countdown.
 */
package com.dalsavo.yhh.ui.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.aramis.EventDispatcher;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.ui.oilcard.activity.OilNoviceActivity;
import com.dalsavo.yhh.ui.user.account.LoginPresenter2;
import com.dalsavo.yhh.ui.user.account.LoginView;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.utils.TextStyleUtils;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.LoginItemView;
import com.dalsavo.yhh.widget.LoginItemView.LoginItemState;
import com.dalsavo.yhh.widget.LoginItemView.OnVerifyClickListener;

public class LoginSingleActivity extends BaseActivity implements LoginView {

    private LoginPresenter2 presenter;
    private LoginItemView phoneInput;
    private LoginItemView codeInput;
    private LoginItemView inviteInput;

    private void bindListeners() {
        findViewById(R.id.text_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request goes out. Each result callback calls onFinish, so any
                // new result path has to do the same or the dialog stays on screen.
                getLoadingDialog().onStart();
                phoneInput.clearFocus();
                codeInput.clearFocus();
                // The invite text is sent as typed. It may be empty, since its hint marks it as
                // optional.
                presenter.login(phoneInput.getText(), codeInput.getText(), codeInput.getText(),inviteInput.getText());
            }
        });
        OnVerifyClickListener verifyListener = new OnVerifyClickListener() {
            @Override
            public void onVerifyClick() {
                presenter.requestCaptcha(phoneInput.getText());
            }
        };
        // The CODE state gives the second field its verify button, which fires verifyListener.
        codeInput.setLoginItemState(LoginItemState.CODE);
        codeInput.setOnVerifyClickListener(verifyListener);
        // Replaces the empty click listener that initViews set on the same view, because
        // bindListeners runs after initViews.
        findViewById(R.id.text_register_deal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("https://203.0.113.10:8080/protocol/res", "星途平台注册协议");
            }
        });

    }

    private void initViews() {
        phoneInput = (LoginItemView) findViewById(R.id.layout_login_item1);
        codeInput = (LoginItemView) findViewById(R.id.layout_login_item2);
        inviteInput=(LoginItemView)findViewById(R.id.layout_login_item3);
        // Colors characters 4 to 13 of the agreement hint string in the orange text color. The
        // range is fixed, so editing that string can move the highlight onto other characters.
        SpannableStringBuilder ssb = new TextStyleUtils()
                .applyColorSpan(getString(R.string.hint_deal_register),
                        4, 13, ContextCompat.getColor(this, R.color.textcolor_main_orange));
        TextView dealTextView = (TextView) findViewById(R.id.text_register_deal);
        dealTextView.setText(ssb);
        dealTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        phoneInput.setImageResource(R.mipmap.ico_user_phone);
        codeInput.setImageResource(R.mipmap.ico_user_va);
        inviteInput.setImageResource(R.mipmap.ico_user_invite);

        // Caps the phone field at 11 characters and the code field at 6, and both use a numeric
        // keypad.
        phoneInput.setInputLength(11);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setInputLength(6);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        inviteInput.setHint("请输入6位邀请码(选填)");
    }

    private void initPresenter() {
        presenter = new LoginPresenter2(this);
    }

    @Override
    public void showCodeError(int code, String msg, int type) {
        // The loading dialog closes before the field is marked. Type 1 marks the phone field, type
        // 3 the code field, and the toast shows for every type, including ones that match no case.
        getLoadingDialog().onFinish();
        // type 1: phone field, type 3: code field
        switch (type) {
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
    public void showNovice(@NonNull UserNoviceBean bean) {
        getLoadingDialog().onFinish();
        ToastUtils.show(this, "登录成功");
        Bundle bundle = new Bundle();
        bundle.putBoolean("loginSuccess", true);
        EventDispatcher.getInstance().post(bundle);
        // isNovice is an int flag, and only the value 1 opens the novice screen, with a fromLogin
        // extra set to true. finish runs in both cases.
        if (bean.isNovice() == 1) {
            Intent intent = new Intent(LoginSingleActivity.this, OilNoviceActivity.class);
            intent.putExtra("fromLogin", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void showError(int code, String msg) {
        // Any other error closes the dialog and leaves the screen without showing a message.
        getLoadingDialog().onFinish();
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onLoginSuccess() {
        // Login is not reported as done here. The toast and the broadcast wait until the novice
        // status comes back through showNovice.
        presenter.loadNoviceStatus();
    }

    @Override
    public void onCaptchaSent() {
        ToastUtils.show(this, "验证码已发送");
        // The code field runs the countdown itself, so this screen keeps no timer state.
        codeInput.startCountDown();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set before the layout is inflated.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#f5f5f5"));
        setContentView(R.layout.activity_login_single);
        initPresenter();
        initViews();
        bindListeners();
    }


}
