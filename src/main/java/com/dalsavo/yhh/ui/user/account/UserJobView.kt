/*
 * Callbacks a job screen gets: a loaded job, an empty state, or one of two kinds of error, each
 * with a code and a message.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserJobBean

interface UserJobView : BaseView {
    /**
     * 成功获取数据
     */
    fun showJob(job: UserJobBean?)

    /**
     * 数据网络错误(何状态码无关)
     */
    fun showError(code: Int, msg: String?)

    /**
     * 请求失败(与状态码有关)
     */
    fun showFailure(code: Int, msg: String?)
    /**
     * 无任务
     */
    fun showEmpty()
}
