/*
 * Covers the user centre and the screens reached from it; each test logs in its own mobile number
 * against the AppTest stub server. openCentre waits for the nickname to be filled. tapRow clicks a
 * row by position on the centre's list or the authentication list, and started waits for the next
 * activity started for result. Tests compare row texts, started intents and request codes, and
 * feed results back with receiveResult to see screens reload. withServerDown points yhh.server at
 * a closed local port for one job and always restores the stub URL.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalsavo.yhh.bean.UserBean;
import com.dalsavo.yhh.bean.user.UserAuthCenterBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.bunny.http.HttpClient;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyIDActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentInvoiceActivity;
import com.dalsavo.yhh.ui.user.activity.UserApplyListActivity;
import com.dalsavo.yhh.ui.user.activity.UserAuthenticationActivity;
import com.dalsavo.yhh.ui.user.activity.UserBankBindActivity;
import com.dalsavo.yhh.ui.user.activity.UserBankListActivity;
import com.dalsavo.yhh.ui.user.activity.UserBaseInfoActivity;
import com.dalsavo.yhh.ui.user.activity.UserCenterActivity;
import com.dalsavo.yhh.ui.user.activity.UserCodeActivity;
import com.dalsavo.yhh.ui.user.activity.UserJobInfoActivity;
import com.dalsavo.yhh.ui.user.activity.UserMotionsActivity;
import com.dalsavo.yhh.ui.user.activity.UserOilRecordActivity;
import com.dalsavo.yhh.ui.user.activity.UserPayPassActivity;
import com.dalsavo.yhh.ui.user.activity.UserRepaymentRecordActivity;
import com.kymjs.rxvolley.client.HttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The user centre: its summary and menu, logging out, the authentication centre and the invite code. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends AppTest {

    /**
     * One ID number reused by every real-name call in this class.
     */
    private static final String REAL_ID = "11010519491231002X";

    /** Runs {@code job} with the app pointed at a port nobody listens on. */
    static void withServerDown(Runnable job) {
        // Port 0 picks a free port; the socket closes when the try ends, so the URL points at a
        // port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("yhh.server", "http://127.0.0.1:" + socket.getLocalPort());
        } catch (IOException e) {
            // A failed bind is rethrown unchecked so that it fails the test.
            throw new IllegalStateException(e);
        }
        try {
            job.run();
        } finally {
            // Runs even if job throws, so later tests talk to the stub server again.
            System.setProperty("yhh.server", server.baseUrl());
        }
    }

    private static UserCenterActivity openCentre(Intent intent) {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        TextView nickname = centre.findViewById(R.id.image_user_nickname);
        // The screen is returned only once the nickname is non-empty, that is, once the header
        // data has arrived.
        assertTrue(idleUntil(() -> nickname.getText().length() > 0));
        return centre;
    }

    /** Taps menu row {@code position} (0 is the header, 12 the log-out footer). */
    private static void tapRow(Activity screen, int position) {
        // Only the centre uses list_user_center; any other screen passed here must have
        // R.id.listview.
        ListView list = screen.findViewById(screen instanceof UserCenterActivity ? R.id.list_user_center : R.id.listview);
        list.performItemClick(null, position, position);
    }

    private static ShadowActivity.IntentForResult started(Activity screen) {
        // The wait's result is ignored. If nothing started, getNextStartedActivityForResult
        // returns null and the caller fails when it reads it.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void headerShowsTheServersSummaryAndRowsOpenTheirScreens() {
        login("13800050001");
        UserCenterActivity centre = openCentre(null);
        // The header row holds the nickname, the face label, the real-name state and three
        // amounts, each followed by its caption, here a 5000 quota and zero balances.
        assertEquals(Arrays.asList("用户0001", "人脸认证", "未实名", "5000元", "可用额度", "0元", "加油余额", "0元", "套餐余额"),
                texts(((ListView) centre.findViewById(R.id.list_user_center)).getChildAt(0)));

        // Indexed by row position. null marks rows that start nothing here or are checked
        // elsewhere: 0 is the header, 3 only toasts, and 6 depends on the real-name state.
        Class<?>[] screens = {null, UserBaseInfoActivity.class, UserJobInfoActivity.class, null,
                PaymentInvoiceActivity.class, UserAuthenticationActivity.class, null, UserPayPassActivity.class,
                UserApplyListActivity.class, UserRepaymentRecordActivity.class, UserOilRecordActivity.class,
                UserCodeActivity.class};
        for (int row = 1; row < screens.length; row++) {
            if (screens[row] == null) {
                continue;
            }
            tapRow(centre, row);
            ShadowActivity.IntentForResult start = started(centre);
            assertEquals(screens[row].getName(), start.intent.getComponent().getClassName());
            // Every menu screen is started with request code 101 and the fromUserCenter flag.
            assertEquals(101, start.requestCode);
            assertTrue(start.intent.getBooleanExtra("fromUserCenter", false));
        }

        tapRow(centre, 3);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // Row 3 starts nothing; it only shows the coming-soon toast.
        assertNull(shadowOf(centre).getNextStartedActivityForResult());
    }

    @Test
    public void bankRowAsksForRealNameFirstThenBindsOrListsTheCards() {
        String mobile = "13800050002";
        login(mobile);
        UserCenterActivity centre = openCentre(null);
        // Without a real name, the bank row shows a dialog, and its positive button opens the ID
        // screen in modify mode.
        tapRow(centre, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("需要实名认证后才可以绑定银行卡"));
        dialog.findViewById(R.id.text_dialog_positive).performClick();
        Intent verify = nextScreenIntent(centre);
        assertEquals(OilApplyIDActivity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getBooleanExtra("isModifyMode", false));

        // After real-name registration, a reopened centre starts the bind screen instead.
        assertEquals(200, call("apply/realName", "name", "张三", "idNo", REAL_ID).getIntValue("status"));
        centre = openCentre(null);
        tapRow(centre, 6);
        ShadowActivity.IntentForResult bind = started(centre);
        assertEquals(UserBankBindActivity.class.getName(), bind.intent.getComponent().getClassName());

        // Binds a card through the API directly, using the captcha the stub server recorded for
        // this number.
        call("getCommonCaptcha", "mobile", mobile, "flag", "1");
        assertEquals(200, call("center/bindingCard", "mobile", mobile, "cap", server.lastSmsCode(mobile),
                "cardNumber", "6222020200112233445", "bank", "1").getIntValue("status"));
        // An OK result makes the centre reload. The loop keeps retapping the bank row until the
        // started screen is the card list.
        shadowOf(centre).receiveResult(bind.intent, Activity.RESULT_OK, null);
        // A separate final variable is needed because centre is reassigned above and the lambda
        // may capture only effectively final locals.
        UserCenterActivity reloaded = centre;
        assertTrue(idleUntil(() -> {
            tapRow(reloaded, 6);
            return UserBankListActivity.class.getName().equals(started(reloaded).intent.getComponent().getClassName());
        }));
    }

    @Test
    public void userBeanExtraShowsAtOnceAndUpdateUserDataReloadsIt() {
        UserBean user = login("13800050003");
        // isFace is set only on the handed-in bean, so the face label's colour can come only from
        // the extra.
        user.setIsFace(1);
        Intent intent = new Intent().putExtra("userBean", user);
        // Log size taken before the screen opens, so requestsSince sees only this screen's calls.
        int requests = server.requestLog().size();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        TextView real = centre.findViewById(R.id.image_user_real);
        // The header is filled at once from the extra: not real-named, and the face label in
        // colour 0xFF006994.
        assertEquals("未实名", real.getText().toString());
        assertEquals(0xFF006994, ((TextView) centre.findViewById(R.id.image_user_face)).getCurrentTextColor());
        // With a bean handed in, the screen still fetches the bound cards but never calls
        // getBaseInfo.
        assertTrue(idleUntil(() -> requestsSince(requests).contains("/api/app/center/getBindCards")));
        assertFalse(requestsSince(requests).contains("/api/app/center/getBaseInfo"));

        tapRow(centre, 5);
        ShadowActivity.IntentForResult auth = started(centre);
        // The result is a cancel, yet its updateUserData extra alone makes the centre reload and
        // show the new real-name state.
        call("apply/realName", "name", "李四", "idNo", REAL_ID);
        shadowOf(centre).receiveResult(auth.intent, Activity.RESULT_CANCELED, new Intent().putExtra("updateUserData", true));
        assertTrue(idleUntil(() -> "已实名".equals(real.getText().toString())));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheMainScreen() {
        login("13800050004");
        // Kept so the old token can be replayed after logout.
        String token = AppPrefs.getToken();
        UserCenterActivity centre = openCentre(null);
        tapRow(centre, 12);

        Intent main = nextScreenIntent(centre);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(centre.isFinishing());
        assertFalse(AppPrefs.isLoggedIn());
        // Logout stores an empty token. Putting the old one back gets 401, so the server ended the
        // session too.
        assertEquals("", AppPrefs.getToken());
        AppPrefs.saveToken(token);
        assertEquals(401, call("center/getBaseInfo").getIntValue("status"));
    }

    @Test
    public void logoutRefusedByTheServerIsReportedAndTheScreenStays() {
        login("13800050005");
        UserCenterActivity centre = openCentre(null);
        // Logging out through the API first makes the screen's own logout request fail.
        call("logout");
        tapRow(centre, 12);

        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // The server's message follows the failure prefix, and the user stays logged in on the
        // same screen.
        assertEquals("退出失败：登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(centre.isFinishing());
        assertTrue(AppPrefs.isLoggedIn());
    }

    /**
     * Returns the requests logged from index start on; a start equal to the current size gives an
     * empty list.
     */
    private static List<String> requestsSince(int start) {
        List<String> log = server.requestLog();
        return log.subList(start, log.size());
    }

    private static List<String> authRows(UserAuthenticationActivity auth) {
        // Flattens the list to two texts per row, a check name and then its state, so indexes 1,
        // 3, 5 and 7 are the four states.
        return texts(auth.findViewById(R.id.listview));
    }

    @Test
    public void authenticationCentreShowsTheChecksAndOpensTheFirstStepOfEach() {
        login("13800050006");
        UserCenterActivity centre = openCentre(null);
        tapRow(centre, 5);
        UserAuthenticationActivity auth = next(centre, UserAuthenticationActivity.class);
        // Eight texts mean all four rows of name and state have loaded.
        assertTrue(idleUntil(() -> authRows(auth).size() == 8));
        assertEquals(Arrays.asList("实名认证", "待认证", "人脸认证", "待认证", "银行卡认证", "待认证", "行驶证认证", "待认证"),
                authRows(auth));

        // Tapping the face check (row 1) before the real name only toasts and starts nothing.
        tapRow(auth, 1);
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(auth).getNextStartedActivity());
        // The real-name row opens the ID screen with request code 201 in modify mode. An OK result
        // reloads, and the state at index 1 becomes verified.
        tapRow(auth, 0);
        ShadowActivity.IntentForResult realName = started(auth);
        assertEquals(OilApplyIDActivity.class.getName(), realName.intent.getComponent().getClassName());
        assertEquals(201, realName.requestCode);
        assertTrue(realName.intent.getBooleanExtra("isModifyMode", false));
        shadowOf(auth).receiveResult(realName.intent, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> "已认证".equals(authRows(auth).get(1))));

        tapRow(auth, 1);
        ShadowActivity.IntentForResult face = started(auth);
        assertEquals(UserMotionsActivity.class.getName(), face.intent.getComponent().getClassName());
        // A face result carrying result=false leaves the face state pending, as checked at index 3
        // below.
        shadowOf(auth).receiveResult(face.intent, Activity.RESULT_OK, new Intent().putExtra("result", false));
        tapRow(auth, 2);
        ShadowActivity.IntentForResult bank = started(auth);
        // The bank row uses request code 203, and an OK result marks bank verified at index 5.
        assertEquals(203, bank.requestCode);
        shadowOf(auth).receiveResult(bank.intent, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> "已认证".equals(authRows(auth).get(5))));
        assertEquals("待认证", authRows(auth).get(3));

        // Back reports RESULT_CANCELED with updateUserData set, the combination the earlier test
        // shows reloading the centre.
        auth.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
        assertTrue(shadowOf(auth).getResultIntent().getBooleanExtra("updateUserData", false));
    }

    /** Uploads a picture as the photo slots do and returns its URL on the server. */
    private static String upload() throws IOException {
        // Writes a small temporary .jpg and uploads it with the argument 3 through the app's own
        // HttpClient; the URL is read from results.uploadImgInfo.url.
        File pic = File.createTempFile("licence", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        // A one-element array lets the callback store a value that the lambda below can read.
        String[] url = new String[1];
        HttpClient.getInstance().uploadImage(pic.getPath(), "", 3, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                url[0] = JSON.parseObject(t).getJSONObject("results").getJSONObject("uploadImgInfo").getString("url");
            }
        });
        // Only onSuccess is overridden, so a failed upload never sets the URL and this assertion
        // fails.
        assertTrue(idleUntil(() -> url[0] != null));
        return url[0];
    }

    @Test
    public void authenticationRowsFollowTheServersFlagsOrTheOnesHandedIn() throws IOException {
        login("13800050007");
        // A real name plus an added car make the server's flags show real name and licence
        // verified, while face and bank stay pending.
        call("apply/realName", "name", "王五", "idNo", REAL_ID);
        String licence = upload();
        assertEquals(200, call("apply/addCar", "original", licence, "copy", licence, "licensePlate", "京A12345",
                "frameNumber", "LSVAB123456789012", "engineNumber", "E123456", "expiryDate", "2030-01-01")
                .getIntValue("status"));
        UserAuthenticationActivity auth = Robolectric.buildActivity(UserAuthenticationActivity.class).setup().get();
        assertTrue(idleUntil(() -> authRows(auth).size() == 8));
        assertEquals(Arrays.asList("实名认证", "已认证", "人脸认证", "待认证", "银行卡认证", "待认证", "行驶证认证", "已认证"),
                authRows(auth));

        // A UserAuthCenterBean handed in as data sets the rows without any request, shown by the
        // unchanged log size. With these flags only the bank state, at index 5, is verified.
        int requests = server.requestLog().size();
        UserAuthenticationActivity handed = Robolectric.buildActivity(UserAuthenticationActivity.class,
                new Intent().putExtra("data", new UserAuthCenterBean("U1", 1, 1, 0, 0))).setup().get();
        assertTrue(idleUntil(() -> authRows(handed).size() == 8));
        assertEquals(Arrays.asList("待认证", "待认证", "已认证", "待认证"), Arrays.asList(authRows(handed).get(1),
                authRows(handed).get(3), authRows(handed).get(5), authRows(handed).get(7)));
        assertEquals(requests, server.requestLog().size());
    }

    @Test
    public void inviteCodeScreenShowsTheRuleAndTheUsersOwnCode() {
        String mobile = "13800050008";
        login(mobile);
        UserCenterActivity centre = openCentre(null);
        tapRow(centre, 11);
        UserCodeActivity code = next(centre, UserCodeActivity.class);
        TextView myCode = code.findViewById(R.id.myCode);
        TextView rule = code.findViewById(R.id.user_mycode_info);
        assertTrue(idleUntil(() -> myCode.getText().length() > 0 && rule.getText().length() > 0));
        // The rule text comes from the server and names a 10-yuan reward.
        assertEquals("好友注册时填写您的邀请码，您即可获得10元申请额度奖励。", rule.getText().toString());

        // Logging in a new number with this code as inviteCode credits the inviting user with
        // rewardApplyAmount 10.00.
        call("getLoginCaptcha", "mobile", "13800050018");
        assertEquals(200, call("login", "mobile", "13800050018", "cap", server.lastSmsCode("13800050018"),
                "inviteCode", myCode.getText().toString()).getIntValue("status"));
        assertEquals("10.00", server.userInfo(mobile).getString("rewardApplyAmount"));
    }

    @Test
    public void inviteCodeScreenSaysWhenTheServerCannotBeReached() {
        login("13800050009");
        // With no server, the screen toasts the request failure and leaves the code empty.
        withServerDown(() -> {
            UserCodeActivity code = Robolectric.buildActivity(UserCodeActivity.class).setup().get();
            assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals("数据请求失败，稍后重试", ShadowToast.getTextOfLatestToast());
            assertEquals("", ((TextView) code.findViewById(R.id.myCode)).getText().toString());
        });
    }
}
