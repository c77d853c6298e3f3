/*
 * Callbacks the recharge record screen gets: the picked date, the record list, a request to open
 * one record, and errors.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserDealBean

interface OilRecordView : BaseView {

    /**
     * 选择日期后回调
     */
    fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int)

    /**
     * 转交详细页面操作
     */
    fun showRecord(position: Int, oilRecordBean: UserDealBean)

    /**
     * 显示记录
     */
    fun showRecords(it: List<UserDealBean>)

    /**
     * 显示出错信息
     */
    fun showError(code: Int, msg: String?)
}
