package com.dalsavo.yhh.ui.oilcard.apply

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.oilapply.OilApplyBaseInfoBean

/**
 * showError reports a failed questionnaire load and showErrorDetail a failed submit. In both, code
 * 0 means the reply had no data.
 */
interface OilInstallmentApplyView : BaseView {

    fun showBaseInfo(information: List<OilApplyBaseInfoBean>)

    fun showApplyId(applyId: String)

    fun showError(errorCode: Int, errorMessage: String?)

    fun showErrorDetail(errorCode: Int, errorMessage: String?)
}
