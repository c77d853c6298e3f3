/*
 * Validates registration input, requests a registration captcha and posts the registration. Both
 * requests report failures through showError with a code, a message and a field flag. It also runs
 * a one-second Handler countdown that counts down from 60 and then resets. The countdownSeconds
 * and finished fields are shared between the countdown and dispatchView. Once dispatchView runs,
 * the countdown stops and cannot be restarted.
 */
package com.dalsavo.yhh.ui.user.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.RegisterVaBean;
import com.dalsavo.yhh.bunny.http.custom.BaseBean;
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback;
import com.dalsavo.yhh.ui.user.activity.RegisterActivity;
import com.dalsavo.yhh.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    /**
     * Seconds left. It is reset to 60 when the count passes zero, so the next start begins from 60
     * again.
     */
    private int countdownSeconds = 60;
    /**
     * The view itself, cast to RegisterActivity in the constructor; a view of any other type
     * throws ClassCastException. It is used only to read string resources.
     */
    private Context context;
    /**
     * Set only by dispatchView. After that, neither the handler nor startCountdown does anything.
     */
    private boolean finished;

    public RegisterPresenter(RegisterView view) {
        super(view);
        context = ((RegisterActivity) mView);
    }

    private String getStringRes(int stringRes) {
        return context.getResources().getString(stringRes);
    }

    // 每秒递减一次倒计时，结束后重置为 60 秒
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops messages still queued when dispatchView ran. It also keeps the self-scheduling
            // call from using the field after it has been set to null.
            if (finished) return false;
            countdownSeconds--;
            if (countdownSeconds < 0) {
                countdownSeconds = 60;
                mView.onCountdownFinished();
            } else {
                mView.updateCountdown(countdownSeconds);
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }
            Logger.log("ccc", "second:" + countdownSeconds);
            return false;
        }
    });

    /**
     * Each call starts its own message chain, so a second call during a running countdown makes
     * the count drop twice per second. The first update arrives after one second, showing 59.
     */
    public void startCountdown() {
        if (finished) return;
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Only emptiness and an exact length of 11 characters are checked, with flag 1 for both.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            mView.showError(7001, getStringRes(R.string.toast_register_phone_null), 1);
            return false;
        } else if (phone.length() != 11) {
            mView.showError(7004, getStringRes(R.string.toast_phone_count_error), 1);
            return false;
        }
        return true;
    }

    /**
     * Agreement is checked first, with flag 4. Then emptiness of the phone, captcha and password
     * is checked with flags 1, 2 and 3, before any length check. So a missing field is always
     * reported ahead of a malformed one.
     */
    private boolean checkRegisterInput(boolean agreeDeal, String phone, String captcha, String password) {
        if (!agreeDeal) {
            mView.showError(7007, getStringRes(R.string.toast_agree_deal), 4);
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            mView.showError(7001, getStringRes(R.string.toast_register_phone_null), 1);
            return false;
        }
        if (TextUtils.isEmpty(captcha)) {
            mView.showError(7002, getStringRes(R.string.toast_register_authcode_null), 2);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            mView.showError(7003, getStringRes(R.string.toast_register_password_null), 3);
            return false;
        }
        if (phone.length() != 11) {
            mView.showError(7004, getStringRes(R.string.toast_phone_count_error), 1);
            return false;
        }
        if (captcha.length() != 4) {
            mView.showError(7005, getStringRes(R.string.toast_authcode_count_error), 2);
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            mView.showError(7006, getStringRes(R.string.toast_password_count_error), 3);
            return false;
        }
        // For example, "abcdefg" passes the 6–20 length check but fails here with code 7008, which
        // shows the same message as 7006.
        if (!isValidPassword(password)) {
            mView.showError(7008, getStringRes(R.string.toast_password_count_error), 3);
            return false;
        }
        return true;
    }

    private boolean isValidPassword(String password) {
        // The lookaheads require at least one digit and one ASCII letter, and the body allows only
        // letters and digits, 6 to 20 of them.
        Pattern p = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]{6,20})$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * 请求获取注册验证码
     */
    public void requestRegisterCaptcha(String phone) {
        if (!checkPhone(phone)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        addJsonRequest(
                "https://203.0.113.10:8080/api/app/getRegistPhoneCaptcha",
                getRequestDTOHttpParams(params),
                new BeanResponseCallback<RegisterVaBean>() {
                    @Override
                    public void onSuccess(RegisterVaBean response) {
                        mView.onCaptchaSent();
                    }

                    @Override
                    protected void onFailWithCode(int httpCode, int appCode, String error) {
                        super.onFailWithCode(httpCode, appCode, error);
                        // This callback does not consult accessNetError, so every failure reaches
                        // the view. A 502 HTTP status points the error at field flag 1, and any
                        // other status uses -1.
                        mView.showError(appCode, error, httpCode == 502 ? 1 : -1);
                    }
                }
        );
    }

    /**
     * 注册
     */
    public void register(boolean agreeDeal, String phone, String captcha, String password) {
        if (!checkRegisterInput(agreeDeal, phone, captcha, password)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", password);
        // The captcha goes under the key "cap", the same key the captcha login sends.
        params.put("cap", captcha);
        addJsonRequest(
                "https://203.0.113.10:8080/api/app/regist",
                getRequestDTOHttpParams(params),
                new BeanResponseCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        mView.onRegisterSuccess();
                    }

                    @Override
                    protected void onFailWithCode(int httpCode, int appCode, String error) {
                        super.onFailWithCode(httpCode, appCode, error);
                        // When accessNetError returns false, nothing is shown. Otherwise, as with
                        // the captcha request, a 502 status points the error at field flag 1.
                        if (!accessNetError(appCode, error)) return;
                        mView.showError(appCode, error, httpCode == 502 ? 1 : -1);
                    }
                }
        );
    }

    @Override
    public void dispatchView() {
        // finished is set before the field is cleared, so messages already queued are ignored
        // instead of reaching the null handler.
        finished = true;
        countdownHandler = null;
        super.dispatchView();
    }
}
