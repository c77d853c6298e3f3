/*
 * Fetches the application-record list with no request parameters. A non-empty list goes to
 * ApplyListView, and empty or failed replies go to showError.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.ApplyListBeanOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.custom.PromptView

class ApplyListPresenter(applyListView: ApplyListView) : BasePresenter<ApplyListView>(applyListView) {

    /**
     * The given PromptView is handed to BeanResponseCallback, and showPrompt is called below when
     * nothing comes back.
     */
    fun loadApplyList(promptView: PromptView) {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/applyTrans",
                getRequestDTOHttpParams(null),
                object : BeanResponseCallback<ApplyListBeanOuter>(promptView) {
                    override fun onSuccess(outerBean: ApplyListBeanOuter?) {
                        // A null outer bean, a null list and an empty list are treated alike: an
                        // error with code 0 and an empty message, then the prompt, so
                        // showApplyList only sees at least one item.
                        if (outerBean == null || outerBean.uApplyMainList == null || outerBean.uApplyMainList.isEmpty()) {
                            mView?.showError(0, "")
                            showPrompt()
                        } else {
                            mView?.showApplyList(outerBean.uApplyMainList)
                        }
                    }
                    override fun onFailWithCode(errorHttpCode: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(errorHttpCode, errorNo, strMsg)
                        // A null server message becomes an empty string before reaching the view.
                        mView?.showError(errorNo, strMsg ?: "")
                    }
                })
    }
}
