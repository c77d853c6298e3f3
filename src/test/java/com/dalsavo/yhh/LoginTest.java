/*
 * Drives the login and registration activities under Robolectric against the shared test server.
 * It types into the EditText inside each item layout, clicks buttons, then checks toasts, dialogs,
 * AppPrefs, started activities and the server's request log. The helpers build on each other: edit
 * and type find a field inside an item layout, and fillLogin and fillRegistration ask the screen
 * for an SMS code and type back what the server sent. logIn submits and waits for the screen to
 * close, and expectToast resets the toast shadow before each action so only that action's toast
 * can match. Tests use distinct phone numbers.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavo.yhh.aramis.EventDispatcher;
import com.dalsavo.yhh.aramis.WebBrowserActivity;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilNoviceActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentQRActivity;
import com.dalsavo.yhh.ui.user.activity.LoginActivity;
import com.dalsavo.yhh.ui.user.activity.LoginSingleActivity;
import com.dalsavo.yhh.ui.user.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** The login gate, login by SMS code, the older two-tab login, registration and the protocol pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Ids of item layouts, not of the fields themselves. Each holds an edit_login_item field and
     * an image_login_item icon; the second also holds the code button and the eye toggle. Both
     * login screens and their helpers share these ids.
     */
    private static final int PHONE = R.id.layout_login_item1;
    private static final int CODE = R.id.layout_login_item2;

    @Test
    public void gateOpensTheLoginScreenUntilSomeoneLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_main_addoil).performClick();
        assertEquals(LoginSingleActivity.class.getName(), nextScreenIntent(main).getComponent().getClassName());
        // Confirms the click started nothing beyond the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Logging in on a separate screen is enough for the already open main screen to allow
        // clicks, without recreating it.
        logIn("13800030001", "");

        assertTrue(main.isClickAllowed());
        main.findViewById(R.id.text_main_addoil).performClick();
        assertEquals(PaymentQRActivity.class.getName(), nextScreenIntent(main).getComponent().getClassName());
    }

    @Test
    public void smsLoginWithInviteCodeStoresTheSessionAndOpensTheNoviceScreen() {
        // The first user logs in so that the server has an invite code for it to give the second
        // user.
        logIn("13800030011", "");
        List<Bundle> events = new ArrayList<>();
        // Subscribes before the second login so its posted Bundles are collected; the subscription
        // is dropped right after the click.
        Subscription subscription = EventDispatcher.getInstance().toObservable(Bundle.class).subscribe(events::add);
        LoginSingleActivity login = fillLogin("13800030012", server.inviteCode("13800030011"));

        expectToast("登录成功", () -> login.findViewById(R.id.text_login).performClick());
        subscription.unsubscribe();

        assertTrue(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppPrefs.isLoggedIn());
        assertEquals("13800030012", AppPrefs.getMobile());
        assertFalse(AppPrefs.getToken().isEmpty());
        // The last Bundle posted during the login must carry loginSuccess set to true.
        assertTrue(events.get(events.size() - 1).getBoolean("loginSuccess"));
        Intent novice = nextScreenIntent(login);
        assertEquals(OilNoviceActivity.class.getName(), novice.getComponent().getClassName());
        assertTrue(novice.getBooleanExtra("fromLogin", false));
        // The reward lands on the inviting account, not on the new user.
        assertEquals("10.00", server.userInfo("13800030011").getString("rewardApplyAmount"));
    }

    @Test
    public void smsLoginShowsEachCheckEachRefusalAndTheCodeCountdown() throws InterruptedException {
        String mobile = "13800030021";
        LoginSingleActivity login = Robolectric.buildActivity(LoginSingleActivity.class).setup().get();
        Runnable askCode = () -> login.findViewById(CODE).findViewById(R.id.text_login_verify).performClick();
        Runnable submit = () -> login.findViewById(R.id.text_login).performClick();
        // Checks run in a fixed order. With no phone, asking for a code fails before any length
        // check, and a ten-digit phone then fails the length check.
        expectToast("请输入手机号码", askCode);
        type(login, PHONE, "1380003002");
        expectToast("请输入11位手机号码", askCode);
        expectToast("请输入验证码", submit);
        // With the phone cleared and a code typed, submit reaches the phone check. A full phone is
        // still refused until a code has been requested on this screen.
        type(login, PHONE, "");
        type(login, CODE, "1234");
        expectToast("请输入手机号码", submit);
        type(login, PHONE, mobile);
        expectToast("请先获取验证码", submit);

        // A successful request starts a countdown on the button, starting at 60s.
        expectToast("验证码已发送", askCode);
        TextView button = (TextView) login.findViewById(CODE).findViewById(R.id.text_login_verify);
        assertEquals("60s", button.getText().toString());
        // A second tap during the countdown must send no request. The short real sleep gives any
        // stray request time to reach the server log before it is counted.
        int asked = server.requestLog().size();
        askCode.run();
        Thread.sleep(300);
        assertEquals(asked, server.requestLog().size());
        // Moving the main looper's clock on 61 s runs the countdown out and brings back the
        // button's label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());

        String code = server.lastSmsCode(mobile);
        // Chooses a wrong code that can never equal the real one.
        type(login, CODE, code.equals("0000") ? "1111" : "0000");
        expectToast("验证码错误", submit);
        type(login, CODE, code);
        // The correct code with an invite code of 0 is refused by the server. After that refusal
        // the loading dialog is closed and no session is stored.
        type(login, R.id.layout_login_item3, "0");
        expectToast("邀请码无效", submit);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppPrefs.isLoggedIn());
    }

    @Test
    public void failedNoviceCheckAfterLoginStillClosesTheLoginScreen() {
        LoginSingleActivity login = Robolectric.buildActivity(LoginSingleActivity.class).setup().get();
        // Starts the loading dialog the way a login request would, so the test can check it is
        // closed afterwards.
        login.getLoadingDialog().onStart();
        // With this token the novice check that follows onLoginSuccess fails. The screen must
        // still finish, close the dialog and open no novice screen.
        AppPrefs.saveToken("expired");

        login.onLoginSuccess();

        assertTrue(idleUntil(login::isFinishing));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void olderLoginTabsSwitchHintsIconsAndTheSecondField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The older screen opens in phone mode.
        assertMode(login, true);
        // A code is typed so the switch to account mode can be seen to clear the second field.
        type(login, CODE, "1234");

        login.findViewById(R.id.text_login_account).performClick();
        assertMode(login, false);
        EditText password = edit(login, CODE);
        assertEquals("", password.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye toggle removes password masking from the second field.
        login.findViewById(CODE).findViewById(R.id.image_login_eye).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(R.id.text_login_phone).performClick();
        assertMode(login, true);
    }

    @Test
    public void olderLoginByCodeAndByPassword() {
        String byCode = "13800030031";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, PHONE, byCode);
        login.findViewById(CODE).findViewById(R.id.text_login_verify).performClick();
        // Waits on the server's record of the code rather than on a toast.
        assertTrue(idleUntil(() -> server.lastSmsCode(byCode) != null));
        type(login, CODE, server.lastSmsCode(byCode));
        expectToast("登录成功", () -> login.findViewById(R.id.text_login).performClick());
        assertTrue(login.isFinishing());
        assertEquals(byCode, AppPrefs.getMobile());
        // A fresh screen with the same code is refused, because this screen never asked for one.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, PHONE, byCode);
        type(again, CODE, server.lastSmsCode(byCode));
        expectToast("请先获取验证码", () -> again.findViewById(R.id.text_login).performClick());

        String byPassword = "13800030032";
        // Password login needs an account with a password, so one is registered first.
        RegisterActivity register = fillRegistration(
                Robolectric.buildActivity(RegisterActivity.class).setup().get(), byPassword, "abc123");
        expectToast("注册成功", () -> register.findViewById(R.id.text_register).performClick());
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account tab turns the second field into the password field.
        second.findViewById(R.id.text_login_account).performClick();
        type(second, PHONE, byPassword);
        type(second, CODE, "abc123");
        expectToast("登录成功", () -> second.findViewById(R.id.text_login).performClick());
        assertTrue(second.isFinishing());
        assertEquals(byPassword, AppPrefs.getMobile());
        assertFalse(AppPrefs.getToken().isEmpty());
    }

    @Test
    public void olderLoginChecksCodeAndPasswordRules() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Runnable submit = () -> login.findViewById(R.id.text_login).performClick();
        type(login, PHONE, "13800030041");
        // Six digits is the wrong code length in phone mode.
        type(login, CODE, "123456");
        expectToast("验证码位数不正确", submit);
        login.findViewById(R.id.text_login_account).performClick();
        // Five characters is too short, and seven letters with no digit lacks the required mix.
        // abc123 passes the local check, but no account has that password.
        type(login, CODE, "abc12");
        expectToast("密码为6-20位字母和数字组合", submit);
        type(login, CODE, "abcdefg");
        expectToast("密码为6-20位字母和数字组合", submit);
        type(login, CODE, "abc123");
        expectToast("手机号或密码错误", submit);
        assertFalse(AppPrefs.isLoggedIn());
    }

    @Test
    public void registrationFromTheOlderLogin() {
        String mobile = "13800030051";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_to_register).performClick();
        // The register link starts the registration screen. Filling it requests a code, which
        // starts the button's countdown.
        RegisterActivity register = fillRegistration(next(login, RegisterActivity.class), mobile, "abc123");

        TextView button = (TextView) register.findViewById(R.id.layout_register_item2).findViewById(R.id.text_login_verify);
        // The label reading 59s shows the countdown has ticked once.
        assertTrue(idleUntil(() -> "59s".equals(button.getText().toString())));
        int asked = server.requestLog().size();
        button.performClick();
        EditText password = edit(register, R.id.layout_register_item3);
        // The password field is a masked text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        expectToast("注册成功", () -> register.findViewById(R.id.text_register).performClick());
        assertTrue(register.isFinishing());
        assertNotNull(server.userInfo(mobile));
        // Only log entries after the tap are searched, so the earlier code request is not counted.
        assertFalse(server.requestLog().subList(asked, server.requestLog().size()).contains("/api/app/getRegistPhoneCaptcha"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());

        // A second registration with the same phone is refused as soon as a code is requested.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.layout_register_item1, mobile);
        expectToast("该手机号已注册",
                () -> again.findViewById(R.id.layout_register_item2).findViewById(R.id.text_login_verify).performClick());
    }

    @Test
    public void registrationChecksEachRuleInItsOrder() {
        String mobile = "13800030061";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Runnable submit = () -> register.findViewById(R.id.text_register).performClick();
        View agreement = register.findViewById(R.id.layout_register_check);
        // With the agreement unticked, submit shows the agreement toast first and animates the
        // agreement row.
        submit.run();
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertNotNull(agreement.getAnimation());
        agreement.performClick();
        // Each later step fixes only the field the previous toast named. The order is: phone
        // present, code present, password present, phone length, code length, password pattern,
        // code requested.
        expectToast("请输入手机号码", submit);
        type(register, R.id.layout_register_item1, "1380003006");
        expectToast("请输入验证码", submit);
        type(register, R.id.layout_register_item2, "123");
        expectToast("请输入密码", submit);
        type(register, R.id.layout_register_item3, "abc12");
        expectToast("请输入11位手机号码", submit);
        type(register, R.id.layout_register_item1, mobile);
        expectToast("验证码位数不正确", submit);
        type(register, R.id.layout_register_item2, "1234");
        expectToast("密码为6-20位字母和数字组合", submit);
        type(register, R.id.layout_register_item3, "abcdefg");
        expectToast("密码为6-20位字母和数字组合", submit);
        type(register, R.id.layout_register_item3, "abc123");
        expectToast("请先获取验证码", submit);
        // None of the refused attempts created an account.
        assertNull(server.userInfo(mobile));
    }

    @Test
    public void agreementLinkOpensTheProtocolPageServedByTheServer() throws Exception {
        LoginSingleActivity login = Robolectric.buildActivity(LoginSingleActivity.class).setup().get();
        TextView deal = (TextView) login.findViewById(R.id.text_register_deal);
        assertEquals("我已阅读《星途平台注册协议》", deal.getText().toString());
        deal.performClick();

        WebBrowserActivity page = next(login, WebBrowserActivity.class);
        assertEquals("星途平台注册协议", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // The page loads the registration protocol from the test server's base URL.
        assertEquals(server.baseUrl() + "/protocol/res",
                shadowOf((WebView) page.findViewById(R.id.web_browser)).getLastLoadedUrl());
        // Each protocol page the server offers must answer 200 with HTML.
        for (String name : new String[]{"res", "server", "phone", "white"}) {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/protocol/" + name).openConnection();
            assertEquals(200, connection.getResponseCode());
            assertTrue(connection.getContentType().startsWith("text/html"));
        }
        page.findViewById(R.id.toolbar_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** The SMS login screen with phone, code (asked for and received) and invite code filled in. */
    private static LoginSingleActivity fillLogin(String mobile, String inviteCode) {
        LoginSingleActivity login = Robolectric.buildActivity(LoginSingleActivity.class).setup().get();
        type(login, PHONE, mobile);
        // The code must be requested through the screen before lastSmsCode has one to return.
        expectToast("验证码已发送", () -> login.findViewById(CODE).findViewById(R.id.text_login_verify).performClick());
        type(login, CODE, server.lastSmsCode(mobile));
        type(login, R.id.layout_login_item3, inviteCode);
        return login;
    }

    /** Logs in on the SMS login screen and waits until it closes. */
    private static void logIn(String mobile, String inviteCode) {
        LoginSingleActivity login = fillLogin(mobile, inviteCode);
        login.findViewById(R.id.text_login).performClick();
        // A finishing screen is the sign that the login succeeded.
        assertTrue(idleUntil(login::isFinishing));
    }

    /** The registration screen with phone, code (asked for and received) and password filled in, agreement ticked. */
    private static RegisterActivity fillRegistration(RegisterActivity register, String mobile, String password) {
        type(register, R.id.layout_register_item1, mobile);
        expectToast("短信已发送",
                () -> register.findViewById(R.id.layout_register_item2).findViewById(R.id.text_login_verify).performClick());
        type(register, R.id.layout_register_item2, server.lastSmsCode(mobile));
        type(register, R.id.layout_register_item3, password);
        // The tick is clicked last, after the fields are filled.
        register.findViewById(R.id.layout_register_check).performClick();
        return register;
    }

    /**
     * Asserts each visible difference between phone mode and account mode: tab colours, hints,
     * icons, and which of the code button or the eye toggle is shown. The unselected tab uses the
     * fixed ARGB value 0xff333333.
     */
    private static void assertMode(LoginActivity login, boolean phone) {
        int selected = ContextCompat.getColor(login, R.color.colorPrimary_lite);
        assertEquals(phone ? selected : 0xff333333, ((TextView) login.findViewById(R.id.text_login_phone)).getCurrentTextColor());
        assertEquals(phone ? 0xff333333 : selected, ((TextView) login.findViewById(R.id.text_login_account)).getCurrentTextColor());
        assertEquals(phone ? "请输入手机号码" : "请输入账号", edit(login, PHONE).getHint().toString());
        assertEquals(phone ? "请输入验证码" : "请输入密码", edit(login, CODE).getHint().toString());
        assertEquals(phone ? R.mipmap.ico_user_phone : R.mipmap.ico_user_account, icon(login, PHONE));
        assertEquals(phone ? R.mipmap.ico_user_va : R.mipmap.ico_user_pass, icon(login, CODE));
        View code = login.findViewById(CODE);
        assertEquals(phone ? View.VISIBLE : View.GONE, code.findViewById(R.id.text_login_verify).getVisibility());
        assertEquals(phone ? View.GONE : View.VISIBLE, code.findViewById(R.id.image_login_eye).getVisibility());
    }

    /**
     * Reads, through the drawable shadow, which resource id the item's icon was created from.
     */
    private static int icon(Activity screen, int item) {
        return shadowOf(((ImageView) screen.findViewById(item).findViewById(R.id.image_login_item)).getDrawable())
                .getCreatedFromResId();
    }

    private static EditText edit(Activity screen, int item) {
        return (EditText) screen.findViewById(item).findViewById(R.id.edit_login_item);
    }

    /**
     * An empty string clears the field.
     */
    private static void type(Activity screen, int item, String text) {
        edit(screen, item).setText(text);
    }

    /** Runs the action and waits until the given toast is the latest one. */
    private static void expectToast(String text, Runnable action) {
        // Resetting first means a toast left over from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        action.run();
        // On failure, the message names the expected toast and the latest toast actually shown.
        assertTrue("toast " + text + ", was " + ShadowToast.getTextOfLatestToast(),
                idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }
}
