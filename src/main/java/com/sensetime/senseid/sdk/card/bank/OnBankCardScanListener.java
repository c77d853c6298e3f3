/*
 * Callbacks for errors, including timeout, for the start of the online check, and for success.
 */
package com.sensetime.senseid.sdk.card.bank;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

public interface OnBankCardScanListener {

    void onError(ResultCode resultCode);

    void onOnlineCheckBegin();

    void onSuccess(BankCardInfo result);
}
