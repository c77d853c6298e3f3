/*
 * Holds one native recognition result for an ID card side: text fields, each with its Rect,
 * optional front and back pixel arrays, and the native status and result codes.
 * generateContentJson extends the base class's common JSON with duration, result and only the
 * non-empty fields, so absent fields never appear as keys. The library fills these objects from
 * nativeIdCardScan. When two different sides are seen, it copies one side's fields into the
 * other's instance before reporting or uploading.
 */
package com.sensetime.senseid.sdk.card.id;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

class IdCard extends ContentType {
    private static final String PARAM_ADDRESS = "address";
    private static final String PARAM_AUTHORITY = "authority";
    private static final String PARAM_DAY = "day";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_IDNUMBER = "idnumber";
    private static final String PARAM_IMAGE_BACK = "back_image";
    private static final String PARAM_IMAGE_FRONT = "front_image";
    private static final String PARAM_MONTH = "month";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_NATION = "nation";
    private static final String PARAM_SIDE = "side";
    private static final String PARAM_TIMELIMIT = "timelimit";
    private static final String PARAM_YEAR = "year";

    /**
     * 2 -- BackIdcard <br>
     * -1 -- Unknown Value
     */
    int side = -1;

    /**
     * Each text field is paired with the Rect that follows it; only the text reaches the JSON,
     * while the Rects appear only in toString and the IdCardInfo getters.
     */
    String name;
    Rect nameRect;
    String sex;
    Rect sexRect;
    String nation;
    Rect nationRect;
    String year;
    Rect yearRect;
    String month;
    Rect monthRect;
    String day;
    Rect dayRect;
    String address;
    Rect addressRect;
    String number;
    Rect numberRect;
    /**
     * Pixel array for the front side; generateContentJson encodes it as an IdCardInfo.IMAGE_WIDTH
     * by IMAGE_HEIGHT image, i.e. 1280 × 800 = 1,024,000 ints.
     */
    int[] imageFront;

    String authority;
    Rect authorityRect;
    String timeLimit;
    Rect timeLimitRect;
    /**
     * Back-side pixel array, encoded with the same fixed 1280 × 800 size as imageFront.
     */
    int[] imageBack;

    int result;
    /**
     * The library treats 0 as "no side recognized yet" and only checks the timeout, while any
     * other value counts as a recognized side.
     */
    int status;
    /**
     * 判断是否只有姓名和身份证号码
     */
    boolean isOnlyNameNumber;

    @Override
    public JSONObject generateContentJson(long duration, int result) {
        // The base class may return null, so an empty object is used instead and the keys below
        // are still written.
        JSONObject object = generateCommonContentJson();
        if (object == null) {
            object = new JSONObject();
        }
        try {
            // duration and result are always written, even when no card field is set.
            object.put("duration", duration);
            object.put("result", result);
            // The side key is left out while side keeps its -1 default, but it is written for a
            // merged card, which has side 0.
            if (side >= 0) {
                object.put(PARAM_SIDE, side);
            }
            // TextUtils.isEmpty is true for both null and "", so neither case produces a key.
            if (!TextUtils.isEmpty(name)) {
                object.put(PARAM_NAME, name);
            }
            if (!TextUtils.isEmpty(sex)) {
                object.put(PARAM_GENDER, sex);
            }
            if (!TextUtils.isEmpty(nation)) {
                object.put(PARAM_NATION, nation);
            }
            if (!TextUtils.isEmpty(year)) {
                object.put(PARAM_YEAR, year);
            }
            if (!TextUtils.isEmpty(month)) {
                object.put(PARAM_MONTH, month);
            }
            if (!TextUtils.isEmpty(day)) {
                object.put(PARAM_DAY, day);
            }
            if (!TextUtils.isEmpty(address)) {
                object.put(PARAM_ADDRESS, address);
            }
            if (!TextUtils.isEmpty(number)) {
                object.put(PARAM_IDNUMBER, number);
            }
            if (!TextUtils.isEmpty(authority)) {
                object.put(PARAM_AUTHORITY, authority);
            }
            if (!TextUtils.isEmpty(timeLimit)) {
                object.put(PARAM_TIMELIMIT, timeLimit);
            }
            // The int array is converted to JPEG bytes, then to Base64 text with DEFAULT flags,
            // which add line breaks to long output.
            if (imageFront != null && imageFront.length > 0) {
                object.put(PARAM_IMAGE_FRONT, Base64.encodeToString(ImageUtil.rgbaToJpeg(imageFront,
                        IdCardInfo.IMAGE_WIDTH, IdCardInfo.IMAGE_HEIGHT), Base64.DEFAULT));
            }
            if (imageBack != null && imageBack.length > 0) {
                object.put(PARAM_IMAGE_BACK, Base64.encodeToString(ImageUtil.rgbaToJpeg(imageBack,
                        IdCardInfo.IMAGE_WIDTH, IdCardInfo.IMAGE_HEIGHT), Base64.DEFAULT));
            }
        } catch (JSONException e) {
            // If a put fails, the exception is only printed, and the object is still returned with
            // the keys added before the failure.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        // The image arrays and isOnlyNameNumber are not included, so the string stays short even
        // when images are present.
        return ("IdCard"
                + "[result: " + result
                + ", side: " + side
                + ", name: " + name
                + ", nameRect: " + nameRect
                + ", sex: " + sex
                + ", sexRect: " + sexRect
                + ", nation: " + nation
                + ", nationRect: " + nationRect
                + ", year: " + year
                + ", yearRect: " + yearRect
                + ", month: " + month
                + ", monthRect: " + monthRect
                + ", day: " + day
                + ", dayRect: " + dayRect
                + ", address: " + address
                + ", addressRect: " + addressRect
                + ", number: " + number
                + ", numberRect: " + numberRect
                + ", authority: " + authority
                + ", authorityRect: " + authorityRect
                + ", timeLimit: " + timeLimit
                + ", timeLimitRect: " + timeLimitRect
                + ", status: " + status
                + "]");
    }
}
