package com.dalsavo.yhh.ui.oilcard.apply

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.oilapply.OilApplyAmountBean

/**
 * showAmounts gets null both for an empty list and for a missing one. showError covers loading and
 * showErrorDetail covers submitting.
 */
interface OilApplyView : BaseView {

    fun showAmounts(list: List<OilApplyAmountBean>?)

    fun showError(code: Int, msg: String?)

    fun showErrorDetail(code: Int, msg: String?)

    fun showApplyId(applyId: String)
}
