/*
 * Sends one JSON request for the assessment with the given id. The request is built with the base
 * presenter's parameter helper. The reply is parsed as a BaseBean, and the view is never called.
 */
package com.dalsavo.yhh.ui.main.oilprice

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bunny.http.custom.BaseBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

class CarAssessPresenter(assessCarFragmentView: MainCarAssessView) : BasePresenter<MainCarAssessView>(assessCarFragmentView) {

    fun loadAssessment(id:String) {
        // The id is sent unchanged as the only request parameter.
        val map = mapOf("id" to id)
        addJsonRequest("https://203.0.113.1:8080/api/app/getAssessment", getRequestDTOHttpParams(map), AssessCarCallback())
    }

    class AssessCarCallback : BeanResponseCallback<BaseBean>() {
        override fun onSuccess(result: BaseBean) {
            // The response is not used
        }
    }

}
