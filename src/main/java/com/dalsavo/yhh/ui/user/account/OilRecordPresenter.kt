/*
 * Connects the oil-recharge record screen to a date picker and to the record request. The picked
 * date comes back through OilRecordView.onDateSet, and the screen is expected to turn it into the
 * searchDate string for loadRecords. Results go to showRecords, and errors go to showError along
 * with the prompt view's own display.
 */
package com.dalsavo.yhh.ui.user.account

import android.app.FragmentManager
import android.support.v4.content.ContextCompat
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserDealBean
import com.dalsavo.yhh.bean.user.UserDealBeanOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.custom.PromptView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

class OilRecordPresenter(userOilRecordView: OilRecordView) : BasePresenter<OilRecordView>(userOilRecordView) {
    fun showRecord(position: Int, oilRecordBean: UserDealBean) {
        mView?.showRecord(position, oilRecordBean)
    }

    //打开时间选择器
    fun showDatePicker(fm: FragmentManager) {
        // The picker opens on today's date. Calendar.MONTH is zero-based, so in March it is 2, and
        // monthOfYear in the callback follows the same rule.
        val now = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // The picked values go straight to the view without any formatting.
                mView.onDateSet(year, monthOfYear, dayOfMonth)
            }
        },
                now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        )
        dpd.setAccentColor(ContextCompat.getColor(activity, R.color.colorPrimary_lite))
        dpd.show(fm, "datePickerDialog")
    }

    //请求网络数据
    fun loadRecords(promptView: PromptView, searchDate: String) {
        val params = HashMap<String, Any>()
        params["searchDate"] = searchDate
        addJsonRequest("https://203.0.113.10:8080/api/app/center/rechargeRecord", getRequestDTOHttpParams(params),
                object : BeanResponseCallback<UserDealBeanOuter>(promptView) {
                    override fun onSuccess(outer: UserDealBeanOuter?) {
                        // A null reply, a null list and an empty list are all handled as "no
                        // data". The view gets an error and showPrompt() runs with no argument.
                        if (outer == null || outer.uTransactionList==null
                                || outer.uTransactionList.isEmpty()) {
                            mView?.showError(0, "数据为空")
                            showPrompt()
                            return
                        }
                        mView?.showRecords(outer.uTransactionList)
                    }

                    override fun onFailWithCode(i: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(i, errorNo, strMsg)
                        mView?.showError(errorNo, strMsg)
                        // A request failure calls showPrompt(2), not the no-argument call used for
                        // an empty result, so the two cases show differently.
                        showPrompt(2)
                    }
                })
    }

}
