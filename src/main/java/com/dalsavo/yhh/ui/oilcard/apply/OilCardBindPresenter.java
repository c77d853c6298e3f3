/*
 * Validates the two card number entries locally and, if they pass, hands the first one back to the
 * view; no request is made. The checks run in a fixed order and stop at the first failure, so only
 * one error reaches the view per attempt.
 */
package com.dalsavo.yhh.ui.oilcard.apply;

import android.text.TextUtils;

import com.dalsavo.yhh.base.BasePresenter;

public class OilCardBindPresenter extends BasePresenter<OilCardBindView> {


    public OilCardBindPresenter(OilCardBindView view) {
        super(view);
    }

    private boolean checkInput(String text, String confirmText) {

        if (TextUtils.isEmpty(text)) {
            mView.showError(1, "请输入中石化IC卡号");
            return false;
        }
        if (TextUtils.isEmpty(confirmText)) {
            mView.showError(2, "请输入再次中石化IC卡号");
            return false;
        }
        // Only the character count is checked, not which characters are used. For example, a
        // 15-character entry fails here with flag 1.
        if (text.length() != 16) {
            mView.showError(1, "请输入16位中石化IC卡号");
            return false;
        }
        if (confirmText.length() != 16) {
            mView.showError(2, "请再次输入16位中石化IC卡号");
            return false;
        }
        if (!text.equals(confirmText)) {
            mView.showError(2, "两次输入不符，请重新输入");
            return false;
        }

        return true;
    }


    public void bindCard(String text, String confirmText) {

        if (!checkInput(text, confirmText)) return;

        mView.onBindSuccess(text);
    }
}
