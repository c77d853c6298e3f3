package com.dalsavo.yhh.ui.oilcard.apply

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.datacube.DataCubeBean
import com.dalsavo.yhh.bean.oilapply.PollingBean

/**
 * The presenter calls these in order: either showSmsRequired or showTaskCreated, then
 * showAuthorizing once the captcha is accepted, then showPollingResult or showError.
 */
interface OperatorAuthView : BaseView {

    /**
     * 需要输入验证码：code 105 短信验证码，101 图片验证码，123 两者都要
     */
    fun showSmsRequired(task: DataCubeBean)

    fun showTaskCreated(task: DataCubeBean)

    fun showAuthorizing()

    fun showError(errorCode: Int, errorMessage: String?)

    fun showPollingResult(result: PollingBean)
}
