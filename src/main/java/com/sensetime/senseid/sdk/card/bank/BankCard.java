/*
 * Holds one bank card result returned by the native scan and turns it into JSON for the network
 * check. generateContentJson starts from the common content, adds the duration and result code,
 * adds each text field that is present, and adds the card image as a Base64 JPEG.
 */
package com.sensetime.senseid.sdk.card.bank;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
class BankCard extends ContentType {

    private static final String PARAM_BANK_IDENTIFICATIONNUMBER = "bank_identification_number";
    private static final String PARAM_BANK_NAME = "bank_name";
    private static final String PARAM_CARD_NAME = "card_name";
    private static final String PARAM_CARD_NUMBER = "card_number";
    private static final String PARAM_CARD_TYPE = "card_type";
    private static final String PARAM_IMAGE = "image";
    /**
     * Package-private so BankCardLibrary and BankCardInfo can read the fields directly.
     */
    String bankId;
    String bankName;
    String cardName;
    String cardType;
    /**
     * RGBA pixels, 800x500 in landscape or 500x800 when isVertical is true.
     */
    int[] image;
    boolean isVertical;
    String number;
    Rect numberRect;
    int result;
    /**
     * BankCardLibrary treats a nonzero status as a recognized card.
     */
    int status;

    @Override
    public JSONObject generateContentJson(long duration, int result) {
        // Starts from the base class's common fields, or from an empty object when there are none.
        JSONObject contentJson = generateCommonContentJson();

        if (contentJson == null) {
            contentJson = new JSONObject();
        }

        try {
            contentJson.put("duration", duration);
            // The result written here is the method argument, not the result field.
            contentJson.put("result", result);

            // Null or empty text fields are left out of the JSON instead of being written as empty
            // strings.
            if (!TextUtils.isEmpty(this.number)) {
                contentJson.put(PARAM_CARD_NUMBER, number);
            }

            if (!TextUtils.isEmpty(this.bankId)) {
                contentJson.put(PARAM_BANK_IDENTIFICATIONNUMBER, bankId);
            }

            if (!TextUtils.isEmpty(this.bankName)) {
                contentJson.put(PARAM_BANK_NAME, bankName);
            }

            if (!TextUtils.isEmpty(this.cardName)) {
                contentJson.put(PARAM_CARD_NAME, cardName);
            }

            if (!TextUtils.isEmpty(this.cardType)) {
                contentJson.put(PARAM_CARD_TYPE, cardType);
            }

            if (image != null && image.length > 0) {
                // Example: with isVertical set, the JPEG is encoded as 500 wide and 800 high.
                byte[] _jpeg = ImageUtil.rgbaToJpeg(image, isVertical ? BankCardInfo.IMAGE_SHORT_SIDE : BankCardInfo.IMAGE_LONG_SIDE, isVertical ? BankCardInfo.IMAGE_LONG_SIDE : BankCardInfo.IMAGE_SHORT_SIDE);

                String _result = Base64.encodeToString(_jpeg, Base64.DEFAULT);

                contentJson.put(PARAM_IMAGE, _result);
            }
        } catch (JSONException e) {
            // On a JSON error, the object built so far is still returned.
            e.printStackTrace();
        }

        return contentJson;
    }

    @Override
    public String toString() {
        return "BankCard[result: " + result +
                ", number: " + number +
                ", number rect: " + numberRect +
                ", bank name: " + bankName +
                ", bank id: " + bankId +
                ", card name: " + cardName +
                ", card type: " + cardType +
                ", status: " + status +
                "]";
    }

}
