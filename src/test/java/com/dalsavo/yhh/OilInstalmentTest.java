/*
 * Drives the instalment application flow against the shared test server. Each test logs in its own
 * mobile number, builds a screen, clicks its controls, then checks the toast, the next screen
 * started and the newest application the server holds. baseInfoSaved creates an application
 * straight through the endpoint, so the plan and operator screens get a real applyId without
 * walking the base-information screen. The operator tests chain three helpers in a fixed order:
 * submitOperator submits, codeScreen catches the code screen it asks for, and enterCodes hands
 * that screen's result back through receiveResult.
 */
package com.dalsavo.yhh;

import static com.dalsavo.yhh.OilApplyTest.call;
import static com.dalsavo.yhh.OilApplyTest.newestApplication;
import static com.dalsavo.yhh.OilApplyTest.text;
import static com.dalsavo.yhh.OilApplyTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalsavo.yhh.aramis.WebBrowserActivity;
import com.dalsavo.yhh.bean.oilapply.PollingBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyAmountActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyAuthActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyBaseInfoActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyNormalResultActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyOperatorActivity;
import com.dalsavo.yhh.widget.bunny.BunnyAddressView;
import com.dalsavo.yhh.widget.bunny.BunnyGridView;
import com.dalsavo.yhh.widget.bunny.BunnyInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The instalment application: base information, the loan plan, the mobile-operator authorisation. */
@RunWith(RobolectricTestRunner.class)
public class OilInstalmentTest extends AppTest {

    /** Saves base information through its endpoint; answers the new applyId. */
    private static String baseInfoSaved() {
        // Posts fixed answers for every question and reads applyId from the nested "results"
        // object of the JSON reply, so a reply without that object fails here rather than in the
        // calling test.
        return call("apply/baseInfoSave", "education", "大专", "marriage", "未婚", "housing", "租房", "live", "三年以上",
                "annualEarnings", "5-10万", "address", "北京市").getJSONObject("results").getString("applyId");
    }

    /**
     * Extras come as alternating key and value: open(X, "applyId", "A1", "isModifyMode", true)
     * puts one String extra and one boolean extra. Any value that is not a Boolean is cast to
     * String, so other types throw ClassCastException, and an odd-length array throws on the
     * missing value. setup() runs the create, start and resume lifecycle before the activity is
     * returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                // The unboxing cast selects the putExtra(String, boolean) overload for flags such
                // as isModifyMode.
                intent.putExtra((String) extras[i], (boolean) (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void baseInfoQuestionsAreAnsweredAndSubmittedThenThePlanFollows() {
        login("13800080011");
        OilApplyBaseInfoActivity screen = open(OilApplyBaseInfoActivity.class);
        ViewGroup questions = screen.findViewById(R.id.layout_oapply_container);
        BunnyAddressView address = screen.findViewById(R.id.bunny_address);
        // Both the five question grids and the address region load asynchronously, so the looper
        // is idled until both are present before anything is clicked.
        assertTrue(idleUntil(() -> questions.getChildCount() == 5 && address.getRegion() != null));
        for (int i = 0; i < 5; i++) {
            // Every question starts with its first option chosen.
            assertEquals(0, ((BunnyGridView) questions.getChildAt(i)).getClickPosition());
        }
        assertEquals("学历：", texts(questions.getChildAt(0)).get(0));
        assertTrue(texts(questions.getChildAt(0)).contains("本科"));

        ((AdapterView<?>) ((ViewGroup) questions.getChildAt(0)).getChildAt(1)).performItemClick(null, 3, 3);
        ((EditText) address.findViewById(R.id.edit_addr_detail)).setText("幸福路1号");
        // Before submitting, the test clicks position 3 in the option grid of the first question
        // (child 1 of that question's group) and types a street detail. The server check below
        // expects that position to be saved as "本科".
        screen.findViewById(R.id.text_submit).performClick();

        // next waits until the base screen starts the plan screen, which must carry the server's
        // applyMainId as its applyId extra.
        OilApplyAmountActivity plan = next(screen, OilApplyAmountActivity.class);
        assertEquals("提交成功", toast());
        JSONObject application = newestApplication();
        assertEquals(application.getString("applyMainId"), plan.getIntent().getStringExtra("applyId"));
        assertEquals("本科", application.getString("education"));
        assertEquals("未婚", application.getString("marriage"));
        // The saved address must start with the chosen province's name and end with the region
        // name followed directly by the typed detail.
        assertTrue(application.getString("address").startsWith(address.getProvince().getRegionName()));
        assertTrue(application.getString("address").endsWith(address.getRegion().getRegionName() + "幸福路1号"));
    }

    @Test
    public void baseInfoRefusalIsShown() {
        login("13800080015");
        OilApplyBaseInfoActivity screen = open(OilApplyBaseInfoActivity.class);
        assertTrue(idleUntil(() -> ((BunnyAddressView) screen.findViewById(R.id.bunny_address)).getRegion() != null));
        // The invalid token is stored only after the screen has loaded its data, so only the
        // submit request is refused; the toast must show the login-expired text after the "提交失败:"
        // prefix.
        AppPrefs.saveToken("expired");
        screen.findViewById(R.id.text_submit).performClick();
        assertTrue(idleUntil(() -> "提交失败:登录已失效，请重新登录".equals(toast())));
    }

    @Test
    public void planIsChosenAndSubmittedThenOperatorAuthorisationFollows() {
        login("13800080012");
        String applyId = baseInfoSaved();
        OilApplyAmountActivity screen = open(OilApplyAmountActivity.class, "applyId", applyId);
        // The amount layout becomes visible only once the plans have arrived, so the default
        // plan's texts are read after that.
        assertTrue(idleUntil(() -> screen.findViewById(R.id.layout_oil_amount).isShown()));
        assertEquals("利息：54.00元", text(screen, R.id.text_oil_interest));
        assertEquals("3", text(screen, R.id.text_oil_period));
        assertEquals("3129.00", text(screen, R.id.text_oil_return));

        // Choosing the second option switches every figure to the 6-period plan. The repayment
        // total of 6366.00 is six monthly amounts of 1061.00.
        screen.findViewById(R.id.text_oil_borrow_s).performClick();
        assertEquals("利息：216.00元", text(screen, R.id.text_oil_interest));
        assertEquals("6", text(screen, R.id.text_oil_period));
        assertEquals("快速信审费用：60.00元", text(screen, R.id.text_oil_fast));
        assertEquals("账户管理费：90.00元", text(screen, R.id.text_oil_manage));
        assertEquals("每月获得金额：1061.00元", text(screen, R.id.text_oil_mouth));
        assertEquals("6366.00", text(screen, R.id.text_oil_return));
        screen.findViewById(R.id.text_submit).performClick();

        OilApplyOperatorActivity operator = next(screen, OilApplyOperatorActivity.class);
        assertEquals(applyId, operator.getIntent().getStringExtra("applyId"));
        // The server records the chosen plan as amount 6000.00 and term 6 on the newest
        // application.
        assertEquals("6000.00", newestApplication().getString("amount"));
        assertEquals("6", newestApplication().getString("term"));
    }

    @Test
    public void planInModifyModeHandsBackOkAndWithoutPlansNothingBreaks() {
        // Opened without a login and without an applyId. The test waits for the plan request to be
        // logged, then pauses 300 ms so the reply is handled. Clicking both options and submit
        // with no plans must not throw, and the amount layout stays hidden.
        OilApplyAmountActivity empty = open(OilApplyAmountActivity.class);
        assertTrue(idleUntil(() -> server.requestLog().contains("/api/app/apply/loanAmountView")));
        OilApplyTest.pause(300);
        for (int id : new int[]{R.id.text_oil_borrow_f, R.id.text_oil_borrow_s, R.id.text_submit}) {
            empty.findViewById(id).performClick();
        }
        assertEquals(View.GONE, empty.findViewById(R.id.layout_oil_amount).getVisibility());

        login("13800080013");
        baseInfoSaved();
        // In modify mode no applyId is passed. Submitting the default plan finishes the screen
        // with RESULT_OK instead of starting the operator screen, and 3000.00 is saved as the
        // amount.
        OilApplyAmountActivity modify = open(OilApplyAmountActivity.class, "isModifyMode", true);
        assertTrue(idleUntil(() -> modify.findViewById(R.id.layout_oil_amount).isShown()));
        modify.findViewById(R.id.text_submit).performClick();
        assertTrue(idleUntil(modify::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("3000.00", newestApplication().getString("amount"));
    }

    /** Fills phone and service password on the operator screen and submits. */
    private static OilApplyOperatorActivity submitOperator(String phone) {
        // Always logs in the same number whatever phone is passed, and saves a new application on
        // each call. Only the phone typed into the auth field differs between calls; the tests
        // expect code screen type 1, 2 or 3 for the three numbers they use.
        login("13800080014");
        AppPrefs.saveIdCard("赵六", "11010519491231002X");
        OilApplyOperatorActivity operator = open(OilApplyOperatorActivity.class, "applyId", baseInfoSaved());
        ((BunnyInputView) operator.findViewById(R.id.input_operator_auth)).setText(phone);
        ((BunnyInputView) operator.findViewById(R.id.input_operator_pass)).setText("123456");
        operator.findViewById(R.id.text_submit).performClick();
        return operator;
    }

    /** Waits for the code screen the operator screen asks for and opens it. */
    private static OilApplyAuthActivity codeScreen(OilApplyOperatorActivity operator, int type) {
        // nextScreenIntent takes the started intent off the list first; the started-for-result
        // record must carry request code 1001 and the expected type extra.
        Intent asked = nextScreenIntent(operator);
        assertEquals(1001, shadowOf(operator).getNextStartedActivityForResult().requestCode);
        assertEquals(type, asked.getIntExtra("type", 0));
        // The code screen is built from the very intent the operator screen asked for, so it reads
        // the same type and applyId.
        return Robolectric.buildActivity(OilApplyAuthActivity.class, asked).setup().get();
    }

    /** Types the codes on the code screen, submits and hands its result to the operator screen. */
    private static void enterCodes(OilApplyOperatorActivity operator, OilApplyAuthActivity codes, String sms, String picture) {
        ((EditText) codes.findViewById(R.id.edit_apply_input)).setText(sms);
        ((EditText) codes.findViewById(R.id.edit_apply_input_pic)).setText(picture);
        // Submitting must finish the code screen synchronously. receiveResult matches the request
        // by the intent that was started, so passing the code screen's own intent routes the
        // result to request 1001.
        codes.findViewById(R.id.text_submit).performClick();
        assertTrue(codes.isFinishing());
        shadowOf(operator).receiveResult(codes.getIntent(), shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
    }

    @Test
    public void operatorAuthorisationAsksForTheSmsCodeThenPollsUntilDone() {
        OilApplyOperatorActivity operator = submitOperator("13800080014");
        OilApplyAuthActivity codes = codeScreen(operator, 1);
        assertEquals(operator.getString(R.string.str_operator_sms), text(codes, R.id.text_apply_auth_name));
        assertEquals(View.GONE, codes.findViewById(R.id.layout_auth_pic).getVisibility());

        // The SMS code is the one the test server last issued for that phone. The picture field
        // stays empty because type 1 hides it.
        enterCodes(operator, codes, server.lastSmsCode("13800080014"), "");

        // After a correct code the operator screen polls for the outcome behind a dialog. The test
        // waits until that dialog is showing before it checks its text.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog authorising = ShadowDialog.getLatestDialog();
        assertTrue(texts(authorising.getWindow().getDecorView()).contains("运营商授权中"));
        // Polling ends with the result screen, which receives a PollingBean with status 1. The
        // dialog must be dismissed by then.
        OilApplyNormalResultActivity result = next(operator, OilApplyNormalResultActivity.class);
        assertEquals("操作成功", toast());
        assertEquals(1, ((PollingBean) result.getIntent().getSerializableExtra("data")).getStatus());
        assertEquals("运营商认证成功，13800080014的通话记录已授权", text(result, R.id.text_normal_result_content));
        assertTrue(!authorising.isShowing());
    }

    @Test
    public void operatorAsksForThePictureCodeOrBothAndReportsRefusals() {
        OilApplyOperatorActivity unicom = submitOperator("13000080014");
        OilApplyAuthActivity picture = codeScreen(unicom, 2);
        assertEquals(View.GONE, picture.findViewById(R.id.layout_auth_sms).getVisibility());
        // A wrong picture code "0000" is refused with the server's message after the "查询失败:"
        // prefix.
        enterCodes(unicom, picture, "", "0000");
        assertTrue(idleUntil(() -> "查询失败:图片验证码错误".equals(toast())));

        OilApplyOperatorActivity telecom = submitOperator("13300080014");
        OilApplyAuthActivity both = codeScreen(telecom, 3);
        assertEquals(View.VISIBLE, both.findViewById(R.id.layout_auth_sms).getVisibility());
        assertEquals(View.VISIBLE, both.findViewById(R.id.layout_auth_pic).getVisibility());
        // Type 3 needs both codes. Here the picture code is the real one and the SMS code is
        // wrong, so the SMS error is the one reported.
        enterCodes(telecom, both, "000000", server.lastPictureCode("13300080014"));
        assertTrue(idleUntil(() -> "查询失败:验证码错误".equals(toast())));

        // A cancelled code screen, with no data, is reported at once without waiting on the
        // server.
        shadowOf(telecom).receiveResult(both.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("查询失败:用户取消操作", toast());

        ((CheckBox) telecom.findViewById(R.id.checkbox_operator)).setChecked(false);
        // With the agreement checkbox cleared, submitting is refused before any code screen is
        // asked for.
        telecom.findViewById(R.id.text_submit).performClick();
        assertTrue(idleUntil(() -> "查询失败:请阅读并同意运营商授权协议".equals(toast())));

        // The agreement link opens the in-app browser with the agreement title, on a URL ending in
        // /protocol/phone.
        telecom.findViewById(R.id.text_op_deal).performClick();
        Intent page = nextScreenIntent(telecom);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("示例手机运营商授权协议", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("webUrl").endsWith("/protocol/phone"));
    }
}
