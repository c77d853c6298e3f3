/*
 * Callbacks from the card-binding presenter: a flagged error, or the validated card number.
 */
package com.dalsavo.yhh.ui.oilcard.apply;

import com.dalsavo.yhh.base.BaseView;

public interface OilCardBindView extends BaseView {
    void showError(int flag, String msg);

    void onBindSuccess(String cardCode);
}
