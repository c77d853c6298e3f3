/*
 * Drives the bank-card screens under Robolectric against the stub server that AppTest starts.
 * Tests that need a user log in with their own mobile number, so cards and SMS codes do not carry
 * over from one test to another. Binding screens are opened through openBind, which waits until
 * the bank list has loaded. Banks are chosen through pick, which runs the real picker screen and
 * feeds its result back. sendCodeAndBind reads the SMS code from the stub server rather than
 * typing a fixed value. rows turns a ListView's adapter rows into strings, so assertions compare
 * what the user reads.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavo.yhh.aramis.WebBrowserActivity;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.sensetime.bankcard.BankCardActivity;
import com.dalsavo.yhh.sensetime.bankcard.BankCardData;
import com.dalsavo.yhh.ui.car.activity.CarAddActivity;
import com.dalsavo.yhh.ui.user.activity.BankListActivity;
import com.dalsavo.yhh.ui.user.activity.UserBankBindActivity;
import com.dalsavo.yhh.ui.user.activity.UserBankListActivity;
import com.dalsavo.yhh.widget.bunny.BunnyVerifyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bank cards: the bound cards, binding a card (bank picked or scanned, SMS code), the bank picker. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends AppTest {

    @Test
    public void aCardBoundFromTheListShowsInTheList() {
        // A fresh number, so the list starts empty and the screen toasts that no card is bound.
        login("13800060001");
        ActivityController<UserBankListActivity> listController = Robolectric.buildActivity(UserBankListActivity.class).setup();
        UserBankListActivity list = listController.get();
        assertTrue(idleUntil(() -> "暂未绑定银行卡".equals(ShadowToast.getTextOfLatestToast())));
        TextView add = list.findViewById(R.id.text_bankbind_add);
        assertEquals("+ 新增银行卡", add.getText().toString());

        add.performClick();
        // next waits for the started intent, checks that it targets the binding screen and builds
        // that screen from it.
        UserBankBindActivity bind = next(list, UserBankBindActivity.class);
        pick(bind, "招商银行");
        assertEquals("招商银行", ((TextView) bind.findViewById(R.id.text_bankbind_choose)).getText().toString());
        // The card number ends in 5678; the list row keeps the first four and last four digits and
        // masks the rest, as the expected row below shows.
        sendCodeAndBind(bind, "13800060001", "6225880112345678");

        UserBankListActivity shown = next(bind, UserBankListActivity.class);
        assertTrue(bind.isFinishing());
        assertTrue(idleUntil(() -> rows(shown.findViewById(R.id.list_bank_card)).contains("招商银行 6225 **** **** ****5678")));
        // The first list instance was built before the bind, so its single row after pause and
        // resume shows that resuming reloads the cards.
        listController.pause().resume();
        assertTrue(idleUntil(() -> rows(list.findViewById(R.id.list_bank_card)).size() == 1));
    }

    @Test
    public void theBankPickerLoadsItsListAndSearchesByName() {
        BankListActivity picker = Robolectric.buildActivity(BankListActivity.class).setup().get();
        ListView banks = picker.findViewById(R.id.list_bank);
        // The bank list arrives asynchronously, so the row count is polled rather than read once.
        assertTrue(idleUntil(() -> rows(banks).size() == 7));

        ((EditText) picker.findViewById(R.id.edit_bank_search)).setText("建设");
        picker.findViewById(R.id.text_bank_search).performClick();
        // Searching for part of a name narrows the same ListView to the matching bank.
        assertTrue(idleUntil(() -> rows(banks).equals(listOf("中国建设银行"))));

        ((EditText) picker.findViewById(R.id.edit_bank_search)).setText("");
        picker.findViewById(R.id.text_bank_search).performClick();
        // An empty query is refused with a toast at once, with no request, so no wait is needed.
        assertEquals("请填写银行名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCodeIsSentToTheReservedPhoneWhichIsCheckedFirst() {
        login("13800060002");
        UserBankBindActivity bind = openBind(new Intent());
        // The code button sits inside the fourth form row, and the phone field is in the third.
        BunnyVerifyView code = bind.findViewById(R.id.layout_item4).findViewById(R.id.text_bankbind_code);
        code.performClick();
        // The phone checks run before any request, so the empty-phone and ten-digit refusals are
        // read without waiting.
        assertEquals("获取验证码失败:请填写银行预留手机号", ShadowToast.getTextOfLatestToast());
        input(bind, R.id.layout_item3).setText("1380006000");
        code.performClick();
        assertEquals("获取验证码失败:请填写11位银行预留手机号", ShadowToast.getTextOfLatestToast());

        input(bind, R.id.layout_item3).setText("13800060002");
        code.performClick();
        assertTrue(idleUntil(() -> "验证码短信已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(server.lastSmsCode("13800060002"));
        // Right after a send, the button counts down from 59 seconds and will not send again.
        assertEquals("59s", code.getText().toString());
        assertFalse(code.couldSendSMS());
        // Moving the looper clock 60 seconds on runs the countdown to its end, which turns the
        // button back on with a resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(code.couldSendSMS());
        assertEquals("重新发送验证码", code.getText().toString());
    }

    @Test
    public void bindChecksEachFieldInOrderAndShowsRefusals() throws Exception {
        login("13800060003");
        UserBankBindActivity bind = openBind(new Intent());
        // messages[i] is the toast expected on the i-th tap, and fills[i] then fixes just that
        // field, so each tap shows the next check. With seven messages and six fills, the last tap
        // fails only on the agreement box, which is still unticked.
        String[] messages = {"未找到对应银行，请重新选择", "提交失败:请填写银行卡号", "提交失败:请填写银行预留手机号",
                "提交失败:请填写11位银行预留手机号", "提交失败:请填写验证码", "提交失败:请填写6位验证码",
                "提交失败:请同意《云帆支付服务协议》和《云帆产品服务协议》"};
        Runnable[] fills = {() -> pick(bind, "中国银行"), () -> input(bind, R.id.layout_item2).setText("6013820000000001"),
                () -> input(bind, R.id.layout_item3).setText("1380006000"),
                () -> input(bind, R.id.layout_item3).setText("13800060003"),
                () -> input(bind, R.id.layout_item4).setText("12345"), () -> input(bind, R.id.layout_item4).setText("123456")};
        for (int i = 0; i < messages.length; i++) {
            bind.findViewById(R.id.text_bankbind_bind).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i < fills.length) {
                fills[i].run();
            }
        }

        BunnyVerifyView code = bind.findViewById(R.id.layout_item4).findViewById(R.id.text_bankbind_code);
        code.performClick();
        // Waits until the code has gone out, so the stub server holds a code for this number.
        assertTrue(idleUntil(() -> !code.couldSendSMS()));
        String sent = server.lastSmsCode("13800060003");
        // Types a six-digit code that cannot match the real one, so the local checks pass and the
        // server is the one that rejects it.
        input(bind, R.id.layout_item4).setText(sent.equals("123456") ? "654321" : "123456");
        ((CheckBox) bind.findViewById(R.id.checkbox_bind_bank)).setChecked(true);
        bind.findViewById(R.id.text_bankbind_bind).performClick();
        assertTrue(idleUntil(() -> "提交失败:验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        input(bind, R.id.layout_item4).setText(sent);
        bind.findViewById(R.id.text_bankbind_bind).performClick();
        // nextScreenIntent is used rather than next, so the list screen is only checked, not
        // built.
        assertEquals(UserBankListActivity.class.getName(), nextScreenIntent(bind).getComponent().getClassName());

        // A second bind of the same card for the same user is refused by the server.
        UserBankBindActivity again = openBind(new Intent());
        pick(again, "中国银行");
        sendCodeAndBind(again, "13800060003", "6013820000000001");
        assertTrue(idleUntil(() -> "提交失败:该银行卡已绑定".equals(ShadowToast.getTextOfLatestToast())));
        // Counts toasts so that the wait below notices a new toast even if its text matches an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        // Binds a free port and closes it right away, leaving an address that the next request
        // fails to reach.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("yhh.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            again.findViewById(R.id.text_bankbind_bind).performClick();
            assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > toasts));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
        } finally {
            // Restores the stub server address even if an assertion fails, because the system
            // property is process-wide and later tests depend on it.
            System.setProperty("yhh.server", server.baseUrl());
        }
    }

    @Test
    public void afterBindingTheScreenReturnsTheWayItWasOpened() {
        login("13800060004");
        // In modify mode, a successful bind finishes the screen with RESULT_OK instead of opening
        // the list.
        UserBankBindActivity modify = openBind(new Intent().putExtra("isModifyMode", true));
        pick(modify, "交通银行");
        sendCodeAndBind(modify, "13800060004", "6222600000000001");
        assertTrue(idleUntil(modify::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // The application data that is handed in; after binding, the next step receives it with
        // is_bank set to 1.
        UserNoviceBean novice = new UserNoviceBean(1, "A1", 0, 0, 0, 1);
        UserBankBindActivity apply = openBind(new Intent().putExtra("fromOilApply", true).putExtra("data", novice));
        pick(apply, "交通银行");
        sendCodeAndBind(apply, "13800060004", "6222600000000002");
        Intent step = nextScreenIntent(apply);
        assertEquals(CarAddActivity.class.getName(), step.getComponent().getClassName());
        assertEquals(1, ((UserNoviceBean) step.getSerializableExtra("data")).is_bank());
        assertTrue(apply.isFinishing());

        // With fromOilApply but no data, the screen falls back to the plain list screen.
        UserBankBindActivity noData = openBind(new Intent().putExtra("fromOilApply", true));
        pick(noData, "交通银行");
        sendCodeAndBind(noData, "13800060004", "6222600000000003");
        assertEquals(UserBankListActivity.class.getName(), nextScreenIntent(noData).getComponent().getClassName());
    }

    @Test
    public void scanAsksForCameraAndStorageAndItsResultFillsTheForm() {
        login("13800060005");
        UserBankBindActivity bind = openBind(new Intent());
        bind.findViewById(R.id.layout_bind_scan).performClick();
        // Tapping scan first asks for storage and camera, in that order.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                listOf(shadowOf(bind).getLastRequestedPermission().requestedPermissions));
        // Delivers a denial of both permissions straight to the screen, which answers with a toast
        // instead of opening the scanner.
        bind.onRequestPermissionsResult(1, shadowOf(bind).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("拍照或读写储存卡权限被拒绝，请打开权限或者手动输入", ShadowToast.getTextOfLatestToast());

        // The bank picked here is replaced by the scanned bank name below.
        pick(bind, "中国工商银行");
        shadowOf(bind.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        bind.findViewById(R.id.layout_bind_scan).performClick();
        Intent scan = nextScreenIntent(bind);
        assertEquals(BankCardActivity.class.getName(), scan.getComponent().getClassName());
        // The screen builds the card preview from this shared buffer, and its 500 × 800 pixels
        // become the bitmap size checked below.
        BankCardData.imageData = new int[500 * 800];
        shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_card_number", "6214830000000004")
                .putExtra("extra_bank_name", "招商银行").putExtra("extra_card_orientation", 1));

        assertEquals("6214830000000004", input(bind, R.id.layout_item2).getText().toString());
        assertEquals("招商银行", ((TextView) bind.findViewById(R.id.text_bankbind_choose)).getText().toString());
        BitmapDrawable card = (BitmapDrawable) ((ImageView) bind.findViewById(R.id.image_bind_card)).getDrawable();
        assertEquals(500, card.getBitmap().getWidth());
        assertEquals(800, card.getBitmap().getHeight());
        // Null keeps the card number that the scan already put into the form.
        sendCodeAndBind(bind, "13800060005", null);
        UserBankListActivity shown = next(bind, UserBankListActivity.class);
        assertTrue(idleUntil(() -> rows(shown.findViewById(R.id.list_bank_card)).contains("招商银行 6214 **** **** ****0004")));
    }

    @Test
    public void theAgreementOpensTheServiceProtocol() {
        login("13800060006");
        UserBankBindActivity bind = openBind(new Intent());
        bind.findViewById(R.id.text_bankbind_deal).performClick();
        Intent page = nextScreenIntent(bind);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The agreement link opens the web screen on the service protocol page.
        assertEquals("https://203.0.113.10:8080/protocol/server", page.getStringExtra("webUrl"));
    }

    /** Logs in as {@code mobile} by code, the way the login screen does, and keeps the user as it does. */
    private static UserBankBindActivity openBind(Intent intent) {
        // Sets the component on the caller's intent, so any extras it carries reach the screen,
        // then runs the screen up to resumed.
        UserBankBindActivity bind = Robolectric.buildActivity(UserBankBindActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), UserBankBindActivity.class)).setup().get();
        // Makes sure the bank list has loaded before callers use the form; the picker intent this
        // produces is dropped.
        pickerRequest(bind);
        return bind;
    }

    /** Taps the bank row until the picker it opens gets the bank list (loaded when the screen opened). */
    private static Intent pickerRequest(UserBankBindActivity bind) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] request = {null};
        assertTrue(idleUntil(() -> {
            // Each poll taps again and takes the newest intent; while the list has not arrived,
            // the intent carries an empty bankList, so the wait goes on.
            bind.findViewById(R.id.layout_item1).performClick();
            request[0] = shadowOf(bind).getNextStartedActivity();
            return !((List<?>) request[0].getSerializableExtra("bankList")).isEmpty();
        }));
        return request[0];
    }

    /** Chooses a bank in the picker and hands its answer back to the binding screen. */
    private static void pick(UserBankBindActivity bind, String bankName) {
        Intent request = pickerRequest(bind);
        assertEquals(BankListActivity.class.getName(), request.getComponent().getClassName());
        BankListActivity picker = Robolectric.buildActivity(BankListActivity.class, request).setup().get();
        ListView banks = picker.findViewById(R.id.list_bank);
        // Finds the row whose drawn text equals the bank name; bank rows show that name alone.
        int row = rows(banks).indexOf(bankName);
        // Clicking a row makes the picker finish with the chosen bank as its result.
        banks.performItemClick(null, row, row);
        assertTrue(picker.isFinishing());
        // Hands the picker's result back as the system would, which fills in the bank row.
        shadowOf(bind).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Enters the card number (unless null), the reserved phone and the code sent to it, agrees and taps bind. */
    private static void sendCodeAndBind(UserBankBindActivity bind, String phone, String cardNumber) {
        if (cardNumber != null) {
            input(bind, R.id.layout_item2).setText(cardNumber);
        }
        input(bind, R.id.layout_item3).setText(phone);
        BunnyVerifyView code = bind.findViewById(R.id.layout_item4).findViewById(R.id.text_bankbind_code);
        // Sends the code first; the wait makes sure the stub server has recorded the code before
        // it is read.
        code.performClick();
        assertTrue(idleUntil(() -> !code.couldSendSMS()));
        // Reads the exact code that the server generated for this phone.
        input(bind, R.id.layout_item4).setText(server.lastSmsCode(phone));
        ((CheckBox) bind.findViewById(R.id.checkbox_bind_bank)).setChecked(true);
        bind.findViewById(R.id.text_bankbind_bind).performClick();
    }

    private static EditText input(Activity bind, int item) {
        // Every form row reuses one layout, so the field is found by the shared id inside the
        // given row.
        return bind.findViewById(item).findViewById(R.id.edit_bankbind);
    }

    /** The texts of each row as the list's adapter draws it, joined by a space. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each row view is built from the adapter rather than taken from the on-screen children,
        // so rows out of sight count too; a row showing 招商银行 and 6225 **** **** ****5678 becomes
        // one string with a space between the two.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    @SafeVarargs
    private static <T> List<T> listOf(T... items) {
        // Returns a fixed-size list backed by the array, which compares equal element by element
        // with any List.
        return java.util.Arrays.asList(items);
    }
}
