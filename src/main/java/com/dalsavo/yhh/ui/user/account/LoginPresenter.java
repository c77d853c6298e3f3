/*
 * Validates login input locally and then posts a JSON request to either the captcha-login or the
 * password-login endpoint. It also requests the login captcha after checking the phone. Local and
 * server failures both go to showCodeError as an error code, a message and a field flag. A
 * successful login stores the response through UserSession.pushLogin before the view is notified.
 */
package com.dalsavo.yhh.ui.user.account;

import android.text.TextUtils;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.aramis.UserSession;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.LoginBean;
import com.dalsavo.yhh.bunny.http.custom.BaseBean;
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback;
import com.dalsavo.yhh.ui.user.activity.LoginActivity;
import com.dalsavo.yhh.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(LoginView view) {
        super(view);
    }

    private String getStringRes(int stringRes) {
        // Assumes the view is a LoginActivity; any other LoginView implementation would throw
        // ClassCastException here.
        return ((LoginActivity) mView).getResources().getString(stringRes);
    }

    /**
     * Only emptiness and an exact length of 11 characters are checked; digits are not.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            mView.showCodeError(7001, getStringRes(R.string.toast_register_phone_null), 1);
            return false;
        } else if (phone.length() != 11) {
            mView.showCodeError(7004, getStringRes(R.string.toast_phone_count_error), 1);
            return false;
        }
        return true;
    }

    /**
     * Emptiness of the phone and of the credential is checked before any length, so a missing
     * field is reported ahead of a malformed one. Flag 1 goes with phone errors and flag 3 with
     * credential errors.
     */
    private boolean checkLoginInput(boolean isPhone, String phone, String captcha, String password) {
        if (TextUtils.isEmpty(phone)) {
            mView.showCodeError(7001, getStringRes(R.string.toast_register_phone_null), 1);
            return false;
        }
        // The unused credential is never read, so in captcha mode the password may be null, and
        // the reverse holds in password mode.
        String credential = isPhone ? captcha : password;
        if (TextUtils.isEmpty(credential)) {
            mView.showCodeError(
                    isPhone ? 7002 : 7003,
                    getStringRes(isPhone ? R.string.toast_register_authcode_null :R.string.toast_register_password_null) ,
                    3);
            return false;
        }
        if (phone.length() != 11) {
            mView.showCodeError(7004, getStringRes(R.string.toast_phone_count_error), 1);
            return false;
        }
        // For example, a captcha of "123" yields code 7005.
        if (isPhone && captcha.length() != 4) {
            mView.showCodeError(7005, getStringRes(R.string.toast_authcode_count_error), 3);
            return false;
        }
        if (!isPhone && (password.length() < 6 || password.length() > 20)) {
            mView.showCodeError(7006, getStringRes(R.string.toast_password_count_error), 3);
            return false;
        }

        // Runs after the length check, so code 7008 covers only 6–20 character passwords that lack
        // a digit or a letter or contain other characters. "abcdef" fails here and "abc123"
        // passes. It shows the same message as 7006.
        if(!isPhone && !isValidPassword(password)) {
            mView.showCodeError(7008, getStringRes(R.string.toast_password_count_error), 3);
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
     * 请求获取登录验证码
     */
    public void requestLoginCaptcha(String phone) {
        if (!checkPhone(phone)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        addJsonRequest(
                "https://203.0.113.10:8080/api/app/getLoginCaptcha",
                getRequestDTOHttpParams(params),
                new BeanResponseCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        mView.onCaptchaSent();
                    }

                    @Override
                    protected void onFailWithCode(int httpCode, int appCode, String error) {
                        super.onFailWithCode(httpCode, appCode, error);
                        // When accessNetError returns false, the method stops without calling the
                        // view. Otherwise the server's code and message are shown with -1 as the
                        // field flag.
                        if (!accessNetError(appCode, error)) return;
                        mView.showCodeError(appCode, error, -1);
                    }
                }
        );
    }

    public void login(boolean isPhone, String phone, String captcha, String password) {
        if (!checkLoginInput(isPhone, phone, captcha, password)) {
            return;
        }
        String api = isPhone ? "https://203.0.113.10:8080/api/app/login/capLogin"
                : "https://203.0.113.10:8080/api/app/login/passwordLogin";
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        // Only the credential for the chosen mode is sent, under the key "cap" or "password".
        params.put(isPhone ? "cap" : "password", isPhone ? captcha : password);
        addJsonRequest(
                api,
                getRequestDTOHttpParams(params),
                new BeanResponseCallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean response) {
                        Logger.log("用户登录", response.toString());
                        // The session is pushed before onLoginSuccess is called, so the view
                        // already sees the logged-in state.
                        UserSession.pushLogin(response);
                        mView.onLoginSuccess();
                    }

                    @Override
                    protected void onFailWithCode(int httpCode, int appCode, String error) {
                        super.onFailWithCode(httpCode, appCode, error);
                        if (!accessNetError(appCode, error)) return;
                        mView.showCodeError(appCode, error, -1);
                    }
                }
        );
    }

}
