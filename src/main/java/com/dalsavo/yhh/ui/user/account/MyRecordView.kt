/*
 * Contract for the record screen: it receives the record list, or an error code and message.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserMyRecordBean

interface MyRecordView : BaseView {

    fun showError(code: Int, msg: String?)

    fun showRecords(records: List<UserMyRecordBean>?)

}
