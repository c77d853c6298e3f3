/*
 * Requests the latest credit result once and sorts the reply into one of three view calls. A null
 * bean counts as an error with code 0, nstatus true goes to showApplySuccess and false goes to
 * showApplyFailure. HTTP or server failures pass through the base handler and then reach
 * onNetError with the server's error number and message.
 */
package com.dalsavo.yhh.ui.oilcard.apply

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.ApplyResultBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

/**
 * 授信结果
 */
class ApplyResultPresenter(view: ApplyResultView) : BasePresenter<ApplyResultView>(view) {

    /**
     * 查询最近一次申请的授信结果 (result)，nstatus 为 true 表示授信成功
     */
    fun loadApplyResult() {
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/result", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<ApplyResultBean>() {
                    override fun onSuccess(bean: ApplyResultBean?) {
                        if (bean == null) {
                            mView?.onNetError(0, "获取数据失败")
                        } else if (bean.nstatus) {
                            mView?.showApplySuccess(bean)
                        } else {
                            mView?.showApplyFailure(bean)
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.onNetError(errorNo, strMsg)
                    }
                })
    }
}
