package com.dalsavo.yhh.ui.oilcard.apply

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.oilapply.ApplyResultBean

/**
 * Both methods receive the same bean type, and the presenter picks one by its nstatus flag.
 */
interface ApplyResultView : BaseView {

    fun showApplySuccess(result: ApplyResultBean)

    fun showApplyFailure(result: ApplyResultBean)
}
