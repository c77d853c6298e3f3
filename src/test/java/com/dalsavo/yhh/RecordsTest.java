/*
 * Exercises the repayment-record, repayment, oil-card record, transaction-detail and application
 * list and result screens against the stub server inherited from AppTest. Two fixture users are
 * seeded lazily. loginRepaying and loginApplying check server.userInfo before login, and build
 * applications through call and server.audit only on that first login, so later tests in the same
 * server run reuse the data. Helpers open screens with Robolectric, poll with idleUntil until
 * asynchronous loads land, and read rows through an adapter's getView and texts. Tests then assert
 * the visible strings, the intents that taps start, and the toasts shown on failure.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavo.yhh.bean.user.ApplyListBean;
import com.dalsavo.yhh.bean.user.UserDealBean;
import com.dalsavo.yhh.bunny.http.custom.PromptView;
import com.dalsavo.yhh.ui.car.activity.CarAddActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyAmountActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyIDActivity;
import com.dalsavo.yhh.ui.user.activity.UserApplyListActivity;
import com.dalsavo.yhh.ui.user.activity.UserApplyResultActivity;
import com.dalsavo.yhh.ui.user.activity.UserOilRecordActivity;
import com.dalsavo.yhh.ui.user.activity.UserOilRecordDetailActivity;
import com.dalsavo.yhh.ui.user.activity.UserRepaymentActivity;
import com.dalsavo.yhh.ui.user.activity.UserRepaymentRecordActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Records and applications: instalment records and plans, oil-card transactions, the application list and result. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTest {

    /** A novice application (200 back on 2030-01-01) and a 3000 plan in 3 terms, both activated, the first term paid. */
    private static final String REPAYING = "13800070001";
    /** Applications audited to 3 (6000, above the quota), 2 (3000), 4, and one without a plan (0), newest last. */
    private static final String APPLYING = "13800070002";

    /**
     * Seeding runs only when the user had no record before this login, so repeated calls add
     * nothing. Order matters within the seed: the captcha is requested before lastSmsCode is read
     * for card binding, and the plan is activated before repayTerm marks a term paid.
     */
    private static void loginRepaying() {
        // Taken before login so the check reflects the state before this call, not after it.
        boolean fresh = server.userInfo(REPAYING) == null;
        login(REPAYING);
        if (fresh) {
            // The novice application's id comes from results.applyId of the save response and is
            // audited straight to status 2, with no loan-amount step.
            server.audit(REPAYING, call("apply/noviceAmountSave", "amount", "200", "paymentTime", "2030-01-01")
                    .getJSONObject("results").getString("applyId"), 2);
            String plan = instalment(REPAYING, "3000", 2);
            call("getCommonCaptcha", "mobile", REPAYING, "flag", "1");
            call("center/bindingCard", "mobile", REPAYING, "cap", server.lastSmsCode(REPAYING), "cardNumber", "6222020200112233445", "bank", "1");
            call("center/activateImmediately", "applyMainId", plan);
            // Marks one term of the activated plan paid, which the repayment test reads as one
            // paid row and two unpaid ones.
            server.repayTerm(REPAYING, plan);
        }
    }

    /**
     * Four applications are created in this order: 6000 audited to 3, 3000 to 2, 3000 to 4, and
     * one with no plan. The list shows them newest first, so row 0 is the planless one and row 3
     * the 6000 one.
     */
    private static void loginApplying() {
        boolean fresh = server.userInfo(APPLYING) == null;
        login(APPLYING);
        if (fresh) {
            instalment(APPLYING, "6000", 3);
            instalment(APPLYING, "3000", 2);
            instalment(APPLYING, "3000", 4);
            instalment(APPLYING, null, 0);
        }
    }

    /** A new instalment application with the plan of {@code amount} (none: null) audited to {@code status}. */
    private static String instalment(String mobile, String amount, int status) {
        // Saves fixed base-info fields to open an application; the returned applyId is both the
        // result and the key for the amount step.
        String id = call("apply/baseInfoSave", "education", "大专", "marriage", "未婚", "housing", "租房", "live", "三年以上",
                "annualEarnings", "5-10万", "address", "北京市").getJSONObject("results").getString("applyId");
        // With a null amount the application stops at the base-info step and is never audited; the
        // list shows it as unsubmitted, with dashes for the amounts.
        if (amount != null) {
            call("apply/loanAmountSave", "applyId", id, "amount", amount);
            server.audit(mobile, id, status);
        }
        return id;
    }

    /**
     * Shifts now by whole days in the default time zone. The long constant keeps the product from
     * overflowing int: 60 days is 5,184,000,000 ms, above Integer.MAX_VALUE.
     */
    private static String day(int daysFromNow, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + daysFromNow * 86400000L));
    }

    /**
     * Casts to TextView, so an id naming any other view type fails with ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row view fresh from the adapter with no recycled view, so rows not laid out on
     * screen can still be read.
     */
    private static List<String> row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /**
     * The adapter must exist and reach exactly rows items; a different count or a load that never
     * arrives fails the assertion instead of returning a partial list.
     */
    private static ListView loadedList(Activity screen, int id, int rows) {
        ListView list = screen.findViewById(id);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
        return list;
    }

    /**
     * Starts the screen with one string extra and runs it through Robolectric's setup lifecycle,
     * up to resumed and visible.
     */
    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(key, value)).setup().get();
    }

    /** The repayment-record list of the REPAYING user; a tap on row {@code row} opens its repayment. */
    private static UserRepaymentActivity repayment(int row) {
        // Expects exactly two records, which holds only for the REPAYING user, so callers log that
        // user in first.
        UserRepaymentRecordActivity records = Robolectric.buildActivity(UserRepaymentRecordActivity.class).setup().get();
        // Passes row as both position and id with no view, so the screen's click handling is
        // driven by position alone.
        loadedList(records, R.id.user_repayment_record_listview, 2).performItemClick(null, row, row);
        return next(records, UserRepaymentActivity.class);
    }

    /** The application list of the logged-in user; a tap on row {@code row} opens its result. */
    private static UserApplyResultActivity result(int row) {
        UserApplyListActivity list = Robolectric.buildActivity(UserApplyListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_user_applylist);
        // Waits only for more than row rows rather than an exact count, so it serves both fixture
        // users.
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() > row));
        rows.performItemClick(null, row, row);
        return next(list, UserApplyResultActivity.class);
    }

    @Test
    public void repaymentRecordsListTheActivatedApplicationsAndANoviceOneShowsItsSingleRepayment() {
        loginRepaying();
        UserRepaymentRecordActivity records = Robolectric.buildActivity(UserRepaymentRecordActivity.class).setup().get();
        ListView rows = loadedList(records, R.id.user_repayment_record_listview, 2);
        // With the first term, 30 days out, paid, the date shown for the 3000 plan is the second
        // term's, 60 days out; the novice row keeps its fixed date.
        assertEquals(Arrays.asList("普通白条", "3期", "总金额：3000.00", "还款时间：" + day(60, "yyyy年MM月dd日")), row(rows, 0));
        assertEquals(Arrays.asList("新手体验白条", "1期", "总金额：200.00", "还款时间：2030年01月01日"), row(rows, 1));

        rows.performItemClick(null, 1, 1);

        // The novice plan has a single term, so this term's amount and the remaining total are
        // both 200.00.
        UserRepaymentActivity novice = next(records, UserRepaymentActivity.class);
        assertEquals("200.00", text(novice, R.id.text_repayment_amount));
        assertEquals("本期01月01日", text(novice, R.id.text_repayment_plantime));
        assertEquals("￥200.00", text(novice, R.id.text_repayment_remain));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void instalmentRepaymentShowsThisTermTheRemainingAndThePaidTerms() {
        loginRepaying();
        UserRepaymentActivity plan = repayment(0);

        // Each of the 3 terms shows as 1043.00, and the two unpaid terms give the remaining 2 ×
        // 1043.00 = 2086.00.
        assertTrue(idleUntil(() -> text(plan, R.id.text_repayment_amount).equals("1043.00")));
        assertEquals(day(60, "本期MM月dd日"), text(plan, R.id.text_repayment_plantime));
        assertEquals("￥2086.00", text(plan, R.id.text_repayment_remain));
        // The unpaid RecyclerView holds the two remaining terms. Binding position 1 into a fresh
        // holder reads the last term, due 90 days out.
        RecyclerView unpaid = plan.findViewById(R.id.list_repayment_un);
        assertEquals(2, unpaid.getAdapter().getItemCount());
        RecyclerView.ViewHolder term = unpaid.getAdapter().createViewHolder(unpaid, 0);
        unpaid.getAdapter().bindViewHolder(term, 1);
        assertEquals(Arrays.asList(day(90, "MM-dd"), "1043.00"), texts(term.itemView));
        // Each unpaid cell is a quarter of the screen width minus the left margin. The dimension
        // is converted to pixels at the xhdpi density set by Config before the integer division.
        int margin = (int) plan.getResources().getDimension(R.dimen.margin_home_left);
        assertEquals((plan.getResources().getDisplayMetrics().widthPixels - margin) / 4, term.itemView.getLayoutParams().width);
        // The single paid row holds its due date 30 days out, its amount and a success status. Its
        // fourth text starts with today's date and a space, the moment repayTerm paid it.
        List<String> paid = row(loadedList(plan, R.id.list_repayment_ed, 1), 0);
        assertEquals(Arrays.asList(day(30, "MM-dd"), "1043.00", "还款成功"), paid.subList(0, 3));
        assertTrue(paid.get(3).startsWith(day(0, "MM-dd ")));

        // The repay button's tap is checked only through the toast carrying its label.
        plan.findViewById(R.id.text_repayment).performClick();
        assertEquals("立即还款", ShadowToast.getTextOfLatestToast());

        // the same repayment with no server: the failure is told
        UserCentreTest.withServerDown(() -> {
            // Cleared so that a toast from the first part cannot satisfy the wait below.
            ShadowToast.reset();
            // Reuses the plan screen's intent so the new instance loads the same record, now
            // against the unreachable port.
            Robolectric.buildActivity(UserRepaymentActivity.class, plan.getIntent()).setup();
            assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        });
    }

    @Test
    public void noRecordsOrNoServerToastTheFailureAndShowThePrompt() throws Exception {
        // This number has no applications, so the first pass gets an empty list from the running
        // server.
        login("13800070004");
        String[] prompts = {"暂无数据", "加载失败"};
        int port;
        // Port 0 lets the OS pick a free port. The socket closes when the try block ends, so
        // nothing in this test listens there and connections fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            // The first pass expects the empty-data prompt from the real server; the second, after
            // the switch below, expects the load-failure prompt. Both passes expect the same
            // toast.
            for (String expected : prompts) {
                ShadowToast.reset();
                UserRepaymentRecordActivity records = Robolectric.buildActivity(UserRepaymentRecordActivity.class).setup().get();
                PromptView prompt = records.findViewById(R.id.promptView);
                assertTrue(idleUntil(() -> prompt.getVisibility() == View.VISIBLE));
                assertEquals(expected, prompt.getText().toString());
                assertEquals("数据请求失败，稍后重试", ShadowToast.getTextOfLatestToast());
                // Set after the assertions, so it affects only the next iteration; the setting
                // left after the last pass is undone by finally.
                System.setProperty("yhh.server", "http://127.0.0.1:" + port);
            }
        } finally {
            // Restores the stub URL even when an assertion fails, so later tests do not hit the
            // closed port.
            System.setProperty("yhh.server", server.baseUrl());
        }
    }

    @Test
    public void oilRecordsShowTheMonthAnotherMonthCanBePickedAndARowOpensItsDetail() {
        loginRepaying();
        // packageAmount is handed in and echoed in the total label, with a space after the
        // currency sign.
        ActivityController<UserOilRecordActivity> controller = Robolectric.buildActivity(UserOilRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOilRecordActivity.class).putExtra("packageAmount", "300.00"))
                .setup();
        UserOilRecordActivity screen = controller.get();
        assertEquals("￥ 300.00", text(screen, R.id.text_recharge_total));
        // The pager has two fragment pages whose views exist only once the fragments are attached,
        // hence the wait before looking inside them.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager_recharge)).getAdapter();
        assertTrue(idleUntil(() -> pages.getItem(0).getView() != null && pages.getItem(1).getView() != null));
        ListView deals = pages.getItem(0).getView().findViewById(R.id.list_oil_record);
        // Page 0 holds this month's deals; the REPAYING fixture yields two, the first being the
        // 3000 credit arrival.
        assertTrue(idleUntil(() -> deals.getAdapter().getCount() == 2));
        assertTrue(row(deals, 0).containsAll(Arrays.asList("加油白条额度到账", "3000.00")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_record_top).getVisibility());
        // Page 1 uses the same list id but holds labels: a row reading 交易类型 followed by ten more,
        // eleven in all.
        ListView labels = pages.getItem(1).getView().findViewById(R.id.list_oil_record);
        assertEquals(Arrays.asList("交易类型"), row(labels, 0));
        assertEquals(11, labels.getAdapter().getCount());

        // Opening the calendar adds the picker as a fragment tagged datePickerDialog, and
        // executePendingTransactions makes it findable at once.
        screen.findViewById(R.id.text_recharge_calender).performClick();
        screen.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("datePickerDialog");
        // Picks a day in 2019, a month without deals, then confirms with the picker's OK button to
        // reload the list.
        picker.onDayOfMonthSelected(2019, 2, 1);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        PromptView prompt = screen.findViewById(R.id.promptView);
        // An empty month clears the adapter and shows the prompt.
        assertTrue(idleUntil(() -> deals.getAdapter().getCount() == 0 && prompt.getVisibility() == View.VISIBLE));

        // The test expects pause and resume to reload the current month's two deals and hide the
        // prompt again.
        controller.pause().resume();
        assertTrue(idleUntil(() -> deals.getAdapter().getCount() == 2 && prompt.getVisibility() == View.GONE));
        deals.performItemClick(null, 0, 0);
        Intent detail = nextScreenIntent(screen);
        assertEquals(UserOilRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the id of the tapped deal, read from the UserDealBean at
        // adapter position 0.
        assertEquals(((UserDealBean) deals.getAdapter().getItem(0)).getId(), detail.getStringExtra("id"));
    }

    @Test
    public void transactionDetailShowsItsAmountAndRowsAndAnUnknownOneNothing() {
        loginRepaying();
        // Fetches this month's transactions straight from the API and takes the first, the record
        // the detail screen will load by id.
        com.alibaba.fastjson.JSONObject deal = call("center/rechargeRecord", "searchDate", day(0, "yyyy-MM"))
                .getJSONObject("results").getJSONArray("uTransactionList").getJSONObject(0);
        UserOilRecordDetailActivity detail = open(UserOilRecordDetailActivity.class, "id", deal.getString("id"));
        assertTrue(idleUntil(() -> detail.findViewById(R.id.layout_oilrecord_detail).getVisibility() == View.VISIBLE));
        assertEquals("￥3000.00", text(detail, R.id.text_order_detail_amount));
        ListView rows = detail.findViewById(R.id.list_oil_record);
        String[] fields = {"transType", "status", "paymentMethod", "bankName", "bankNum", "balanceBefore", "currentBalance",
                "sendTime", "receiveTime", "orderNo"};
        // Each of the ten fields must be non-empty in the API data, so the match cannot pass on
        // two blanks. The detail row at the same index shows the field as its second text, so this
        // array's order is the row order.
        for (int i = 0; i < fields.length; i++) {
            assertFalse(fields[i], deal.getString(fields[i]).isEmpty());
            assertEquals(fields[i], deal.getString(fields[i]), row(rows, i).get(1));
        }
        // The last row, index 9, pairs the order-number label with its value.
        assertEquals(Arrays.asList("订单编号", deal.getString("orderNo")), row(rows, 9));

        // An id the server does not know leaves the detail layout hidden once the latest dialog
        // has closed.
        UserOilRecordDetailActivity unknown = open(UserOilRecordDetailActivity.class, "id", "T0");
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(View.GONE, unknown.findViewById(R.id.layout_oilrecord_detail).getVisibility());
    }

    @Test
    public void applicationListShowsEachApplicationAndARowOpensItsResult() {
        loginApplying();
        UserApplyListActivity screen = Robolectric.buildActivity(UserApplyListActivity.class).setup().get();
        // Row 0 is the planless application: a time in yyyy-MM-dd HH:mm form and dashes for both
        // amounts. Row 1, audited to 4, shows as not passed. Row 2, the 3000 plan audited to 2,
        // shows as passed.
        ListView rows = loadedList(screen, R.id.list_user_applylist, 4);
        List<String> unsent = row(rows, 0);
        assertTrue(unsent.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("未提交", "申请金额：", "——", "月还款：", "——"), unsent.subList(1, 6));
        assertEquals("审核未通过", row(rows, 1).get(1));
        assertEquals(Arrays.asList("审核通过", "申请金额：", "3000.00"), row(rows, 2).subList(1, 4));

        // The tap hands the result screen the whole ApplyListBean as data, plus its applyMainId,
        // status 2 and the amount as separate extras.
        rows.performItemClick(null, 2, 2);

        Intent intent = nextScreenIntent(screen);
        assertEquals(UserApplyResultActivity.class.getName(), intent.getComponent().getClassName());
        ApplyListBean data = (ApplyListBean) intent.getSerializableExtra("data");
        assertEquals(data.getApplyMainId(), intent.getStringExtra("applyMainId"));
        assertEquals(2, intent.getIntExtra("status", 0));
        assertEquals("3000.00", intent.getStringExtra("money"));
    }

    @Test
    public void emptyApplicationListShowsThePrompt() {
        login("13800070005");
        UserApplyListActivity screen = Robolectric.buildActivity(UserApplyListActivity.class).setup().get();
        PromptView prompt = screen.findViewById(R.id.promptView);
        assertTrue(idleUntil(() -> prompt.getVisibility() == View.VISIBLE));
        assertEquals("暂无数据", prompt.getText().toString());
    }

    @Test
    public void passedApplicationIsActivatedOnceThenShownActivated() {
        // A fresh user with one 3000 plan audited to 2, so result(0) opens that application.
        login("13800070003");
        instalment("13800070003", "3000", 2);
        UserApplyResultActivity passed = result(0);
        assertEquals("审核记录通过", text(passed, R.id.text_apply_statusstr));
        ListView lines = passed.findViewById(R.id.list_apply_result);
        // The passed result lists four lines, the first being the applied amount.
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals(Arrays.asList("1. 申请额度￥3000.00"), row(lines, 0));

        // Activation finishes the screen and toasts success.
        passed.findViewById(R.id.text_apply_activate).performClick();
        assertTrue(idleUntil(passed::isFinishing));
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());

        // A second screen built from the same intent still offers the button. The server now
        // refuses, and the toast appends its message after the failure prefix.
        UserApplyResultActivity again = Robolectric.buildActivity(UserApplyResultActivity.class, passed.getIntent()).setup().get();
        again.findViewById(R.id.text_apply_activate).performClick();
        assertTrue(idleUntil(() -> "激活失败:该申请当前无法激活".equals(ShadowToast.getTextOfLatestToast())));

        // Reopened from the list, the application shows as activated, without the button, and
        // still lists four lines.
        UserApplyResultActivity active = result(0);
        assertEquals("已成功激活", text(active, R.id.text_apply_statusstr));
        assertEquals(View.GONE, active.findViewById(R.id.text_apply_activate).getVisibility());
        assertEquals(4, ((ListView) active.findViewById(R.id.list_apply_result)).getAdapter().getCount());
    }

    @Test
    public void refusedApplicationOffersItsFixesAndToastsTheirResults() {
        loginApplying();
        // Row 3 is the 6000 application audited to 3, above the 5000 quota, which offers three
        // fixes.
        UserApplyResultActivity refused = result(3);
        LinearLayout fixes = refused.findViewById(R.id.container_apply_result);
        assertTrue(idleUntil(() -> fixes.getChildCount() == 3));
        assertEquals(Arrays.asList("1. 申请额度￥6000.00，可授信额度￥5000.00，点击 修改额度",
                "2. 身份证上传有误，点击 重新上传身份证", "3. 驾驶证上传有误，点击 重新上传驾驶证"), texts(fixes));
        // Each fix opens its own screen for result, in modify mode, with request codes 81, 82 and
        // 83 in order.
        Class<?>[] screens = {OilApplyAmountActivity.class, OilApplyIDActivity.class, CarAddActivity.class};
        Intent[] started = new Intent[3];
        for (int i = 0; i < 3; i++) {
            fixes.getChildAt(i).performClick();
            ShadowActivity.IntentForResult fix = shadowOf(refused).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), fix.intent.getComponent().getClassName());
            assertEquals(81 + i, fix.requestCode);
            assertTrue(fix.intent.getBooleanExtra("isModifyMode", false));
            started[i] = fix.intent;
        }

        // Results are delivered out of order and each is matched by its request. OK on the amount
        // fix and on the car fix give their own toasts; a cancel on the ID fix gives the cancel
        // toast.
        shadowOf(refused).receiveResult(started[0], Activity.RESULT_OK, null);
        assertEquals("修改额度成功", ShadowToast.getTextOfLatestToast());
        shadowOf(refused).receiveResult(started[2], Activity.RESULT_OK, null);
        assertEquals("修改行驶证成功", ShadowToast.getTextOfLatestToast());
        shadowOf(refused).receiveResult(started[1], Activity.RESULT_CANCELED, null);
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherStatusesShowTheirHintsAndANoviceOneNoActivation() {
        loginApplying();
        // Row 1, audited to 4, shows the 30-day wait hint once loaded.
        UserApplyResultActivity refused = result(1);
        assertTrue(idleUntil(() -> text(refused, R.id.text_apply_hint).equals("你的信息暂未通过本次审核，请30天后重新申请")));
        // Row 0 has no plan and is shown as unsubmitted.
        UserApplyResultActivity unsent = result(0);
        assertEquals("未提交", text(unsent, R.id.text_apply_statusstr));
        assertEquals("未提交完整，请重新提交", text(unsent, R.id.text_apply_hint));

        // For REPAYING, row 1 is the older novice application: passed, but with no activate
        // button.
        loginRepaying();
        UserApplyResultActivity novice = result(1);
        assertEquals("审核记录通过", text(novice, R.id.text_apply_statusstr));
        assertEquals(View.GONE, novice.findViewById(R.id.text_apply_activate).getVisibility());
    }
}
