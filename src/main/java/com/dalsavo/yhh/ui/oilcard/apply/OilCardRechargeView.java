/*
 * Empty view contract for the recharge screen; it adds nothing to BaseView.
 */
package com.dalsavo.yhh.ui.oilcard.apply;

import com.dalsavo.yhh.base.BaseView;

public interface OilCardRechargeView extends BaseView {
}
