/*
 * Exercises the pay password screen, which shows one of two pages as a fragment in R.id.container:
 * a set page when the user has no password, and a modify page asking for the old one when they do.
 * The server's answer chooses the page, so open waits until the current fragment's texts contain
 * SET or MODIFY. enter types into whichever fragment is current and taps finish. current and shown
 * always read the fragment now in the container, so they follow the page switches that happen
 * within one activity.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsavo.yhh.ui.user.activity.UserPayPassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pay password: set the first one, change it after the old one, reset it after an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest extends AppTest {

    /**
     * The heading texts that identify the set page and the modify page.
     */
    private static final String SET = "请设置6位支付密码";
    private static final String MODIFY = "请输入原支付密码";

    @Test
    public void theFirstPasswordIsSet() {
        // A fresh number has no password, so the screen opens on the set page.
        login("13800060101");
        setPassword("111111");
    }

    @Test
    public void theOldPasswordIsCheckedBeforeANewOneIsSet() {
        login("13800060102");
        setPassword("111111");
        UserPayPassActivity screen = open(MODIFY);
        enter(screen, "222222");
        // The wrong old password keeps the modify page. The right one switches the same screen to
        // the set page, where the new password is entered.
        assertTrue(idleUntil(() -> "验证失败 支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        enter(screen, "111111");
        assertTrue(idleUntil(() -> "验证成功，请输入新的支付密码".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(idleUntil(() -> shown(screen).contains(SET)));
        enter(screen, "333333");
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // After the change, 333333 is the old password; entering it must lead on to the set page,
        // which shows the server stored it.
        UserPayPassActivity later = open(MODIFY);
        enter(later, "333333");
        assertTrue(idleUntil(() -> shown(later).contains(SET)));
    }

    @Test
    public void aForgottenPasswordIsResetAfterTheCodeSentToThePhone() {
        login("13800060103");
        setPassword("111111");
        UserPayPassActivity screen = open(MODIFY);
        // The forget link sends an SMS code, and the page then shows the mobile number with its
        // middle digits masked.
        screen.findViewById(R.id.text_modify_forget).performClick();
        assertTrue(idleUntil(() -> "验证码短信已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shown(screen).contains("138****0103"));
        String first = server.lastSmsCode("13800060103");
        EditText code = current(screen).findViewById(R.id.edit_login_item);
        // Types a code guaranteed to differ from the one sent: 111111 when the sent code is
        // 000000, else 000000. The failure path therefore runs whatever code the server generated.
        code.setText(first.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.text_modify_finish_forget).performClick();
        assertTrue(idleUntil(() -> "验证验证码失败，请重试".equals(ShadowToast.getTextOfLatestToast())));

        // After the failure the send button reads "重新获取验证码". Tapping it sends a new code and
        // starts a countdown that shows "60s".
        TextView resend = current(screen).findViewById(R.id.text_login_verify);
        assertEquals("重新获取验证码", resend.getText().toString());
        resend.performClick();
        assertTrue(idleUntil(() -> "60s".equals(resend.getText().toString())));
        // Only the newest code sent is accepted; it moves the screen to the set page for a new
        // password.
        code.setText(server.lastSmsCode("13800060103"));
        screen.findViewById(R.id.text_modify_finish_forget).performClick();
        assertTrue(idleUntil(() -> "验证验证码成功，请设置新的支付密码".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(idleUntil(() -> shown(screen).contains(SET)));
        enter(screen, "444444");
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePasswordHasSixDigitsAndAFailedCheckIsShown() {
        // Without a login the screen's first request fails, and its error toast is expected.
        Robolectric.buildActivity(UserPayPassActivity.class).setup();
        assertTrue(idleUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast())));

        login("13800060104");
        UserPayPassActivity screen = open(SET);
        // Five digits are rejected on the device, so the toast is checked at once without idling
        // and no RESULT_OK is set.
        enter(screen, "12345");
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Sets the first pay password on the screen: it says so and returns RESULT_OK. */
    private static void setPassword(String password) {
        // Opens on the set page; after the password is entered the screen must finish with the
        // set-success toast and RESULT_OK.
        UserPayPassActivity screen = open(SET);
        enter(screen, password);
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("设置支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Opens the screen and waits for the page the server's answer chooses, which shows {@code text}. */
    private static UserPayPassActivity open(String text) {
        // setup() starts the screen's page request; idling until the expected text shows lets the
        // asynchronous reply install its fragment.
        UserPayPassActivity screen = Robolectric.buildActivity(UserPayPassActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(screen).contains(text)));
        return screen;
    }

    /** Types the password into the page shown and taps "完成". */
    private static void enter(UserPayPassActivity screen, String password) {
        ((EditText) current(screen).findViewById(R.id.bunnyPassView)).setText(password);
        current(screen).findViewById(R.id.text_modify_finish).performClick();
    }

    private static View current(UserPayPassActivity screen) {
        // Returns null while no fragment has been added yet.
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        return page == null ? null : page.getView();
    }

    private static java.util.List<String> shown(UserPayPassActivity screen) {
        View page = current(screen);
        // An empty list rather than an exception while no page is shown, so idleUntil keeps
        // waiting until the page arrives.
        return page == null ? java.util.Collections.emptyList() : texts(page);
    }
}
