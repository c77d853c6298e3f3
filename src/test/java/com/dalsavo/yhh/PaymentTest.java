/*
 * Exercises payment against the shared test server in three groups: buying fuel packages, paying
 * fuel by QR code and pay password, and managing invoice titles. The fuel chain runs openQr (login
 * and set a balance), then the QR screen's loop polling the member-order endpoint, scanAtTill
 * creating an order on the server, the order detail screen, and finally the pay password screen.
 * Timed behaviour such as 3 s polling and 180 s limits is tested by moving the main looper's clock
 * with fastForward. count tallies exact paths in the server's request log, and assertNoMorePolls
 * combines the two to prove a loop has stopped.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalsavo.yhh.bean.payment.InvoiceBean;
import com.dalsavo.yhh.bean.payment.PaymentOrderBean;
import com.dalsavo.yhh.bean.payment.YhhSet;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.bunny.http.HttpClient;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentAffirmActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentInvoiceActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentOrderDetailActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentPassActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentQRActivity;
import com.dalsavo.yhh.ui.payment.activity.YhhSetListActivity;
import com.dalsavo.yhh.ui.user.activity.UserPayPassActivity;
import com.dalsavo.yhh.widget.bunny.BunnyInputView;
import com.kymjs.rxvolley.client.HttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Payment: fuel packages with Alipay, paying fuel by QR code and pay password, order detail, invoice titles. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTest {

    /**
     * Request paths as logged by the server. count compares whole entries with equals, so only
     * exact matches are counted.
     */
    private static final String SEARCH = "/api/app/buyPackageSearch";
    private static final String ORDER = "/api/app/center/memberOrder";

    // ---- fuel packages, bought through Alipay

    @Test
    public void buyingAPackageOpensItsConfirmationWhichFindsNoAlipayApp() {
        login("13800090001");
        YhhSetListActivity list = packageList();
        // Row 1 of three is the 300.00 package. buy returns the intent the list started, which
        // carries the hint, the package bean, a prepayId and a non-empty order number.
        assertEquals(Arrays.asList("购300.00元套餐", "得318.00元油费", "购300.00元套餐得318.00元油费", "300.00", "购买"),
                texts(rows(list, R.id.list_yhh_set).getChildAt(1)));
        Intent intent = buy(list, 1);
        assertEquals("购300.00元套餐得318.00元油费", intent.getStringExtra("hint"));
        assertEquals("P300", ((YhhSet) intent.getSerializableExtra("setData")).getPackageId());
        String prepayId = intent.getStringExtra("prepayId");
        assertFalse(intent.getStringExtra("orderNo").isEmpty());

        PaymentAffirmActivity affirm = Robolectric.buildActivity(PaymentAffirmActivity.class, intent).setup().get();

        assertEquals("购300.00元套餐得318.00元油费", text(affirm, R.id.text_pay_hint));
        assertEquals("￥300.00", text(affirm, R.id.text_pay_amount));
        // The payment choice is read from the drawable resource of each row's radio image: the
        // Alipay row is selected by default and the bank row is not.
        assertEquals(R.mipmap.icon_radio_selet, payIcon(affirm, R.id.layout_alipay));
        assertNotEquals(R.mipmap.icon_radio_selet, payIcon(affirm, R.id.layout_bank));
        // The web view is loaded with HTML data defining the payment function and calling it with
        // the prepayId and an empty second argument.
        String page = shadowOf((WebView) affirm.findViewById(R.id.pay_webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("function alipay_wap(") && page.contains("alipay_wap('" + prepayId + "','')"));
        // Nothing on the device resolves the Alipay scheme here, so a dialog asks the user to
        // install the app; its single button finishes the confirmation screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("未检测到支付宝客户端，无法完成支付。请安装支付宝客户端"));
        dialog.findViewById(R.id.text_dialog_single).performClick();
        assertTrue(affirm.isFinishing());
    }

    @Test
    public void packageRefusalsAreShown() {
        login("13800090002");
        YhhSetListActivity list = packageList();
        // The server session is logged out after the list has loaded, so only the buy request is
        // refused. A list opened afterwards cannot load its data at all.
        call("logout");

        rows(list, R.id.list_yhh_set).getChildAt(0).findViewById(R.id.btn_set).performClick();
        assertTrue(idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));

        Robolectric.buildActivity(YhhSetListActivity.class).setup();
        assertTrue(idleUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void withAnAlipayAppTheOrderIsPolledEvery3sUntil180sAndNotAfterTheScreenCloses() {
        login("13800090003");
        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.eg.android.AlipayGphone";
        app.activityInfo.name = "AlipayWap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(alipay, app);
        Intent intent = buy(packageList(), 0);

        long before = count(SEARCH);
        Robolectric.buildActivity(PaymentAffirmActivity.class, intent).setup();
        // Up to 300 s of looper time is allowed for the give-up toast. Exactly 59 search polls
        // must have been made by then.
        assertTrue(fastForward(300, () -> "获取支付结果失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(59, count(SEARCH) - before);

        ActivityController<PaymentAffirmActivity> closed = Robolectric.buildActivity(PaymentAffirmActivity.class, intent).setup();
        // Destroying a second confirmation screen must stop its polling: 10 s of looper time pass
        // with no new search request.
        assertNoMorePolls(SEARCH, () -> closed.pause().stop().destroy());

        // An order number the server does not know ends polling with the payment-error toast.
        intent.putExtra("orderNo", "NO-SUCH-ORDER");
        Robolectric.buildActivity(PaymentAffirmActivity.class, intent).setup();
        assertTrue(idleUntil(() -> "支付出错".equals(ShadowToast.getTextOfLatestToast())));
    }

    // ---- paying fuel: QR code, order detail, pay password

    @Test
    public void fuelCodeScannedByTheTillOpensTheOrderWithTheChosenInvoiceTitle() {
        PaymentQRActivity qr = openQr("13800090004", "300.00").get();
        assertEquals("300.00", text(qr, R.id.text_payment_member));
        assertEquals(View.GONE, qr.findViewById(R.id.text_payment_overdue).getVisibility());
        // The QR image is fetched from the server under the member code issued for this user.
        assertTrue(idleUntil(() -> server.requestLog().contains("/qr/" + server.memberCode("13800090004") + ".png")));

        ((Switch) qr.findViewById(R.id.switch_payment)).setChecked(true);
        // With the invoice switch on, tapping the invoice row starts the invoice list for request
        // code 300.
        qr.findViewById(R.id.layout_payment_invoice).performClick();
        IntentForResult forResult = startedForResult(qr);
        assertEquals(300, forResult.requestCode);
        PaymentInvoiceActivity invoices = Robolectric.buildActivity(PaymentInvoiceActivity.class, forResult.intent).setup().get();
        ListView list = rows(invoices, R.id.list_invoice);
        addTitle(invoices, "示例科技有限公司");
        assertTrue(idleUntil(() -> list.getChildCount() == 1));
        // Outside the user centre, choosing a title finishes the list with the chosen InvoiceBean
        // as "invoiceData"; that result is handed to the QR screen by hand.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(invoices.isFinishing());
        InvoiceBean chosen = (InvoiceBean) shadowOf(invoices).getResultIntent().getSerializableExtra("invoiceData");
        shadowOf(qr).receiveResult(forResult.intent, shadowOf(invoices).getResultCode(), shadowOf(invoices).getResultIntent());
        assertEquals("示例科技有限公司", text(qr, R.id.text_payment_invoicename));

        // The till scan opens the order detail with the scanned amount as xmje and the chosen
        // title's id as invoiceId, and the QR screen finishes.
        PaymentOrderDetailActivity detail = scanAtTill(qr, "200.00");
        assertEquals("200.00", ((PaymentOrderBean) detail.getIntent().getSerializableExtra("data")).getXmje());
        assertEquals(chosen.getId(), detail.getIntent().getStringExtra("invoiceId"));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void zeroBalanceOffersPackagesInsteadOfACode() {
        // A zero balance shows a top-up dialog, and no member code is issued.
        PaymentQRActivity qr = openQr("13800090005", "0.00").get();
        assertTrue(idleUntil(() -> shownDialog() != null));
        Dialog dialog = shownDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("余额不足，请充值"));
        assertNull(server.memberCode("13800090005"));

        // The dialog's positive button opens the package list.
        dialog.findViewById(R.id.text_dialog_positive).performClick();
        assertEquals(YhhSetListActivity.class.getName(), nextScreenIntent(qr).getComponent().getClassName());
    }

    @Test
    public void orderLoopStopsWithTheScreenAndOffersRetryAfter180s() {
        ActivityController<PaymentQRActivity> screen = openQr("13800090006", "300.00");
        PaymentQRActivity qr = screen.get();
        long before = count(ORDER);
        // The test waits for a first order poll so the loop is known to run. Pausing and stopping
        // must halt it, and restart and resume must start it again.
        assertTrue(idleUntil(() -> count(ORDER) > before));
        assertNoMorePolls(ORDER, () -> screen.pause().stop());
        screen.restart().resume();

        // With no order scanned, the restarted loop gives up and shows a retry dialog within 300 s
        // of looper time. Retrying issues a new member code.
        assertTrue(fastForward(300, () -> shownDialog() != null));
        Dialog timeout = shownDialog();
        assertTrue(texts(timeout.getWindow().getDecorView()).contains("获取订单超时，是否重试？"));
        String oldCode = server.memberCode("13800090006");
        timeout.findViewById(R.id.text_dialog_positive).performClick();
        assertTrue(idleUntil(() -> !oldCode.equals(server.memberCode("13800090006"))));

        ((Switch) qr.findViewById(R.id.switch_payment)).setChecked(true);
        qr.findViewById(R.id.layout_payment_invoice).performClick();
        // A title (id I1) is chosen, then the invoice switch is turned off, so the order opened
        // afterwards carries an empty invoiceId.
        shadowOf(qr).receiveResult(startedForResult(qr).intent, Activity.RESULT_OK,
                new Intent().putExtra("invoiceData", new InvoiceBean("", "示例抬头", false, "", "I1", "")));
        ((Switch) qr.findViewById(R.id.switch_payment)).setChecked(false);
        assertEquals("", scanAtTill(qr, "50.00").getIntent().getStringExtra("invoiceId"));
    }

    @Test
    public void orderLoopWaitsNotForAScreenLeftWithin3sNorMissesABalanceLaterThan3s() throws Exception {
        ActivityController<PaymentQRActivity> left = openQr("13800090011", "300.00");
        // Waiting for the member code means the screen has started its loop before it is left.
        assertTrue(idleUntil(() -> server.memberCode("13800090011") != null));
        left.pause().stop();
        long before = count(ORDER);
        // Left within the 3 s interval, the screen makes no order poll in 10 s of looper time; on
        // return it polls again.
        assertFalse(fastForward(10, () -> count(ORDER) > before));
        left.restart().resume();
        assertTrue(idleUntil(() -> count(ORDER) > before));
        left.pause().stop();

        login("13800090012");
        // The balance is set on the server after login but before the screen is built, so it is
        // the screen's balance request that is delayed.
        server.setBalance("13800090012", "300.00");
        long late = count(ORDER);
        ActivityController<PaymentQRActivity> qr;
        // ServerSocket(0) binds a free local port and never accepts, so a request sent to it waits
        // for a reply that never comes.
        try (ServerSocket silent = new ServerSocket(0)) {
            // a request to a server that never answers holds the one network thread: the balance comes after 3 s
            System.setProperty("yhh.server", "http://127.0.0.1:" + silent.getLocalPort());
            HttpClient.getInstance().post("https://203.0.113.10:8080/api/app/x", HttpClient.getInstance().buildRequest(null), new HttpCallback() {
            });
            System.setProperty("yhh.server", server.baseUrl());
            qr = Robolectric.buildActivity(PaymentQRActivity.class).setup();
            // Four seconds of looper time pass while the blocked request holds the network thread.
            // Closing the socket at the end of the try releases it, after which the delayed
            // balance must still lead to an order poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertTrue(idleUntil(() -> count(ORDER) > late));
        qr.pause().stop();
    }

    @Test
    public void orderDetailShowsTheOrderAndAsksForAPayPasswordFirst() {
        PaymentOrderDetailActivity detail = scanAtTill(openQr("13800090007", "300.00").get(), "200.00");
        // The order list shows label and value pairs in this order; isSetPass is written to
        // preferences once the screen has checked the user's password state.
        assertEquals(Arrays.asList("订单金额", "200.00", "商家名称", "中国石化北京朝阳门加油站", "商品名称", "92#汽油",
                "数量", "26.99", "单价", "7.41"), texts(detail.findViewById(R.id.list_order)));
        assertTrue(idleUntil(() -> prefs().contains("isSetPass")));

        // With no pay password yet, submit starts the set-password screen for request code 23.
        // After RESULT_OK comes back, submit starts the pay screen with the order amount.
        detail.findViewById(R.id.text_submit).performClick();
        IntentForResult setPassword = startedForResult(detail);
        assertEquals(UserPayPassActivity.class.getName(), setPassword.intent.getComponent().getClassName());
        assertEquals(23, setPassword.requestCode);
        shadowOf(detail).receiveResult(setPassword.intent, Activity.RESULT_OK, null);
        detail.findViewById(R.id.text_submit).performClick();
        Intent pay = nextScreenIntent(detail);
        assertEquals(PaymentPassActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("200.00", pay.getStringExtra("amount"));

        // Without order data, submit shows the error toast at once without starting anything.
        PaymentOrderDetailActivity empty = Robolectric.buildActivity(PaymentOrderDetailActivity.class).setup().get();
        empty.findViewById(R.id.text_submit).performClick();
        assertEquals("获取订单信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPasswordPaysTheOrderFromTheBalanceAndGoesBackToTheOneMainScreen() throws Exception {
        PaymentPassActivity pass = passScreen("13800090008");
        EditText digits = pass.findViewById(R.id.bunnyPassView);
        InputMethodManager keyboard = (InputMethodManager) pass.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is shown first, so the test can check that typing the sixth digit
        // hides it.
        keyboard.showSoftInput(digits, 0);
        digits.setText("135790");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        pass.findViewById(R.id.text_submit).performClick();
        // Paying returns to the main screen, which the manifest declares singleTask. The balance
        // drops from 300.00 by the 200.00 order to 100.00.
        ComponentName home = nextScreenIntent(pass).getComponent();
        assertEquals(MainActivity.class.getName(), home.getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, pass.getPackageManager().getActivityInfo(home, 0).launchMode);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100.00", server.userInfo("13800090008").getString("applyBalance"));
    }

    @Test
    public void payPasswordRefusalsAndNetworkFailureAreShown() {
        PaymentPassActivity pass = passScreen("13800090009");
        EditText digits = pass.findViewById(R.id.bunnyPassView);
        // Four digits are refused on the device. The next two attempts reach the server: a wrong
        // password, then a balance of 150.00, which is below the 200.00 order.
        digits.setText("1357");
        pass.findViewById(R.id.text_submit).performClick();
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());

        pay(pass, "000000", "支付密码错误");
        server.setBalance("13800090009", "150.00");
        pay(pass, "135790", "余额不足，请充值");

        // With the server down, a progress dialog shows on submit and must be dismissed when the
        // request fails; the balance stays 150.00.
        UserCentreTest.withServerDown(() -> {
            digits.setText("135790");
            pass.findViewById(R.id.text_submit).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        });
        assertEquals("150.00", server.userInfo("13800090009").getString("applyBalance"));
    }

    // ---- invoice titles

    @Test
    public void invoiceTitlesAreAddedAndDeletedFromTheUserCentre() {
        login("13800090010");
        // fromUserCenter is set, so choosing a title must not finish the screen, unlike the list
        // opened from the QR screen.
        PaymentInvoiceActivity invoices = Robolectric.buildActivity(PaymentInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentInvoiceActivity.class)
                        .putExtra("fromUserCenter", true)).setup().get();
        ListView list = rows(invoices, R.id.list_invoice);
        // An empty title is refused on the device. The first title uses the inline input; after it
        // exists the button reads "添加发票抬头" and later titles go through the dialog.
        addTitle(invoices, "");
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        addTitle(invoices, "甲公司");
        assertTrue(idleUntil(() -> list.getChildCount() == 1 && "添加发票抬头".equals(text(invoices, R.id.text_submit_relative_full))));

        // Adding a title that already exists is refused by the server.
        addTitle(invoices, "甲公司");
        assertTrue(idleUntil(() -> "添加发票失败".equals(ShadowToast.getTextOfLatestToast())));
        addTitle(invoices, "乙公司");
        assertTrue(idleUntil(() -> list.getChildCount() == 2));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(invoices.isFinishing());

        // Deleting the first row asks for confirmation; after it only the second title remains.
        list.getChildAt(0).findViewById(R.id.image_invoice_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认删除此发票抬头吗？"));
        confirm.findViewById(R.id.text_dialog_positive).performClick();
        assertTrue(idleUntil(() -> list.getChildCount() == 1 && "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Arrays.asList("乙公司"), texts(list));
    }

    // ---- helpers

    /** The package list, once its three packages are shown. */
    private static YhhSetListActivity packageList() {
        YhhSetListActivity list = Robolectric.buildActivity(YhhSetListActivity.class).setup().get();
        // setup() starts the package request; the test server offers three packages, and tests
        // index rows 0 and 1 of them.
        assertTrue(idleUntil(() -> rows(list, R.id.list_yhh_set).getChildCount() == 3));
        return list;
    }

    /** Buys the package of a row; returns the intent of the confirmation screen. */
    private static Intent buy(YhhSetListActivity list, int row) {
        // nextScreenIntent takes the started intent off the list, so each buy call sees only its
        // own confirmation screen.
        rows(list, R.id.list_yhh_set).getChildAt(row).findViewById(R.id.btn_set).performClick();
        Intent intent = nextScreenIntent(list);
        assertEquals(PaymentAffirmActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in with the given balance and opens the QR screen. */
    private static ActivityController<PaymentQRActivity> openQr(String mobile, String balance) {
        login(mobile);
        // The balance is set after login and before the screen is built, so the screen's first
        // balance request sees it.
        server.setBalance(mobile, balance);
        return Robolectric.buildActivity(PaymentQRActivity.class).setup();
    }

    /** The station till scans the code the QR screen shows; returns the order screen the screen's loop opens. */
    private static PaymentOrderDetailActivity scanAtTill(PaymentQRActivity qr, String amount) {
        String mobile = AppPrefs.getMobile();
        // The member code exists only once the QR screen has asked for it. tillScan then creates
        // an order for that code, and next waits for the screen's loop to open the order detail.
        assertTrue(idleUntil(() -> server.memberCode(mobile) != null));
        server.tillScan(server.memberCode(mobile), amount);
        return next(qr, PaymentOrderDetailActivity.class);
    }

    /** A user with pay password 135790 and balance 300.00 whose 200.00 fuel order is open on the pay password screen. */
    private static PaymentPassActivity passScreen(String mobile) {
        ActivityController<PaymentQRActivity> qr = openQr(mobile, "300.00");
        // The pay password is set straight through the endpoint before the scan. Waiting until
        // isSetPass is true makes submit go to the pay screen rather than the set-password screen.
        call("center/payPassword", "paymentPassword", "135790");
        PaymentOrderDetailActivity detail = scanAtTill(qr.get(), "200.00");
        assertTrue(idleUntil(() -> prefs().getBoolean("isSetPass", false)));
        detail.findViewById(R.id.text_submit).performClick();
        return next(detail, PaymentPassActivity.class);
    }

    /**
     * Types a password, submits and waits for the server's reply toast.
     */
    private static void pay(PaymentPassActivity pass, String password, String message) {
        ((EditText) pass.findViewById(R.id.bunnyPassView)).setText(password);
        pass.findViewById(R.id.text_submit).performClick();
        assertTrue(idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Types a title into the invoice screen (its input, or the dialog when titles exist) and saves it. */
    private static void addTitle(PaymentInvoiceActivity invoices, String title) {
        BunnyInputView input = invoices.findViewById(R.id.inputView_invoice);
        // The inline input is visible only while there are no titles. Otherwise the list has rows,
        // and the add button opens a dialog with its own text field.
        assertTrue(idleUntil(() -> input.getVisibility() == View.VISIBLE || rows(invoices, R.id.list_invoice).getChildCount() > 0));
        if (input.getVisibility() == View.VISIBLE) {
            input.setText(title);
            invoices.findViewById(R.id.text_submit_relative_full).performClick();
        } else {
            invoices.findViewById(R.id.text_submit_relative_full).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.eidt_dialog_message)).setText(title);
            dialog.findViewById(R.id.text_dialog_positive).performClick();
        }
    }

    /**
     * Runs the main looper ahead of real time until {@code done} holds ({@code seconds} of looper time at most): its
     * clock jumps to the next task; while none is due, it moves on slowly, giving answers on their way time to come.
     */
    private static boolean fastForward(int seconds, BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The limit counts from the looper's current uptime; the long multiplication keeps large
        // second counts from overflowing an int.
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            // getNextScheduledTaskTime is zero when nothing is queued. A task due after the limit
            // is not run, so the clock never passes the limit.
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next > 0 && next <= end) {
                looper.runToNextTask();
            } else {
                try {
                    // The real-time sleep lets network replies arrive on other threads. Idling 100
                    // ms then runs whatever those replies posted; for example a 3 s poll timer is
                    // reached by one runToNextTask jump instead of thirty 100 ms steps.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                looper.idleFor(Duration.ofMillis(100));
            }
        }
        return done.getAsBoolean();
    }

    /** After {@code stop} (once a poll was asked), 10 s of looper time pass without another poll. */
    private static void assertNoMorePolls(String path, Runnable stop) {
        // Waiting for one fresh poll first proves the loop was running. The baseline is taken
        // after stop, so a request sent just before stopping is not counted against it.
        long before = count(path);
        assertTrue(idleUntil(() -> count(path) > before));
        stop.run();
        long stopped = count(path);
        assertFalse(fastForward(10, () -> count(path) > stopped));
    }

    /** The screen {@code from} started for a result (taken off the list of started screens too). */
    private static IntentForResult startedForResult(Activity from) {
        // Started intents and started-for-result records are kept apart, so both are consumed;
        // otherwise a later nextScreenIntent would return this screen again.
        nextScreenIntent(from);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is still showing, so a dismissed earlier dialog does not
        // satisfy a wait.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static long count(String path) {
        return server.requestLog().stream().filter(path::equals).count();
    }

    private static android.content.SharedPreferences prefs() {
        // The app's preferences file "YHH", where isSetPass is read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("YHH", Context.MODE_PRIVATE);
    }

    private static ListView rows(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int payIcon(Activity screen, int row) {
        // Returns the resource id the radio image's drawable was created from, which is compared
        // with the selected-radio mipmap.
        return shadowOf(((ImageView) screen.findViewById(row).findViewById(R.id.image_pay_select)).getDrawable())
                .getCreatedFromResId();
    }
}
