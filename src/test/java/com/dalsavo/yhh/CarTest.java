/*
 * Walks the car-licence screen and the fast-assessment screen under Robolectric against AppTest's
 * stub server, then checks what the server stored through its API or its records. Camera and
 * storage are granted to the application before every test. Licence tests fill the form through
 * fillCar: it types the fields as focus moves between them, picks the expiry date in the date
 * dialog and uploads both photos through pickPhoto. Assessment tests drive the linked spinners
 * with choose and read them with items. UserCentreTest.withServerDown wraps the steps that must
 * meet a server that cannot be reached.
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
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.car.activity.CarAddActivity;
import com.dalsavo.yhh.ui.car.activity.CarFastAssessActivity;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.user.activity.UserMotionsActivity;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Cars: adding a car licence (own car, application step, modify mode) and the fast car assessment. */
@RunWith(RobolectricTestRunner.class)
public class CarTest extends AppTest {

    @Before
    public void setUp() {
        // The permissions are granted on the application, so every screen built in the test sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- add a car licence

    @Test
    public void carIsSavedWithItsLicenceDataAndBothPhotos() throws Exception {
        login("13800110001");
        CarAddActivity screen = Robolectric.buildActivity(CarAddActivity.class).setup().get();
        assertEquals("添加车辆", text(screen, R.id.toolbar_title));

        fillCar(screen);
        screen.findViewById(R.id.text_caradd_save).performClick();

        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("添加车辆成功", ShadowToast.getTextOfLatestToast());
        // Besides the server copy, the app keeps a local flag that a car was added.
        assertTrue(AppPrefs.isAddCar());
        JSONObject car = call("center/carsInfo").getJSONObject("results").getJSONObject("uCar");
        // The date picked as month index 2 is stored as 2027-3-5, because the picker counts months
        // from 0 and the screen writes them without padding.
        assertEquals(Arrays.asList("京A12345", "LSVAB12345", "EN778899", "2027-3-5"), Arrays.asList(car.getString("licensePlate"),
                car.getString("frameNumber"), car.getString("engineNumber"), car.getString("expiryDate")));
        // Each stored photo URL maps to an upload record, and the two slots upload with flags 3
        // and 4.
        assertEquals("3", server.upload(car.getString("original")).getString("flag"));
        assertEquals("4", server.upload(car.getString("copy")).getString("flag"));
    }

    @Test
    public void applicationStepAddsTheCarToTheApplicationAndOpensTheFaceStep() throws Exception {
        String mobile = "13800110002";
        login(mobile);
        // Creates an application on the stub server, so the car can be attached to its id.
        String applyId = call("apply/noviceAmountSave", "amount", "300", "paymentTime", "2030-01-01")
                .getJSONObject("results").getString("applyId");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarAddActivity.class)
                .putExtra("data", new UserNoviceBean(1, applyId, 1, 0, 0, 1)).putExtra("fromOilApply", true);
        CarAddActivity screen = Robolectric.buildActivity(CarAddActivity.class, intent).setup().get();
        assertEquals("认证白条--行驶证认证", text(screen, R.id.toolbar_title));

        fillCar(screen);
        screen.findViewById(R.id.text_caradd_save).performClick();

        Intent face = nextScreenIntent(screen);
        assertEquals(UserMotionsActivity.class.getName(), face.getComponent().getClassName());
        assertEquals(new UserNoviceBean(1, applyId, 1, 1, 0, 1), face.getSerializableExtra("data"));
        assertTrue(screen.isFinishing());
        // Shows that in this mode the save went to the application endpoint.
        assertTrue(server.requestLog().contains("/api/app/apply/addCar"));
        assertEquals(1, server.userInfo(mobile).getIntValue("isDriving"));
        String original = call("center/carsInfo").getJSONObject("results").getJSONObject("uCar").getString("original");
        // The uploaded photo is tagged with the application id.
        assertEquals(applyId, server.upload(original).getString("applyId"));
    }

    @Test
    public void checksComeInOrderThenRefusalsAreToldAndModifyModeReturnsOk() throws Exception {
        login("13800110003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarAddActivity.class).putExtra("isModifyMode", true);
        CarAddActivity screen = Robolectric.buildActivity(CarAddActivity.class, intent).setup().get();
        TextView save = screen.findViewById(R.id.text_caradd_save);

        // Each tap reports only the first missing field, in the order plate, frame, engine, date.
        save.performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.bunnyLBInputView)).setText("京B54321");
        save.performClick();
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_framenumber)).setText("LFV12345");
        save.performClick();
        assertEquals("请输入发动机号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_engine_number)).setText("E1234");
        save.performClick();
        assertEquals("请选择有效期", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.image_caradd_calender).performClick();
        // Month index 11 is the last month, so day 31 is a valid date.
        pickDate(screen, 2028, 11, 31);

        save.performClick();
        // Unlike the field checks above, this refusal arrives asynchronously, so it is polled.
        assertTrue(idleUntil(() -> "请上传行驶证正副本照片".equals(ShadowToast.getTextOfLatestToast())));
        pickPhoto(screen, 0);
        pickPhoto(screen, 1);
        // With the server out of reach, the save shows the generic request error and the screen
        // stays open, so the same tap can succeed once the server is back.
        UserCentreTest.withServerDown(() -> {
            save.performClick();
            assertTrue(idleUntil(() -> "请求错误".equals(ShadowToast.getTextOfLatestToast())));
        });
        assertFalse(screen.isFinishing());

        save.performClick();
        assertTrue(idleUntil(screen::isFinishing));
        // Modify mode gives RESULT_OK back to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("京B54321", call("center/carsInfo").getJSONObject("results").getJSONObject("uCar").getString("licensePlate"));
    }

    // ---- fast car assessment

    @Test
    public void assessmentIsSavedUnderItsIdAndTheCarTabLoadsIt() {
        login("13800110004");
        // Kept to show that saving an assessment leaves the session token unchanged.
        String token = AppPrefs.getToken();
        CarFastAssessActivity screen = Robolectric.buildActivity(CarFastAssessActivity.class).setup().get();
        assertEquals("快速评估", text(screen, R.id.toolbar_title));
        assertEquals("保存", text(screen, R.id.text_submit));
        Spinner province = spinner(screen, R.id.layout_carinfo_spinner, R.id.spinner_item_1);
        Spinner city = spinner(screen, R.id.layout_carinfo_spinner, R.id.spinner_item_2);
        Spinner brand = spinner(screen, R.id.layout_carinfo_spinner2, R.id.spinner_item_1);
        Spinner series = spinner(screen, R.id.layout_carinfo_spinner2, R.id.spinner_item_2);
        Spinner style = spinner(screen, R.id.layout_carinfo_spinner2, R.id.spinner_item_3);
        // The spinners fill asynchronously; at first the default province shows one city and the
        // default brand shows two series.
        assertTrue(idleUntil(() -> items(province).size() == 4 && items(city).equals(Arrays.asList("北京市"))
                && items(brand).size() == 6 && items(series).equals(Arrays.asList("朗逸", "帕萨特"))
                && items(style).size() == 2));

        // Choosing a province reloads the city spinner, and choosing a brand reloads both series
        // and styles.
        choose(province, 2);
        assertTrue(idleUntil(() -> items(city).equals(Arrays.asList("广州市", "深圳市"))));
        choose(city, 1);
        choose(brand, 1);
        assertTrue(idleUntil(() -> items(series).equals(Arrays.asList("卡罗拉", "RAV4荣放"))
                && items(style).equals(Arrays.asList("卡罗拉 2018款 1.2T CVT GL"))));
        choose(series, 1);
        assertTrue(idleUntil(() -> items(style).equals(Arrays.asList("RAV4荣放 2018款 2.0L CVT两驱风尚版"))));
        Spinner year = spinner(screen, R.id.layout_carinfo_spinner3, R.id.spinner_item_1);
        // The year spinner starts nine years back: item 0 is thisYear − 9, so item 7 is thisYear −
        // 2, the year stored below.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(thisYear - 9 + "年", year.getAdapter().getItem(0));
        choose(year, 7);
        // Month item 3 is stored as month 4, so month items start at 1.
        choose(spinner(screen, R.id.layout_carinfo_spinner3, R.id.spinner_item_2), 3);
        ((EditText) screen.findViewById(R.id.edit_carinfo_mileage)).setText("3.5");
        UserCentreTest.withServerDown(() -> {
            screen.findViewById(R.id.text_submit).performClick();
            assertTrue(idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        });
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.text_submit).performClick();

        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(token, AppPrefs.getToken());
        String id = AppPrefs.getFastCarId();
        JSONObject assessment = call("getAssessment", "id", id).getJSONObject("results");
        // Province item 2 and city item 1 are stored as codes, the brand as its code, and the
        // series and style by name.
        assertEquals(Arrays.asList("440000", "440300", "B2", "RAV4荣放", "RAV4荣放 2018款 2.0L CVT两驱风尚版",
                        String.valueOf(thisYear - 2), "4", "3.5"),
                Arrays.asList(assessment.getString("provinceId"), assessment.getString("areaId"), assessment.getString("carCategory"),
                        assessment.getString("carCategoryMiddle"), assessment.getString("carCategorySmall"),
                        assessment.getString("year"), assessment.getString("month"), assessment.getString("mileage")));
        // The server computes a price, and only its presence is checked.
        assertFalse(assessment.getString("assessPrice").isEmpty());

        // Only requests made after this point count, so the getAssessment call above cannot
        // satisfy the wait.
        int before = server.requestLog().size();
        // The main screen must fetch the saved assessment by itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(idleUntil(() -> server.requestLog().subList(before, server.requestLog().size()).contains("/api/app/getAssessment")));
    }

    @Test
    public void emptyListsShowPlaceholdersAndChecksAndRefusalsAreTold() {
        // With the server down, the location list fails to load, and submitting then stops at the
        // first check, the province.
        UserCentreTest.withServerDown(() -> {
            CarFastAssessActivity offline = Robolectric.buildActivity(CarFastAssessActivity.class).setup().get();
            assertTrue(idleUntil(() -> "获取地址失败".equals(ShadowToast.getTextOfLatestToast())));
            offline.findViewById(R.id.text_submit).performClick();
            assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        });
        CarFastAssessActivity screen = Robolectric.buildActivity(CarFastAssessActivity.class).setup().get();
        Spinner brand = spinner(screen, R.id.layout_carinfo_spinner2, R.id.spinner_item_1);
        Spinner series = spinner(screen, R.id.layout_carinfo_spinner2, R.id.spinner_item_2);
        Spinner style = spinner(screen, R.id.layout_carinfo_spinner2, R.id.spinner_item_3);
        TextView submit = screen.findViewById(R.id.text_submit);
        assertTrue(idleUntil(() -> items(brand).size() == 6 && items(style).size() == 2));

        submit.performClick();
        assertEquals("请填写行驶里程", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_carinfo_mileage)).setText("十万");
        submit.performClick();
        assertTrue(idleUntil(() -> "数字格式不正确: 十万".equals(ShadowToast.getTextOfLatestToast())));

        choose(brand, 4);
        // Brand 4 has a series but no style, only a placeholder, so submitting stops at the style
        // check.
        assertTrue(idleUntil(() -> items(series).equals(Arrays.asList("红旗H7")) && items(style).equals(Arrays.asList("暂无"))));
        submit.performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        // Brand 5 has no series at all, so both spinners show a no-data placeholder and the series
        // check fails first.
        choose(brand, 5);
        assertTrue(idleUntil(() -> items(series).equals(Arrays.asList("暂无数据")) && items(style).equals(Arrays.asList("暂无数据"))));
        submit.performClick();
        assertEquals("请选择车系", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    // ---- helpers

    /** Types the licence as the user does (plate, frame, engine with their focus steps), picks the date and both photos. */
    private static void fillCar(CarAddActivity screen) throws Exception {
        EditText frame = screen.findViewById(R.id.edit_framenumber);
        EditText engine = screen.findViewById(R.id.edit_engine_number);
        ((EditText) screen.findViewById(R.id.bunnyLBInputView)).setText("京A12345");
        assertTrue(frame.isFocused());
        frame.setText("LSVAB12345");
        frame.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(engine.isFocused());
        engine.setText("EN778899");
        // pickDate below finds the picker without a tap, so this Done action on the engine field
        // is what opens it.
        engine.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pickDate(screen, 2027, 2, 5);
        // Month index 2 is shown as 3.
        assertEquals("有效期 2027-3-5", text(screen, R.id.text_caradd_validity));
        pickPhoto(screen, 0);
        pickPhoto(screen, 1);
    }

    /** In the open date picker (which starts on today) picks a day and confirms. */
    private static void pickDate(Activity screen, int year, int month, int day) {
        // Runs pending fragment transactions, so the dialog that was just shown can be found by
        // its tag.
        screen.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("datePickerDialog");
        Calendar today = Calendar.getInstance();
        // Only the day is compared, since the dialog opens on today's date.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getSelectedDay().getDay());
        // Months are zero-based here, so (2027, 2, 5) selects the fifth day of the third month.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    /** Picks a gallery picture for a photo slot, as the user does; waits until the slot has uploaded it. */
    private static void pickPhoto(Activity screen, int slot) throws Exception {
        // Writes a four-byte file for each slot into the cache directory; its file URI is returned
        // as the gallery's answer.
        File file = new File(screen.getCacheDir(), "licence" + slot + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        ((BunnyCertificateView) screen.findViewById(R.id.view_certificate)).getPictureViews()[slot].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload finishes asynchronously, and the slot's URL is only set then.
        assertTrue(idleUntil(() -> picUrls(screen)[slot] != null));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Spinner spinner(Activity screen, int row, int id) {
        return screen.findViewById(row).findViewById(id);
    }

    /** The texts a spinner's items show. */
    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each item view is built from the adapter, and its label is read from the item
            // layout's text view.
            out.add(((TextView) spinner.getAdapter().getView(i, null, spinner).findViewById(R.id.text_location)).getText().toString());
        }
        return out;
    }

    /** Selects a spinner item as the user does. */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idles the main looper so the posted selection handling, and any reload it starts, run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
