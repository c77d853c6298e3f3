/*
 * Robolectric tests drive the oil-card credit application screens against a test server reached
 * through helpers inherited from AppTest, such as call, login, server and idleUntil. Each test
 * builds activities, clicks their views and uses idleUntil to wait for asynchronous answers before
 * asserting on views, toasts, started intents and the server's records. The static helpers set up
 * state: loginWithNoviceApplication creates the application, completeSteps fills the four steps
 * through endpoints, and pickPhoto and upload feed picture files through the upload path. A user
 * must be logged in before any call that needs the session, and tests that leave it out do so to
 * reach the failure messages.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.bunny.http.HttpClient;
import com.dalsavo.yhh.ui.car.activity.CarAddActivity;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyAmountActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyBaseInfoActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyIDActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyRelationshipActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyResultActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilCardRechargeActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilNoviceActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentQRActivity;
import com.dalsavo.yhh.ui.user.activity.UserBankBindActivity;
import com.dalsavo.yhh.ui.user.activity.UserMotionsActivity;
import com.dalsavo.yhh.utils.TextStyleUtils;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;
import com.dalsavo.yhh.widget.bunny.BunnyInputView;
import com.kymjs.rxvolley.client.HttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The oil-card credit application: the novice amount, the order of the steps, the ID step. */
@RunWith(RobolectricTestRunner.class)
public class OilApplyTest extends AppTest {

    /** The newest application of the logged-in user as the server keeps it. */
    static JSONObject newestApplication() {
        // Chains results, then uApplyMainList, then element 0. An empty list therefore fails here
        // rather than returning null, so an application must exist first.
        return call("center/applyTrans").getJSONObject("results").getJSONArray("uApplyMainList").getJSONObject(0);
    }

    /** Logs in and opens the novice application; answers its applyId. */
    static String loginWithNoviceApplication(String mobile) {
        // Login comes first so the save call runs for this user. The amount 200 and the payment
        // date are the values the credit result test later expects to see shown.
        login(mobile);
        return call("apply/noviceAmountSave", "amount", "200", "paymentTime", "2030-01-01")
                .getJSONObject("results").getString("applyId");
    }

    /** Runs the main looper for a while (answers that are not waited for otherwise). */
    static void pause(long millis) {
        // The end time is fixed before waiting, and idleUntil keeps the main looper running until
        // the clock passes it. A zero or negative duration ends at once.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    static String toast() {
        // Screens report their checks and errors through toasts, so most failure assertions read
        // the most recent one.
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity screen, int id) {
        // The id must name a TextView or a subclass, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The seek bar works as an offset from the minimum. Its max of 400 is 500 − 100, so progress
     * 150 shows 100 + 150 = 250. Calling apply/realName beforehand marks the ID step done, which
     * makes the bank card screen the next unfinished step.
     */
    @Test
    public void noviceAmountIsShownAndItsSubmitOpensTheNextUnfinishedStep() {
        login("13800080001");
        call("apply/realName", "name", "张三", "idNo", "11010519491231002X");
        OilNoviceActivity novice = Robolectric.buildActivity(OilNoviceActivity.class).setup().get();

        // Waits for the loaded amounts. A money value of 100 means the data has arrived and the
        // bar sits at progress 0.
        assertTrue(idleUntil(() -> text(novice, R.id.money).equals("100")));
        assertEquals("最低100", text(novice, R.id.min_money));
        assertEquals("最高500", text(novice, R.id.max_money));
        assertEquals(400, ((SeekBar) novice.findViewById(R.id.seekBar)).getMax());
        assertTrue(text(novice, R.id.text_novice_info).contains("加油体验金"));
        ((SeekBar) novice.findViewById(R.id.seekBar)).setProgress(150);
        assertEquals("250", text(novice, R.id.money));

        novice.findViewById(R.id.text_novice_submit).performClick();

        // the novice status told that the ID step is done already: the bank card comes next
        UserBankBindActivity bank = next(novice, UserBankBindActivity.class);
        // The handed-on bean must carry the server's applyId for the new application and the
        // real-name flag already set by the earlier call.
        UserNoviceBean data = (UserNoviceBean) bank.getIntent().getSerializableExtra("data");
        JSONObject application = newestApplication();
        assertEquals(application.getString("applyMainId"), data.getApplyId());
        assertEquals(1, data.is_real());
        assertTrue(bank.getIntent().getBooleanExtra("fromOilApply", false));
        assertTrue(novice.isFinishing());
        // The server stores the chosen amount with two decimals. The payment time is not picked on
        // screen; it must equal the return date that noviceAmountView reports.
        assertEquals("250.00", application.getString("amount"));
        assertEquals(call("apply/noviceAmountView").getJSONObject("results").getString("returnDate"),
                application.getString("paymentTime"));
    }

    @Test
    public void noviceSubmitShowsEachCheckAndRefusalMessage() {
        // Without a login the amount data fails to load. Submitting then stops at the local check
        // because no amount was ever set.
        OilNoviceActivity notLoggedIn = Robolectric.buildActivity(OilNoviceActivity.class).setup().get();
        assertTrue(idleUntil(() -> "获取数据失败".equals(toast())));
        notLoggedIn.findViewById(R.id.text_novice_submit).performClick();
        assertEquals("请选择体验金额", toast());

        login("13800080002");
        OilNoviceActivity novice = Robolectric.buildActivity(OilNoviceActivity.class).setup().get();
        assertTrue(idleUntil(() -> text(novice, R.id.money).equals("100")));
        // Replaces the saved token with one the server rejects, so the submit reaches the
        // expired-login branch instead of the local checks.
        AppPrefs.saveToken("expired");
        novice.findViewById(R.id.text_novice_submit).performClick();
        assertTrue(idleUntil(() -> "登录已失效，请重新登录".equals(toast())));
    }

    @Test
    public void baseInfoThatCannotBeLoadedIsTold() {
        // No login is set up, so loading the base info fails and only the expired-login toast
        // shows.
        Robolectric.buildActivity(OilApplyBaseInfoActivity.class).setup();
        assertTrue(idleUntil(() -> "登录已失效，请重新登录".equals(toast())));
    }

    @Test
    public void backFromTheNoviceScreenAfterLoginGoesToTheMainScreen() {
        login("13800080003");
        // The fromLogin extra changes the back behaviour: back opens the main screen and finishes
        // the novice screen instead of just closing.
        Intent afterLogin = new Intent(RuntimeEnvironment.getApplication(), OilNoviceActivity.class)
                .putExtra("fromLogin", true);
        OilNoviceActivity novice = Robolectric.buildActivity(OilNoviceActivity.class, afterLogin).setup().get();
        novice.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextScreenIntent(novice).getComponent().getClassName());
        assertTrue(novice.isFinishing());
    }

    @Test
    public void theNextUnfinishedStepOpensInOrder() {
        // Each row sets one more step flag than the row before, and the expected screen moves one
        // step along. A null applyId with no flags leads to the novice screen, and all flags set
        // leads to the result screen.
        Object[][] steps = {
                {new UserNoviceBean(1, null, 0, 0, 0, 0), OilNoviceActivity.class},
                {new UserNoviceBean(1, "AP1", 0, 0, 0, 0), OilApplyIDActivity.class},
                {new UserNoviceBean(1, "AP1", 0, 0, 0, 1), UserBankBindActivity.class},
                {new UserNoviceBean(1, "AP1", 1, 0, 0, 1), CarAddActivity.class},
                {new UserNoviceBean(1, "AP1", 1, 1, 0, 1), UserMotionsActivity.class},
                {new UserNoviceBean(1, "AP1", 1, 1, 1, 1), OilApplyResultActivity.class},
        };
        for (Object[] step : steps) {
            // A fresh caller for each row means getNextStartedActivity and isFinishing reflect
            // only this row's navigation.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            new TextStyleUtils().navigateByNoviceStatus(caller, (UserNoviceBean) step[0]);
            Intent started = shadowOf(caller).getNextStartedActivity();
            assertEquals(((Class<?>) step[1]).getName(), started.getComponent().getClassName());
            assertEquals(step[0], started.getSerializableExtra("data"));
            // Only the novice screen is opened without the fromOilApply extra and without
            // finishing the caller. Every later step gets both.
            assertEquals(step[1] != OilNoviceActivity.class, started.getBooleanExtra("fromOilApply", false));
            assertEquals(step[1] != OilNoviceActivity.class, caller.isFinishing());
        }
    }

    /** A small picture file. */
    private static File photo() throws Exception {
        // Writes four fixed bytes. The try-with-resources block closes the stream before the file
        // is handed out.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        return file;
    }

    /** Picks a picture for a photo slot from the gallery, as the user does; the slot uploads it. */
    private static void pickPhoto(Activity screen, int slot) throws Exception {
        File file = photo();
        // The count is taken before clicking, so the wait at the end sees this upload and not one
        // made earlier.
        int uploads = uploads();
        BunnyCertificateView slots = screen.findViewById(R.id.view_certificate);
        // Clicking a slot opens a dialog. Choosing the gallery starts a picker for a result, and
        // receiveResult answers it with the file's Uri as if the user had picked it.
        slots.getPictureViews()[slot].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(idleUntil(() -> uploads() > uploads));
    }

    private static int uploads() {
        // Counts logged requests whose path equals the upload endpoint. The stream count is a
        // long, so it is cast to int.
        return (int) server.requestLog().stream().filter(p -> p.equals("/api/app/uploadImage")).count();
    }

    @Test
    public void idStepSubmitsNameNumberAndPhotosThenOpensTheNextStep() throws Exception {
        String applyId = loginWithNoviceApplication("13800080004");
        // Camera and storage permissions are granted before the photo slots are clicked, so the
        // picker dialog can appear.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilApplyIDActivity.class)
                .putExtra("data", new UserNoviceBean(1, applyId, 0, 0, 0, 0)).putExtra("fromOilApply", true);
        OilApplyIDActivity idStep = Robolectric.buildActivity(OilApplyIDActivity.class, intent).setup().get();
        pickPhoto(idStep, 0);
        pickPhoto(idStep, 1);
        ((BunnyInputView) idStep.findViewById(R.id.input_name)).setText("张三");
        ((BunnyInputView) idStep.findViewById(R.id.input_idcode)).setText("11010519491231002X");
        // Runs the looper for 300 ms so work queued by setting the texts finishes before submit.
        pause(300);

        idStep.findViewById(R.id.text_realname_submit).performClick();

        UserBankBindActivity bank = next(idStep, UserBankBindActivity.class);
        assertEquals("认证成功", toast());
        assertEquals(1, ((UserNoviceBean) bank.getIntent().getSerializableExtra("data")).is_real());
        assertTrue(bank.getIntent().getBooleanExtra("fromOilApply", false));
        // AppPrefs keeps the ID info as a pair: index 0 is the name and index 1 is the number.
        assertEquals("张三", AppPrefs.getIdInfo()[0]);
        assertEquals("11010519491231002X", AppPrefs.getIdInfo()[1]);
        JSONObject user = server.userInfo("13800080004");
        assertEquals("11010519491231002X", user.getString("idNo"));
        // Both photos reached the user's record as uploaded URLs, which the server places under
        // /files/.
        assertTrue(user.getString("idCardFront").contains("/files/"));
        assertTrue(user.getString("idCardBack").contains("/files/"));
    }

    @Test
    public void idStepChecksAndInModifyModeHandsBackOk() {
        login("13800080005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilApplyIDActivity.class).putExtra("isModifyMode", true);
        OilApplyIDActivity idStep = Robolectric.buildActivity(OilApplyIDActivity.class, intent).setup().get();
        BunnyInputView name = idStep.findViewById(R.id.input_name);
        BunnyInputView number = idStep.findViewById(R.id.input_idcode);
        idStep.findViewById(R.id.text_realname_submit).performClick();
        assertEquals("请填写姓名", toast());
        name.setText("李四");
        idStep.findViewById(R.id.text_realname_submit).performClick();
        assertEquals("请填写身份证号", toast());
        number.setText("110105194912310021");
        idStep.findViewById(R.id.text_realname_submit).performClick();
        assertTrue(idleUntil(() -> "身份证号格式不正确".equals(toast())));

        // In modify mode a valid submit finishes the screen with RESULT_OK rather than opening the
        // next step. The server still records the user as real-name verified.
        number.setText("11010519491231002X");
        idStep.findViewById(R.id.text_realname_submit).performClick();

        assertTrue(idleUntil(idStep::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(idStep).getResultCode());
        assertEquals(1, server.userInfo("13800080005").getIntValue("isReal"));
    }

    /** Uploads a picture as the photo slots do; answers its URL. */
    private static String upload() throws Exception {
        // A one-element array lets the anonymous callback store the answer. Only onSuccess is
        // overridden, so body[0] is set only by a successful upload.
        String[] body = new String[1];
        HttpClient.getInstance().uploadImage(photo().getPath(), "", 1, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                body[0] = t;
            }
        });
        assertTrue(idleUntil(() -> body[0] != null));
        // The URL sits under results, then uploadImgInfo, then url.
        return JSON.parseObject(body[0]).getJSONObject("results").getJSONObject("uploadImgInfo").getString("url");
    }

    /** The four steps done through their endpoints: real name, bank card, car licence, face. */
    private static void completeSteps(String mobile) throws Exception {
        call("apply/realName", "name", "王五", "idNo", "11010519491231002X");
        // The captcha request must come before the card binding, so the server holds an SMS code
        // that lastSmsCode can read for the bindingCard call.
        call("getCommonCaptcha", "mobile", mobile, "flag", "1");
        call("center/bindingCard", "mobile", mobile, "cap", server.lastSmsCode(mobile), "cardNumber", "6222020200112233445",
                "bank", "1");
        // The car licence takes two separately uploaded pictures and the face step takes one more,
        // so this helper makes three uploads in all.
        call("apply/addCar", "original", upload(), "copy", upload(), "licensePlate", "京A12345",
                "frameNumber", "LFV2A21K3A3012345", "engineNumber", "EA888123", "expiryDate", "2030-01-01");
        call("apply/authentication", "facePhotoUrl", upload(), "result", "1", "imageUrl", "");
    }

    @Test
    public void creditResultShowsTheGrantedAmountAndItsButtonsLead() throws Exception {
        loginWithNoviceApplication("13800080006");
        completeSteps("13800080006");
        // The shown amount of 200.00 and the date of 2030-01-01 both come from the novice save in
        // loginWithNoviceApplication.
        OilApplyResultActivity result = Robolectric.buildActivity(OilApplyResultActivity.class).setup().get();

        assertTrue(idleUntil(() -> result.findViewById(R.id.layout_apply_result_success).isShown()));
        assertEquals("￥200.00", text(result, R.id.text_result_amount));
        assertEquals("还款金额： ¥ 200.00", text(result, R.id.text_result_repaymentMoney));
        assertEquals("还款日期： 2030-01-01", text(result, R.id.text_result_repaymentDate));
        assertTrue(text(result, R.id.text_result_content_success).contains("200.00元加油额度"));

        Object[][] buttons = {{R.id.text_novice_pay, PaymentQRActivity.class}, {R.id.text_novice_promote, OilApplyAmountActivity.class},
                {R.id.toolbar_back, MainActivity.class}, {R.id.btn_back_home, MainActivity.class}};
        // Each getNextStartedActivity call consumes the intent it returns, so each iteration
        // checks only the screen started by its own button.
        for (Object[] button : buttons) {
            result.findViewById((int) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void creditResultOfAnUnfinishedApplicationShowsWhatIsMissing() {
        // None of the four steps is completed, so the result screen shows the failure layout with
        // the list of missing steps.
        loginWithNoviceApplication("13800080007");
        OilApplyResultActivity result = Robolectric.buildActivity(OilApplyResultActivity.class).setup().get();

        assertTrue(idleUntil(() -> result.findViewById(R.id.layout_apply_result_fail).isShown()));
        assertEquals("请完成实名、银行卡、行驶证和人脸认证", text(result, R.id.text_result_content_fail));
        assertFalse(result.findViewById(R.id.layout_apply_result_success).isShown());
        result.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relationshipToggleSwitchesTheCertificateAndSubmitOpensTheResult() {
        // The certificate starts with one picture slot. Choosing the other relationship adds a
        // second slot and changes that option's text colour, and switching back restores both.
        OilApplyRelationshipActivity screen = Robolectric.buildActivity(OilApplyRelationshipActivity.class).setup().get();
        BunnyCertificateView certificate = screen.findViewById(R.id.certificate_oapply_id);
        assertEquals(1, certificate.getPictureViews().length);

        screen.findViewById(R.id.text_oil_wife).performClick();
        assertEquals(2, certificate.getPictureViews().length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clicking the added slot must open the same picker dialog as the other photo slots.
        certificate.getPictureViews()[1].performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_gallery).isShown());
        assertEquals(screen.getColor(R.color.white), ((TextView) screen.findViewById(R.id.text_oil_wife)).getCurrentTextColor());
        screen.findViewById(R.id.text_oil_i).performClick();
        assertEquals(1, certificate.getPictureViews().length);
        assertEquals(screen.getColor(R.color.colorPrimary), ((TextView) screen.findViewById(R.id.text_oil_wife)).getCurrentTextColor());

        // Submit opens the result screen straight away, without any login or filled slots.
        screen.findViewById(R.id.text_submit).performClick();
        assertEquals(OilApplyResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeScreenOpensWithItsLayout() {
        // No login is set up here. The test checks only that the screen stays open and that its
        // layout was inflated into the content view.
        OilCardRechargeActivity screen = Robolectric.buildActivity(OilCardRechargeActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
