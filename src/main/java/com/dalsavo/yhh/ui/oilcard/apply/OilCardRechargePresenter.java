/*
 * Presenter for the recharge screen; it passes its view to the base constructor and adds no
 * behaviour.
 */
package com.dalsavo.yhh.ui.oilcard.apply;

import com.dalsavo.yhh.base.BasePresenter;

public class OilCardRechargePresenter extends BasePresenter<OilCardRechargeView> {

    public OilCardRechargePresenter(OilCardRechargeView view) {
        super(view);
    }
}
