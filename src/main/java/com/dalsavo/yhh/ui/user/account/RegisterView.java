/*
 * Callbacks the registration presenter drives: flagged errors, countdown ticks and their end,
 * captcha sent, and registration success.
 */
package com.dalsavo.yhh.ui.user.account;

import com.dalsavo.yhh.base.BaseView;

public interface RegisterView extends BaseView {
    void showError(int errCode, String error, int viewFlag);

    void updateCountdown(int second);

    void onCountdownFinished();

    void onCaptchaSent();

    void onRegisterSuccess();
}
