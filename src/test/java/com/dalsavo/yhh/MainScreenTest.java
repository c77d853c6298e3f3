/*
 * Exercises the main activity, its tab fragments, the update dialog and the gas-station screen
 * under Robolectric against the test server. Tests set up user state by logging in and calling
 * server endpoints directly. They then start screens and poll with idleUntil until views, the
 * toast shadow or the server's request log reach the expected values. count compares request-log
 * counts before and after a step, to show whether a request was made. Update tests build the
 * intent the splash passes on, and location tests feed a simulated GPS fix through the
 * LocationManager shadow.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalsavo.yhh.aramis.EventDispatcher;
import com.dalsavo.yhh.bean.UserBean;
import com.dalsavo.yhh.bean.main.AdBean;
import com.dalsavo.yhh.bean.main.VersionBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.bunny.http.HttpClient;
import com.dalsavo.yhh.component.service.VersionService;
import com.dalsavo.yhh.storage.AppPaths;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.main.activity.GasStationActivity;
import com.dalsavo.yhh.ui.main.fragment.CarAssessFragment;
import com.dalsavo.yhh.ui.main.fragment.OilPriceFragment;
import com.dalsavo.yhh.ui.main.fragment.ViolationFragment;
import com.dalsavo.yhh.ui.oilcard.activity.OilNoviceActivity;
import com.dalsavo.yhh.ui.payment.activity.PaymentQRActivity;
import com.dalsavo.yhh.ui.payment.activity.YhhSetListActivity;
import com.dalsavo.yhh.ui.user.activity.LoginSingleActivity;
import com.dalsavo.yhh.ui.user.activity.UserCenterActivity;
import com.dalsavo.yhh.utils.DateUtils;
import com.kymjs.rxvolley.client.HttpCallback;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen (amounts, banner, tab pages, buttons, update prompt) and the nearby gas stations. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Test
    public void amountsAreShownOnEveryResumeAndTheIdIsStored() {
        login("13800040001");
        // The ID details are set on the server before the screen opens, so the first load can
        // store them.
        call("center/updateUserBaseInfo", "name", "张三", "idNo", "11010519491231002X");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // Waiting on the first amount ensures the user info has loaded before the other amounts
        // and the stored ID are read.
        assertTrue(idleUntil(() -> text(main, R.id.text_cfl_workable).equals("5000.00元")));
        assertEquals("0.00元", text(main, R.id.text_cfl_remain));
        assertEquals("0.00元", text(main, R.id.text_cfl_workable2));
        assertEquals("0.00元", text(main, R.id.text_cfl_remain2));
        assertArrayEquals(new String[]{"张三", "11010519491231002X"}, AppPrefs.getIdInfo());

        // Changing the name and then pausing and resuming shows the info is loaded again on each
        // resume.
        call("center/updateUserBaseInfo", "name", "李四", "idNo", "11010519491231002X");
        controller.pause().resume();
        assertTrue(idleUntil(() -> AppPrefs.getIdInfo()[0].equals("李四")));
    }

    @Test
    public void bannerShowsTheSplashAdsElseTheServersRunningAdsLoopingAndScrolling() {
        // Fetches the ads directly to build a splash intent. The request count is taken after this
        // call, so only the screen's own request is counted later.
        List<AdBean> ads = JSON.parseArray(call("ad", "code", "index").getString("results"), AdBean.class);
        int adRequests = count("/api/app/ad");
        Intent withAds = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("adList", new ArrayList<>(ads.subList(0, 1)));
        // With an adList extra, the banner shows exactly those ads, here one.
        MainActivity splashAds = Robolectric.buildActivity(MainActivity.class, withAds).setup().get();
        assertEquals(1, banner(splashAds).getRealCount());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UltraViewPager pager = main.findViewById(R.id.ultraViewPager);
        assertTrue(idleUntil(() -> pager.getVisibility() == View.VISIBLE));
        // Without the extra, the screen asks the server once and shows both of its ads.
        assertEquals(adRequests + 1, count("/api/app/ad"));
        assertEquals(2, banner(main).getRealCount());
        // getCount exceeding the real count of 2 means the adapter loops.
        assertTrue(banner(main).getCount() > 2);
        assertTrue(idleUntil(() -> count("/img/ad_1.png") > 0 && count("/img/ad_2.png") > 0));
        int first = pager.getCurrentItem();
        // The current item changes with no input, so the banner scrolls by itself.
        assertTrue(idleUntil(() -> pager.getCurrentItem() != first));
    }

    @Test
    public void tabPagesShowPricesTheCarsViolationsAndTheAssessmentPlaceholder() throws Exception {
        login("13800040003");
        addCar();
        String assessment = call("assessment", "provinceId", "110000", "areaId", "110100", "carCategory", "B1",
                "carCategoryMiddle", "朗逸", "carCategorySmall", "朗逸 2018款 1.5L 自动舒适版",
                "year", "2018", "month", "6", "mileage", "3").getString("results");
        // The assessment id from the server is saved as the fast car id, which gives the car tab
        // something to request.
        AppPrefs.saveFastCarId(assessment);
        int assessRequests = count("/api/app/getAssessment");
        int violationRequests = count("/api/app/getViolations");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        View oil = fragment(main, OilPriceFragment.class).getView();
        GridView grid = oil.findViewById(R.id.grid_mainoil);
        assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 9));
        List<Object> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            cells.add(grid.getAdapter().getItem(i));
        }
        // The nine cells are the grade labels first, followed by two rows of three prices.
        assertEquals(Arrays.asList("92#", "95#", "98#", "7.41", "7.89", "8.87", "7.35", "7.82", "8.80"), cells);
        assertEquals("今日92#汽油较昨日上涨0.06元/升", ((TextView) oil.findViewById(R.id.text_mainoil_hint)).getText().toString());
        assertEquals(View.GONE, oil.findViewById(R.id.progress_loading).getVisibility());
        // a failed load is reloaded when a login succeeds
        OilPriceFragment oilPage = fragment(main, OilPriceFragment.class);
        // showError with -1 puts the page into its error state, so the reload after login can be
        // observed.
        oilPage.showError(-1, "网络连接失败");
        assertEquals(View.VISIBLE, oil.findViewById(R.id.text_data_error).getVisibility());
        Bundle loggedIn = new Bundle();
        loggedIn.putBoolean("loginSuccess", true);
        EventDispatcher.getInstance().post(loggedIn);
        assertTrue(idleUntil(() -> oil.findViewById(R.id.text_data_error).getVisibility() == View.GONE));

        View violation = fragment(main, ViolationFragment.class).getView();
        // when the page opens, and again when the login succeeds
        assertTrue(idleUntil(() -> count("/api/app/getViolations") >= violationRequests + 2));
        // With no violations, the no-info view shows and the info view is hidden.
        assertEquals(View.VISIBLE, violation.findViewById(R.id.view_maintab_noinfo).getVisibility());
        assertEquals(View.GONE, violation.findViewById(R.id.view_maintab_info).getVisibility());

        View car = fragment(main, CarAssessFragment.class).getView();
        // The car tab shows its placeholder hint. Tapping it shows a toast and sends exactly one
        // assessment request.
        assertEquals(main.getString(R.string.hint_main_tab_car), text(car, R.id.text_main_noinfo));
        car.findViewById(R.id.view_maintab_noinfo).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertTrue(idleUntil(() -> count("/api/app/getAssessment") == assessRequests + 1));
    }

    @Test
    public void buttonsOpenTheirScreensForALoggedInUser() throws Exception {
        login("13800040004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idleUntil(() -> text(main, R.id.text_cfl_workable).equals("5000.00元")));

        main.findViewById(R.id.text_main_addoil).performClick();
        // next only needs to find the started screen here; its result is not used.
        next(main, PaymentQRActivity.class);
        main.findViewById(R.id.text_main_settle).performClick();
        next(main, YhhSetListActivity.class);
        main.findViewById(R.id.text_main_white).performClick();
        // Before the novice application passes, the white button opens the novice screen with the
        // user data as an extra.
        assertNotNull(next(main, OilNoviceActivity.class).getIntent().getSerializableExtra("data"));
        passNoviceApplication("13800040004");
        main.findViewById(R.id.text_main_white).performClick();
        // Once the application has passed, the same button shows only a toast.
        assertTrue(idleUntil(() -> "敬请期待".equals(ShadowToast.getTextOfLatestToast())));
        main.findViewById(R.id.image_toolbar_left).performClick();
        // The user center receives the loaded user as a serializable extra.
        UserBean shown = (UserBean) next(main, UserCenterActivity.class).getIntent().getSerializableExtra("userBean");
        assertEquals("13800040004", shown.getMobile());
        main.findViewById(R.id.image_toolbar_right).performClick();
        next(main, GasStationActivity.class);
    }

    @Test
    public void aGuestIsSentToLoginAndNoAmountsAreAskedFor() {
        int amountRequests = count("/api/app/center/getBaseInfo");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        controller.pause().resume();
        assertTrue(idleUntil(() -> main.findViewById(R.id.ultraViewPager).getVisibility() == View.VISIBLE));
        // A guest's resume must not ask the server for amounts.
        assertEquals(amountRequests, count("/api/app/center/getBaseInfo"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Each of the five controls sends a guest to the login screen, checked once per click.
        for (int id : new int[]{R.id.text_main_addoil, R.id.text_main_settle, R.id.text_main_white,
                R.id.image_toolbar_left, R.id.image_toolbar_right}) {
            main.findViewById(id).performClick();
            assertEquals(LoginSingleActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theSixthTapOnTheAmountShowsTheBuildTimeAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View workable = main.findViewById(R.id.text_cfl_workable);
        // Five taps leave the build text hidden; the sixth shows it.
        for (int i = 0; i < 5; i++) {
            workable.performClick();
        }
        assertEquals(View.GONE, main.findViewById(R.id.text_main_version).getVisibility());
        workable.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_main_version).getVisibility());
        // The shown text begins with the DateUtils date text and a colon.
        assertTrue(text(main, R.id.text_main_version).startsWith(new DateUtils().getDateText(main) + ":"));

        // The first back press only warns; the second one finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateNowDownloadsTheNewVersionShowingItsProgressAndHandsItToTheInstaller() throws Exception {
        // 0 makes the announced update optional; the value is passed on to setVersion.
        MainActivity main = mainWithUpdate(0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("1. 加油码支付更流畅\n2. 修复已知问题", text(prompt.getWindow().getDecorView(), R.id.text_dialog_message));

        // Accepting closes the prompt, starts VersionService and shows a progress dialog.
        prompt.findViewById(R.id.text_dialog_positive).performClick();
        assertFalse(prompt.isShowing());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VersionService.class.getName(), download.getComponent().getClassName());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Robolectric records started services without running them, so the service is built and
        // started by hand with the intent the screen sent.
        Robolectric.buildService(VersionService.class, download).create().startCommand(0, 1);

        assertTrue(idleUntil(() -> "100.00%".equals(text(progress.getWindow().getDecorView(), R.id.text_dialog_percent))));
        // The downloaded file holds the exact bytes the server sent.
        assertEquals("stand-in package of version 1.1.0",
                new String(Files.readAllBytes(new File(AppPaths.getApkPath()).toPath()), StandardCharsets.UTF_8));
        Intent[] install = new Intent[1];
        // The installer intent arrives after the progress, so it is polled for. The one-element
        // array lets the lambda hand it out.
        assertTrue(idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The intent's content URI must resolve to the same bytes, with read permission granted.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install[0].getData())) {
            assertEquals("stand-in package of version 1.1.0", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // An optional update leaves the main screen open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void laterDismissesForThisRunAndAForcedUpdateCanOnlyExit() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                updateIntent(0)).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Later closes the prompt, and the prompt stays closed after a resume in the same run.
        prompt.findViewById(R.id.text_dialog_negative).performClick();
        assertFalse(prompt.isShowing());
        controller.pause().resume();
        assertFalse(prompt.isShowing());

        MainActivity forced = mainWithUpdate(1);
        Dialog forcedPrompt = ShadowDialog.getLatestDialog();
        // A forced prompt cannot be cancelled, and its negative button exits instead.
        assertFalse(shadowOf(forcedPrompt).isCancelable());
        TextView exit = forcedPrompt.findViewById(R.id.text_dialog_negative);
        assertEquals("退出", exit.getText().toString());
        exit.performClick();
        assertTrue(forced.isFinishing());
    }

    @Test
    public void stationsNearTheDevicesFixAreListedByDistanceAndOpenInAMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted up front, so the screen can start listening for location at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GasStationActivity gas = Robolectric.buildActivity(GasStationActivity.class).setup().get();
        // The fix is sent after the screen starts; fixAt waits until a GPS listener exists.
        fixAt(39.9100, 116.4500);

        ListView list = gas.findViewById(R.id.list_gas_station);
        // Six stations are listed, nearest first, each with its name, distance and address.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 6));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList("中国石化北京东三环加油站", "0.52公里", "北京市朝阳区东三环中路39号"), texts(first));
        assertEquals(Arrays.asList("中国石化北京朝阳门加油站", "2.15公里", "北京市朝阳区朝阳门外大街甲6号"),
                texts(list.getAdapter().getView(1, null, list)));

        // Without the map app installed, a tap shows a toast and opens the store page for that
        // package.
        first.findViewById(R.id.image_gas_there).performClick();
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(gas).getNextStartedActivity().getDataString());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once the package is installed, a tap opens a map URI carrying the URL-encoded station
        // name and the screen's own coordinates.
        shadowOf(app.getPackageManager()).installPackage(amap);
        first.findViewById(R.id.image_gas_there).performClick();
        String url = shadowOf(gas).getNextStartedActivity().getDataString();
        assertTrue(url, url.startsWith("androidamap://viewMap?") && url.contains("poiname=" + Uri.encode("中国石化北京东三环加油站"))
                && url.contains("lat=" + gas.getLatitude()) && url.contains("lon=" + gas.getLongitude()));
    }

    @Test
    public void locationRefusalAndALocationErrorGiveTheirToasts() {
        // the SDK hands on a fix of the last 5 s at once: let an earlier test's fix grow old
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        GasStationActivity gas = Robolectric.buildActivity(GasStationActivity.class).setup().get();
        // Opening the screen asks for both location permissions.
        String[] asked = shadowOf(gas).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked));
        // Denying both shows the refusal toast.
        gas.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("申请权限失败，请手动开启", ShadowToast.getTextOfLatestToast());

        // granted, but no GPS fix and neither Wi-Fi nor cell data: the SDK's network location fails (error 13)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        gas.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        BooleanSupplier failed = () -> "定位失败，请手动开启权限".equals(ShadowToast.getTextOfLatestToast());
        // The failure toast may take longer than one idleUntil wait, so a second wait is allowed.
        assertTrue(idleUntil(failed) || idleUntil(failed));
        // No stations are listed after the failure.
        assertEquals(0, ((ListView) gas.findViewById(R.id.list_gas_station)).getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The device's GPS reports a fix (with satellites and height, as a real receiver does; AMap drops others as mocked)
     * once AMap listens, before the looper clock moves on: AMap's network location, which fails here, answers only later.
     */
    private static void fixAt(double latitude, double longitude) throws InterruptedException {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        // Polls up to 500 times at 10 ms, about 5 s, until a GPS listener is registered, so that
        // the fix reaches it.
        for (int i = 0; i < 500 && shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            Thread.sleep(10);
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(45);
        fix.setAccuracy(8);
        // Stamped with the current wall-clock time so the fix counts as recent.
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * forced 1 makes the announced update mandatory, and 0 makes it optional.
     */
    private static MainActivity mainWithUpdate(int forced) {
        return Robolectric.buildActivity(MainActivity.class, updateIntent(forced)).setup().get();
    }

    /** The main screen's intent as the splash hands it on when the server announces version 1.1.0. */
    private static Intent updateIntent(int forced) {
        // The server announces the newer version only while the version call runs. finally
        // restores version 1.0.0 even if the call throws, so later screens see no update.
        server.setVersion(2, "1.1.0", forced);
        try {
            VersionBean version = call("version", "type", "android").getJSONObject("results").toJavaObject(VersionBean.class);
            return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("isNeedUpdate", true).putExtra("versionBean", version);
        } finally {
            server.setVersion(1, "1.0.0", 0);
        }
    }

    /** The user's novice application passes: amount, ID, bank card, car and face all given. */
    private static void passNoviceApplication(String mobile) throws IOException {
        call("apply/noviceAmountSave", "amount", "100", "paymentTime", "2030-01-01");
        call("apply/realName", "name", "王五", "idNo", "11010519491231002X");
        // A card binding needs a fresh SMS code, so one is requested first and read back from the
        // server.
        call("getCommonCaptcha", "mobile", mobile, "flag", "1");
        call("center/bindingCard", "mobile", mobile, "cap", server.lastSmsCode(mobile), "cardNumber", "6222020200112233445", "bank", "1");
        addCar();
        call("apply/authentication", "facePhotoUrl", upload(), "result", "1", "imageUrl", "");
        // isNovice 0 confirms that the application passed.
        assertEquals(0, call("apply/noviceIs").getJSONObject("results").getIntValue("isNovice"));
    }

    private static void addCar() throws IOException {
        // Each of the two picture fields gets its own upload.
        call("addCar", "original", upload(), "copy", upload(), "licensePlate", "京A12345", "frameNumber", "LSVAA4182E2123456",
                "engineNumber", "E123456", "expiryDate", "2030-01-01");
    }

    /** A picture uploaded as the app uploads one; its URL on the server. */
    private static String upload() throws IOException {
        // Writes a tiny temporary file to upload.
        File picture = File.createTempFile("license", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
        String[] url = new String[1];
        // The callback stores the URL in a one-element array so the idleUntil lambda can see it.
        HttpClient.getInstance().uploadImage(picture.getPath(), "", 1, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                url[0] = JSON.parseObject(t).getJSONObject("results").getJSONObject("uploadImgInfo").getString("url");
            }
        });
        assertTrue(idleUntil(() -> url[0] != null));
        return url[0];
    }

    private static int count(String path) {
        // Counts how often this exact path appears in the server's request log.
        return Collections.frequency(server.requestLog(), path);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static UltraViewPagerAdapter banner(MainActivity main) {
        UltraViewPager pager = main.findViewById(R.id.ultraViewPager);
        // Fails unless the banner is visible, then returns the inner pager's adapter.
        assertEquals(View.VISIBLE, pager.getVisibility());
        return (UltraViewPagerAdapter) pager.getViewPager().getAdapter();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the given type and fails the test if there is
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
