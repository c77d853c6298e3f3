/*
 * Robolectric tests that drive the picture slots of the ID step, the ID-card and bank-card
 * scanners and the face-liveness screens from click to result. Each test builds a screen, clicks
 * its views and then feeds answers back through the activity shadow: camera or gallery results,
 * permission answers, or a liveness callback. The tests then poll with idleUntil until the
 * asynchronous upload or server call has finished. setUp resets the static state these flows
 * share, namely the FileProvider path roots and FrameCache, and grants camera and storage
 * permissions so that a slot click opens the picker at once. Private members the flows depend on
 * are reached by reflection.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavo.motionslibrary.FrameCache;
import com.dalsavo.motionslibrary.MotionLivenessActivity;
import com.dalsavo.yhh.base.BaseActivity2;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.sensetime.bankcard.BankCardActivity;
import com.dalsavo.yhh.storage.AppPaths;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyIDActivity;
import com.dalsavo.yhh.ui.scan.CardScanActivity;
import com.dalsavo.yhh.ui.user.activity.UserBankBindActivity;
import com.dalsavo.yhh.ui.user.activity.UserMotionsActivity;
import com.dalsavo.yhh.ui.user.activity.UserMotionsResultActivity;
import com.dalsavo.yhh.ui.user.activity.UserStartMotionsActivity;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;
import com.dalsavo.yhh.widget.cardscan.CardInfoHolder;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.app.CameraActivity;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Picture slots (camera/gallery, upload), ID-card and bank-card scans and face liveness, all of which
 * end at the refused SenseTime licence; frames of a successful check uploaded; the GIF-or-bitmap decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureScanTest extends AppTest {

    /**
     * The order matters: the slot's request is compared with this array element by element, and
     * answerPermissions sends it as the names list, so its first result goes to CAMERA and its
     * second to WRITE_EXTERNAL_STORAGE.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its path roots across tests; each test has its own external storage directory
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible and then read with a
        // null receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // With both permissions granted, a slot click goes straight to the picker dialog; the
        // refusal test denies them again before it builds its screen.
        shadowOf(app).grantPermissions(CAMERA);
        // FrameCache is static, so frames that one test places there would otherwise be uploaded
        // by a later liveness result.
        FrameCache.clear();
    }

    // ---- photo slots of BaseActivity2 (here the real-name / ID step)

    @Test
    public void cameraPictureIsShownInItsSlotAndUploaded() throws Exception {
        // setup() runs create, start and resume, so the certificate view and its slots exist
        // before they are clicked.
        OilApplyIDActivity screen = Robolectric.buildActivity(OilApplyIDActivity.class).setup().get();
        ImageView slot = slots(screen)[0];

        slot.performClick();
        // The picker is the latest dialog the slot click showed; it offers the camera and gallery
        // items used below.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.text_dialog_camera).performClick();

        // This takes the camera intent off the shadow's queue, so a later call returns the next
        // started activity and not this one.
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(8101, camera.requestCode);
        // The camera writes to this content URI; its authority shows the file is shared through
        // the app's FileProvider.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalsavo.yhh.fileprovider", output.getAuthority());
        byte[] photo = png(8, 5);
        // This puts the bytes where the camera app would: under the URI's last path segment inside
        // AppPaths.getCameraDir(), which is where the screen reads the picture back.
        write(new File(AppPaths.getCameraDir(), output.getLastPathSegment()), photo);
        // Camera results carry no data intent, so the screen must find the photo from the output
        // file it chose itself.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The decode into the slot and the upload finish asynchronously, so the test polls until
        // both the URL and the drawable are set.
        assertTrue(idleUntil(() -> picUrls(screen)[0] != null && slot.getDrawable() != null));
        // Downloading the uploaded URL and comparing it byte for byte shows that the file reached
        // the server unchanged.
        assertArrayEquals(photo, fetch(picUrls(screen)[0]));
        // Once slot 0 holds a picture, its upload prompt text is gone from the certificate view.
        assertFalse(texts(screen.findViewById(R.id.view_certificate)).contains("上传身份证正面"));
    }

    @Test
    public void slotAsksForCameraAndStorageAndExplainsARefusal() {
        // Permissions are denied before the screen is built, so the slot click triggers a
        // permission request and not the picker.
        shadowOf(app).denyPermissions(CAMERA);
        OilApplyIDActivity screen = Robolectric.buildActivity(OilApplyIDActivity.class).setup().get();
        PackageManager pm = app.getPackageManager();

        slots(screen)[1].performClick();
        assertArrayEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // With a rationale to show, the refusal dialog offers to ask again instead of sending the
        // user to settings.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answerPermissions(screen, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals("拒绝给与权限，将无法上传图片。是否重新请求权限？", dialogMessage());
        Dialog refusal = ShadowDialog.getLatestDialog();
        refusal.findViewById(R.id.text_dialog_negative).performClick();
        assertFalse(refusal.isShowing());

        // No rationale means the user chose not to be asked again; a single denied entry in the
        // answer below is enough to get the settings message.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        slots(screen)[1].performClick();
        answerPermissions(screen, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals("拒绝已拒绝，请到设置中打开权限", dialogMessage());

        // The request object is kept so that a new request started by the positive button can be
        // told apart from this one.
        Object asked = shadowOf(screen).getLastRequestedPermission();
        // The refusal dialog object is reused for the second message, so the earlier reference
        // still reaches its buttons.
        refusal.findViewById(R.id.text_dialog_positive).performClick();
        assertFalse(refusal.isShowing());
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        shadowOf(app).grantPermissions(CAMERA);
        // Granted answers open the picker, and its camera item starts the capture for slot 1.
        answerPermissions(screen, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_camera).performClick();
        Uri output = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Slot 1's camera file is named dl1.jpg; the next test writes to that name for the same
        // reason.
        assertEquals("dl1.jpg", output.getLastPathSegment());
    }

    @Test
    public void unreadablePickIsToldAndARefusedUploadIsKeptAsError() throws Exception {
        OilApplyIDActivity screen = Robolectric.buildActivity(OilApplyIDActivity.class).setup().get();

        slots(screen)[0].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_gallery).performClick();
        IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(8001, gallery.requestCode);
        // A gallery result without data has no URI to read, so the screen shows an error toast and
        // starts no upload.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, null);
        assertEquals("获取图片出错", ShadowToast.getTextOfLatestToast());

        slots(screen)[1].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_camera).performClick();
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // An empty file makes the upload of slot 1 fail.
        write(new File(AppPaths.getCameraDir(), "dl1.jpg"), new byte[0]);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Clicking slot 0 while slot 1's upload is pending must not give slot 0 a URL; the null
        // check below confirms this.
        slots(screen)[0].performClick();
        assertTrue(idleUntil(() -> picUrls(screen)[1] != null));
        // A failed upload is recorded as the literal "error", which keeps it apart from a slot
        // that was never filled (null).
        assertEquals("error", picUrls(screen)[1]);
        assertNull(picUrls(screen)[0]);
    }

    // ---- card scans: the licence check refuses, the calling screen takes its cancel path

    @Test
    public void idCardScanEndsAtTheRefusedLicence() throws Exception {
        OilApplyIDActivity screen = Robolectric.buildActivity(OilApplyIDActivity.class).setup().get();
        // Card scanning is off by default, as the picker in the first test shows; the private
        // switch turns it on so that a slot click starts the scanner.
        Method enable = BaseActivity2.class.getDeclaredMethod("setCardScanEnabled", boolean.class);
        enable.setAccessible(true);
        enable.invoke(screen, true);

        slots(screen)[0].performClick();
        IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(8201, scan.requestCode);
        // Slot 0 asks for side 1; the default of 0 in getIntExtra makes a missing extra fail the
        // check.
        assertEquals(1, scan.intent.getIntExtra("extra_card_side", 0));
        // The scanner is built from the caller's own intent, so it sees the same extras the slot
        // sent.
        CardScanActivity scanner = Robolectric.buildActivity(CardScanActivity.class, scan.intent).setup().get();

        assertEquals("身份证识别授权验证失败，无法扫描", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
        assertEquals(CameraActivity.RESULT_CODE_CHECK_LICENSE_FAIL, shadowOf(scanner).getResultCode());
        // A refused licence leaves no card data in the shared holder for the caller to pick up.
        assertNull(CardInfoHolder.getCardInfo());
        // The scanner's result code is passed back unchanged, so the slot takes its cancel path
        // and stays empty.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), null);
        assertNull(slots(screen)[0].getDrawable());
        assertNull(picUrls(screen)[0]);
    }

    @Test
    public void bankCardScanEndsAtTheRefusedLicenceAndTheFormStaysForTyping() {
        UserBankBindActivity bind = Robolectric.buildActivity(UserBankBindActivity.class).setup().get();

        bind.findViewById(R.id.layout_bind_scan).performClick();
        IntentForResult scan = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(1004, scan.requestCode);
        BankCardActivity scanner = Robolectric.buildActivity(BankCardActivity.class, scan.intent).setup().get();

        assertEquals("银行卡识别授权验证失败，请手动输入", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
        assertEquals(CameraActivity.RESULT_CODE_CHECK_LICENSE_FAIL, shadowOf(scanner).getResultCode());
        // The scanner's result intent is passed back too, so the bind form handles exactly what
        // the scanner returned.
        shadowOf(bind).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        EditText cardNumber = bind.findViewById(R.id.layout_item2).findViewById(R.id.edit_bankbind);
        // The card number stays empty, so the user types it by hand.
        assertEquals("", cardNumber.getText().toString());
        assertNull(((ImageView) bind.findViewById(R.id.image_bind_card)).getDrawable());
    }

    // ---- face liveness

    @Test
    public void livenessCheckEndsAtTheRefusedLicenceAndNothingIsUploaded() {
        // The apply id names no real application; nothing should reach the server on this path.
        UserStartMotionsActivity start = Robolectric.buildActivity(UserStartMotionsActivity.class,
                new Intent(app, UserStartMotionsActivity.class).putExtra("applyId", "AP-none")).setup().get();
        TextView submit = start.findViewById(R.id.text_motions_submit);
        assertEquals("开始认证", submit.getText().toString());

        submit.performClick();
        IntentForResult check = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(MotionLivenessActivity.class.getName(), check.intent.getComponent().getClassName());
        // The start screen passes the action sequence and difficulty to the liveness screen
        // through these extras.
        assertArrayEquals(new int[]{0, 1, 3, 2}, check.intent.getIntArrayExtra("extra_sequences"));
        assertEquals(256, check.intent.getIntExtra("extra_difficulty", 0));
        MotionLivenessActivity liveness = Robolectric.buildActivity(MotionLivenessActivity.class, check.intent).setup().get();

        // Even though the screen finishes at once, its layout holds one step indicator and one
        // pager page for each of the 4 sequence entries.
        assertEquals(4, ((ViewGroup) liveness.findViewById(R.id.layout_steps)).getChildCount());
        assertEquals(4, ((ViewPager) liveness.findViewById(R.id.pager_action)).getAdapter().getCount());
        assertTrue(liveness.isFinishing());
        assertEquals(CameraActivity.RESULT_CODE_CHECK_LICENSE_FAIL, shadowOf(liveness).getResultCode());

        // Any old first-frame file is deleted first, so the exists check below shows that this
        // failed result wrote none.
        File saved = new File(AppPaths.getImageDir(), "motions0.jpg");
        saved.delete();
        shadowOf(start).receiveResult(check.intent, shadowOf(liveness).getResultCode(), null);
        assertFalse(saved.exists());

        // The face screen also ends at the refused licence, even with a null apply id.
        UserMotionsActivity face = Robolectric.buildActivity(UserMotionsActivity.class, faceIntent(null)).setup().get();
        assertTrue(face.isFinishing());
        assertEquals(CameraActivity.RESULT_CODE_CHECK_LICENSE_FAIL, shadowOf(face).getResultCode());
    }

    @Test
    public void cachedFramesAreUploadedAndSetTheFaceStep() throws Exception {
        String mobile = "13800100001";
        String applyId = logInWithApplication(mobile);
        // This fills FrameCache as a passing check would, so the RESULT_OK below has frames to
        // upload.
        putFrames(Arrays.asList(png(4, 4), png(6, 4)));
        UserStartMotionsActivity start = Robolectric.buildActivity(UserStartMotionsActivity.class,
                new Intent(app, UserStartMotionsActivity.class).putExtra("applyId", applyId)).setup().get();

        start.findViewById(R.id.text_motions_submit).performClick();
        IntentForResult check = shadowOf(start).getNextStartedActivityForResult();
        shadowOf(start).receiveResult(check.intent, Activity.RESULT_OK, null);

        // The user's isFace flag on the server turns to 1 once the upload and the authentication
        // call have both finished.
        assertTrue(idleUntil(() -> server.userInfo(mobile).getIntValue("isFace") == 1));
        List<String> log = server.requestLog();
        // The last frame upload must come before the last authentication call.
        assertTrue(log.lastIndexOf("/api/app/uploadImageList") < log.lastIndexOf("/api/app/apply/authentication"));
    }

    @Test
    public void detectedFramesAreUploadedAndTheResultScreenShowsThePass() throws Exception {
        String mobile = "13800100002";
        String applyId = logInWithApplication(mobile);
        UserMotionsActivity face = Robolectric.buildActivity(UserMotionsActivity.class, faceIntent(applyId)).setup().get();

        // what the liveness SDK reports when a check passes
        listener(face).onDetectOver(ResultCode.OK, "", Arrays.asList(png(4, 4), png(4, 6), png(6, 6), png(6, 4)));

        // A passing detection with frames leads on to the result screen; by then the server
        // already records the face step.
        UserMotionsResultActivity result = next(face, UserMotionsResultActivity.class);
        assertEquals(1, server.userInfo(mobile).getIntValue("isFace"));
        // A pass hides the retry button and shows the passed icon.
        assertEquals(View.GONE, result.findViewById(R.id.text_submit).getVisibility());
        assertEquals(R.mipmap.ico_apply_result_passed,
                shadowOf(((ImageView) result.findViewById(R.id.image_motions_result)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void faceCheckWithoutALoginClosesWithTheServerMessage() throws Exception {
        AppPrefs.saveToken("");
        UserMotionsActivity face = Robolectric.buildActivity(UserMotionsActivity.class, faceIntent("AP-x")).setup().get();

        listener(face).onDetectOver(ResultCode.OK, "", Arrays.asList(png(4, 4)));

        // The server's expired-login message arrives as a toast, the screen closes and no result
        // screen is started.
        assertTrue(idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(face.isFinishing());
        assertNull(shadowOf(face).peekNextStartedActivity());
    }

    @Test
    public void resultScreenWithoutFramesOffersANewCheck() {
        // Without extras or frames, the result screen shows the none icon and a visible retry
        // button.
        UserMotionsResultActivity result = Robolectric.buildActivity(UserMotionsResultActivity.class).setup().get();
        TextView again = result.findViewById(R.id.text_submit);
        assertEquals(R.mipmap.ico_apply_result_none,
                shadowOf(((ImageView) result.findViewById(R.id.image_motions_result)).getDrawable()).getCreatedFromResId());
        assertTrue(again.isShown());
        assertEquals("重新认证", again.getText().toString());

        // Retry opens the liveness check again and closes the result screen.
        again.performClick();

        assertEquals(MotionLivenessActivity.class.getName(), nextScreenIntent(result).getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    // ---- helpers

    private static ImageView[] slots(OilApplyIDActivity screen) {
        // The picture views are returned in slot order, so index 0 is the slot that asks for card
        // side 1.
        return ((BunnyCertificateView) screen.findViewById(R.id.view_certificate)).getPictureViews();
    }

    /** The system's answer to the pending permission request (request code 0). */
    private static void answerPermissions(Activity screen, int... results) {
        // The intent has the same shape Android uses for permission results: names and results in
        // matching positions.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", CAMERA)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The who key for permission requests sends this through the screen's permission-result
        // path with request code 0.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", 0, Activity.RESULT_OK, answer);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting that the dialog is showing stops a dialog that was already dismissed from
        // passing on its old text.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.text_dialog_message)).getText().toString();
    }

    private Intent faceIntent(String applyId) {
        // Only the apply id varies here; null is used where the licence refusal ends the screen
        // before any upload.
        return new Intent(app, UserMotionsActivity.class)
                .putExtra("data", new UserNoviceBean(1, applyId, 0, 0, 0, 0));
    }

    private static OnLivenessListener listener(MotionLivenessActivity screen) throws Exception {
        // This is the private listener the liveness SDK calls; the tests read it to call
        // onDetectOver directly.
        Field f = MotionLivenessActivity.class.getDeclaredField("livenessListener");
        f.setAccessible(true);
        return (OnLivenessListener) f.get(screen);
    }

    private static void putFrames(List<byte[]> frames) throws Exception {
        // setFrames is not public and is static, so it is invoked with a null receiver.
        Method m = FrameCache.class.getDeclaredMethod("setFrames", List.class);
        m.setAccessible(true);
        m.invoke(null, frames);
    }

    /** Logs in and opens a novice application; returns its id. */
    private static String logInWithApplication(String mobile) {
        login(mobile);
        // Saving a novice amount creates an application, and its id is read from results.applyId.
        return call("apply/noviceAmountSave", "amount", "300", "paymentTime", "2030-01-01")
                .getJSONObject("results").getString("applyId");
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This produces an all-black PNG; different sizes give different bytes, so each frame is a
        // separate image.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws Exception {
        // The camera directory may not exist yet in the test's fresh external storage.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream; readAllBytes reads until the end of the stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
