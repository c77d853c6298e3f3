/*
 * Loads the repayment record list after starting the loading dialog. It switches the PromptView to
 * state 1 on an empty or null result and to state 2 on failure.
 */
package com.dalsavo.yhh.ui.user.account

import android.util.Log
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserMyRecordBean
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback
import com.dalsavo.yhh.bunny.http.custom.PromptView

class MyRecordPresenter(view: MyRecordView?) : BasePresenter<MyRecordView>(view) {

    fun loadRecords(promptView: PromptView) {
        System.out.print("开始请求")
        mView.loadingDialog.onStart()
        addJsonRequest("https://203.0.113.1:8080/api/app/center/repaymentTotalRecord", getRequestDTOHttpParams(null), object : BunnyListCallback<UserMyRecordBean>(promptView) {
            // An empty list counts as an error: the view gets code 0 before the prompt changes.
            override fun onListSizeZero() {
                mView?.showError(0, "请求失败")
                showPrompt(1)
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                super.onFailure(errorNo, strMsg)
                mView?.showError(errorNo, strMsg)
                showPrompt(2)
            }

            // A non-null list goes straight to showRecords; null takes the same empty path as
            // onListSizeZero, with the two calls in reverse order.
            override fun onSuccessParsed(result: MutableList<UserMyRecordBean>?) {
                if (result != null) {
                    Log.i("recordlog", "" + result.toString())
                    mView?.showRecords(result)
                } else {
                    showPrompt(1)
                    mView?.showError(0, "暂无数据")
                }
            }
        })
    }
}
