package com.dalsavo.yhh.ui.oilcard.apply

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.oilapply.OilApplyIdBean
import com.dalsavo.yhh.bean.user.UserAmountBean
import com.dalsavo.yhh.bean.user.UserNoviceBean

/**
 * Callbacks through which NoviceAmountPresenter returns results. Each of its three requests has a
 * success method and its own error method that takes a code and a message.
 */
interface NoviceAmountView : BaseView {

    fun showNovice(bean: UserNoviceBean)

    fun showAmount(bean: UserAmountBean)

    fun onSubmitSuccess(bean: OilApplyIdBean)

    fun onSubmitError(code: Int, msg: String?)

    fun onNoviceError(code: Int, msg: String?)

    fun onAmountError(code: Int, msg: String?)
}
