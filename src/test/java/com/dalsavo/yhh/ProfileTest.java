/*
 * Robolectric tests of the profile screens, covering base info, job info, the oil IC card,
 * password change and car info. Most tests log in, fill a form through helpers that handle both
 * the custom input widgets and plain EditTexts, then click save. They check the toast and what the
 * server stored, and then reopen the form to check that the stored values load back. Server
 * answers are asynchronous, so every check after an open or a click polls with idleUntil. The
 * three address spinners are filled level by level, and each list arrives from the server only
 * after the level above it is chosen.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalsavo.yhh.bean.car.CityLocationList;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.oilcard.activity.OilCardBindActivity;
import com.dalsavo.yhh.ui.user.activity.UserBaseInfoActivity;
import com.dalsavo.yhh.ui.user.activity.UserCarInfoActivity;
import com.dalsavo.yhh.ui.user.activity.UserICInfoActivity;
import com.dalsavo.yhh.ui.user.activity.UserJobInfoActivity;
import com.dalsavo.yhh.ui.user.activity.UserModifyPassActivity;
import com.dalsavo.yhh.widget.bunny.BunnyInputView;
import com.dalsavo.yhh.widget.bunny.BunnyRadioView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The profile forms: base info with the address picker, job info, the IC card, and the two screens with no server job. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() runs the screen up to resume, which starts its loading requests.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        View view = screen.findViewById(id);
        // Custom input views and plain EditTexts set text in different ways; any other view type
        // fails with a ClassCastException.
        if (view instanceof BunnyInputView) {
            ((BunnyInputView) view).setText(text);
        } else {
            ((EditText) view).setText(text);
        }
    }

    private static String selected(Activity screen, int spinnerId) {
        Object item = ((Spinner) screen.findViewById(spinnerId)).getSelectedItem();
        // Address spinners hold CityLocationList items shown by region name; other spinners use
        // String.valueOf, which gives "null" when nothing is selected.
        return item instanceof CityLocationList ? ((CityLocationList) item).getRegionName() : String.valueOf(item);
    }

    /** Picks the address by names, waiting for each list to come from the server. */
    private static void pickAddress(Activity screen, String... names) {
        // The order is province, city, district; each later list is loaded from the level chosen
        // before it.
        int[] spinners = {R.id.spinner_item_1, R.id.spinner_item_2, R.id.spinner_item_3};
        for (int level = 0; level < 3; level++) {
            Spinner spinner = screen.findViewById(spinners[level]);
            String name = names[level];
            // The test waits until the list from the server contains the name, because the list
            // starts out empty.
            assertTrue(idleUntil(() -> indexOf(spinner, name) >= 0));
            spinner.setSelection(indexOf(spinner, name));
            // The selection must take effect before the next level, whose list depends on it, is
            // looked at.
            assertTrue(idleUntil(() -> name.equals(selected(screen, spinner.getId()))));
        }
    }

    private static int indexOf(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The cast means this only works on address spinners; a name that is absent gives -1.
            if (name.equals(((CityLocationList) spinner.getItemAtPosition(i)).getRegionName())) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the looper until the app has made no request for half a second. */
    private static void settle() {
        // Single-element arrays hold the state the lambda changes across polls. seen starts at -1,
        // so the first poll always starts the timer.
        int[] seen = {-1};
        long[] since = {0};
        assertTrue(idleUntil(() -> {
            long now = System.currentTimeMillis();
            if (server.requestLog().size() != seen[0]) {
                seen[0] = server.requestLog().size();
                since[0] = now;
            }
            // For example, requests logged at 0 ms and 200 ms make the wait pass on the first poll
            // after 700 ms.
            return now - since[0] > 500;
        }));
    }

    private static String saveAndToast(Activity screen) {
        // Clearing old toasts ensures the wait below is met only by the toast from this save.
        ShadowToast.reset();
        screen.findViewById(R.id.text_submit).performClick();
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String inputText(Activity screen, int id) {
        return ((BunnyInputView) screen.findViewById(id)).getText();
    }

    private static BunnyRadioView radio(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void baseInfoLoadsIntoTheFormAndSavesToTheServer() {
        String mobile = "13800050101";
        login(mobile);
        UserBaseInfoActivity form = open(UserBaseInfoActivity.class);
        // The phone field is filled from the loaded profile, so edits are made only after the load
        // has answered.
        assertTrue(idleUntil(() -> mobile.equals(inputText(form, R.id.input_base_phone_register))));
        type(form, R.id.input_base_realname, "张三");
        radio(form, R.id.radio_base_sex).setSelectedPosition(1);
        type(form, R.id.input_base_id, "11010519491231002X");
        type(form, R.id.input_base_qq, "10001");
        radio(form, R.id.radio_base_marriage).setSelectedPosition(1);
        ((Spinner) form.findViewById(R.id.spinner_base_education)).setSelection(2);
        pickAddress(form, "广东省", "深圳市", "南山区");
        type(form, R.id.edit_addr_detail, "科技园1号");

        // A successful save shows a success toast and closes the form.
        assertEquals("保存成功", saveAndToast(form));
        assertTrue(form.isFinishing());
        JSONObject user = server.userInfo(mobile);
        // The radio positions and the education spinner index are stored as the texts listed here.
        assertEquals(Arrays.asList("张三", "女", "11010519491231002X", "10001", "已婚", "本科", "广东省", "深圳市", "南山区", "科技园1号"),
                Arrays.asList(user.getString("name"), user.getString("sex"), user.getString("idNo"), user.getString("qq"),
                        user.getString("marriage"), user.getString("education"), user.getString("province"),
                        user.getString("city"), user.getString("area"), user.getString("address")));

        UserBaseInfoActivity again = open(UserBaseInfoActivity.class);
        assertTrue(idleUntil(() -> "张三".equals(inputText(again, R.id.input_base_realname))
                && "南山区".equals(selected(again, R.id.spinner_item_3))));
        // settle lets later address-list requests finish, so the selections are checked only after
        // the lists stop changing.
        settle();
        assertEquals(Arrays.asList("广东省", "深圳市", "南山区"), Arrays.asList(selected(again, R.id.spinner_item_1),
                selected(again, R.id.spinner_item_2), selected(again, R.id.spinner_item_3)));
        assertEquals(1, radio(again, R.id.radio_base_sex).getSelectedPosition());
        assertEquals(1, radio(again, R.id.radio_base_marriage).getSelectedPosition());
        assertEquals("本科", selected(again, R.id.spinner_base_education));
        assertEquals("科技园1号", ((EditText) again.findViewById(R.id.edit_addr_detail)).getText().toString());
    }

    @Test
    public void baseInfoRefusedByTheServerShowsItsMessageAndStays() {
        String mobile = "13800050102";
        login(mobile);
        UserBaseInfoActivity form = open(UserBaseInfoActivity.class);
        assertTrue(idleUntil(() -> mobile.equals(inputText(form, R.id.input_base_phone_register))));

        // With the name empty, the server refuses the save, and its message is shown after a
        // prefix.
        assertEquals("保存失败:请填写姓名", saveAndToast(form));
        type(form, R.id.input_base_realname, "张三");
        type(form, R.id.input_base_id, "110105194912310021");
        // The server rejects this ID number's format with its own message.
        assertEquals("保存失败:身份证号格式不正确", saveAndToast(form));
        assertFalse(form.isFinishing());
        // After the refusals, the form stays open and the stored name is still empty.
        assertEquals("", server.userInfo(mobile).getString("name"));
    }

    /** The job form once its load and the address lists have answered. */
    private static UserJobInfoActivity openJobForm() {
        UserJobInfoActivity form = open(UserJobInfoActivity.class);
        Spinner regions = form.findViewById(R.id.spinner_item_3);
        // Items in the district spinner mean that the load and all three address lists have
        // answered.
        assertTrue(idleUntil(() -> regions.getCount() > 0));
        return form;
    }

    @Test
    public void jobInfoIsCheckedFieldByFieldThenSavedAndLoadedAgain() {
        login("13800050103");
        UserJobInfoActivity form = openJobForm();
        radio(form, R.id.radio_job_situation).setSelectedPosition(1);
        radio(form, R.id.radio_job_industry).setSelectedPosition(3);
        ((Spinner) form.findViewById(R.id.spinner_job_years)).setSelection(2);

        // Each row holds the message for the first empty required field, the field's id and the
        // text that fills it. The save before each fill must name that field, so the fields are
        // checked in this order.
        Object[][] steps = {
                {"请填写单位名称", R.id.input_job_company, "云帆科技"},
                {"请填写详细地址", R.id.edit_addr_detail, "文三路1号"},
                {"请填写单位电话", R.id.input_job_phone, "057188886666"},
                {"请填写月收入", R.id.input_job_paid, "8000"}};
        for (Object[] step : steps) {
            assertEquals(step[0], saveAndToast(form));
            type(form, (Integer) step[1], (String) step[2]);
        }
        // The address is chosen last; the lists loaded by default are replaced by the chosen
        // province, city and district.
        pickAddress(form, "浙江省", "杭州市", "西湖区");
        assertEquals("保存工作信息成功", saveAndToast(form));
        assertTrue(form.isFinishing());
        // Job data is read back from the uWork object in the workStatus answer.
        JSONObject work = call("center/workStatus").getJSONObject("results").getJSONObject("uWork");
        assertEquals(Arrays.asList("自雇", "有", "云帆科技", "3-5年", "浙江省", "杭州市", "西湖区", "文三路1号", "057188886666", "IT/互联网", "普通员工", "8000"),
                Arrays.asList(work.getString("obtainEmployment"), work.getString("socialSecurity"), work.getString("unitName"),
                        work.getString("workingYears"), work.getString("province"), work.getString("city"), work.getString("area"),
                        work.getString("address"), work.getString("phone"), work.getString("industry"), work.getString("post"),
                        work.getString("annualIncome")));

        UserJobInfoActivity again = openJobForm();
        assertTrue(idleUntil(() -> "云帆科技".equals(inputText(again, R.id.input_job_company))
                && "西湖区".equals(selected(again, R.id.spinner_item_3))));
        assertEquals("自雇", radio(again, R.id.radio_job_situation).getSelectText());
        assertEquals("IT/互联网", radio(again, R.id.radio_job_industry).getSelectText());
        assertEquals("3-5年", selected(again, R.id.spinner_job_years));
        assertEquals("8000", inputText(again, R.id.input_job_paid));
    }

    @Test
    public void jobInfoRefusedByTheServerAfterAFailedLoadIsReportedAndStays() {
        login("13800050104");
        // Logging out on the server makes the form's load fail and makes the later save return the
        // expired-login message.
        call("logout");
        UserJobInfoActivity form = openJobForm();
        type(form, R.id.input_job_company, "云帆科技");
        type(form, R.id.edit_addr_detail, "文三路1号");
        type(form, R.id.input_job_phone, "057188886666");
        type(form, R.id.input_job_paid, "8000");

        assertEquals("登录已失效，请重新登录", saveAndToast(form));
        // A refused save leaves the form open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void jobInfoWithNoAddressListsAsksForTheProvince() {
        login("13800050105");
        // With the server down, no address list arrives, and the local check stops at the province
        // before any save request.
        UserCentreTest.withServerDown(() -> {
            UserJobInfoActivity form = open(UserJobInfoActivity.class);
            type(form, R.id.input_job_company, "云帆科技");
            assertTrue(idleUntil(() -> {
                // Save is clicked on every poll until a toast appears.
                form.findViewById(R.id.text_submit).performClick();
                return ShadowToast.getTextOfLatestToast() != null;
            }));
            assertEquals("请填写省份", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void icCardIsBoundLocallyAfterItsChecks() {
        UserICInfoActivity info = open(UserICInfoActivity.class);
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_ic_bind_un).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layout_ic_bind).getVisibility());
        info.findViewById(R.id.btn_ic_bind_un).performClick();
        OilCardBindActivity bind = next(info, OilCardBindActivity.class);
        View code = bind.findViewById(R.id.input_ocbind_code);
        View confirm = bind.findViewById(R.id.input_ocbind_code_c);
        View button = bind.findViewById(R.id.text_ocbind_bind);

        // Each row holds the card number, the confirmation, the expected toast and the view that
        // should shake.
        Object[][] refusals = {
                {"", "", "请输入中石化IC卡号", code},
                {"1000111122223333", "", "请输入再次中石化IC卡号", confirm},
                {"100011112222", "100011112222", "请输入16位中石化IC卡号", code},
                {"1000111122223333", "100011112222", "请再次输入16位中石化IC卡号", confirm},
                {"1000111122223333", "1000111122224444", "两次输入不符，请重新输入", confirm}};
        for (Object[] refusal : refusals) {
            type(bind, R.id.input_ocbind_code, (String) refusal[0]);
            type(bind, R.id.input_ocbind_code_c, (String) refusal[1]);
            // Animations are cleared so that each row's check sees only the animation started by
            // its own click.
            code.clearAnimation();
            confirm.clearAnimation();
            button.performClick();
            assertEquals(refusal[2], ShadowToast.getTextOfLatestToast());
            assertNotNull(((View) refusal[3]).getAnimation());
            assertFalse(bind.isFinishing());
        }
        // The card field still holds the 16-digit number from the last row, so fixing the
        // confirmation makes the two match.
        type(bind, R.id.input_ocbind_code_c, "1000111122223333");
        button.performClick();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());

        UserICInfoActivity bound = open(UserICInfoActivity.class);
        assertEquals(View.VISIBLE, bound.findViewById(R.id.layout_ic_bind).getVisibility());
        assertEquals("1000111122223333", ((TextView) bound.findViewById(R.id.text_ic_bind)).getText().toString());
        // The bind is kept in local prefs, and a fresh screen shows the bound card number.
        assertEquals("1000111122223333", AppPrefs.getOilCardCode());
    }

    @Test
    public void modifyPassAndCarInfoScreensOpenAndRunTheirCode() {
        login("13800050106");
        UserModifyPassActivity modify = open(UserModifyPassActivity.class);
        modify.findViewById(R.id.text_modify_finish).performClick();
        // Finishing with empty fields leaves the password screen open.
        assertFalse(modify.isFinishing());

        // The log size is noted here so that only requests made by the car screen are searched.
        int requests = server.requestLog().size();
        UserCarInfoActivity car = open(UserCarInfoActivity.class);
        assertEquals("车辆信息", ((TextView) car.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(texts(car.findViewById(R.id.layout_car_style)).contains("汽车车型："));
        assertTrue(idleUntil(() -> server.requestLog().subList(requests, server.requestLog().size())
                .contains("/api/app/center/carsInfo")));
    }
}
