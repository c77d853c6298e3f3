/*
 * Requests two pieces of invitation data for a MemberCodeView: a dictionary entry selected by the
 * item name "invitationCode", whose raw response text goes to the view unparsed, and the user's
 * own member code, parsed into a UserMemberCode. Each request reports to its own pair of success
 * and error methods.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserMemberCode
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.kymjs.rxvolley.client.HttpCallback

class MemberCodePresenter(view: MemberCodeView) : BasePresenter<MemberCodeView>(view) {

    /*获取邀请码详情*/
    fun loadInvitationCode() {
        val params = mapOf(
                "dictItemName" to "invitationCode"
        )
        addJsonRequest("https://203.0.113.10:8080/api/app/getDictInfo", getRequestDTOHttpParams(params), object : HttpCallback() {
            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                // The body is handed over as a string, so any parsing happens in the view.
                mView.showDictInfo(t)
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                super.onFailure(errorNo, strMsg)
                mView.showDictError(errorNo, strMsg)
            }
        })
    }

    /*获取邀请码*/
    fun loadMemberCode() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/memberCode", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<UserMemberCode>() {
                    override fun onSuccess(code: UserMemberCode?) {
                        // A null parsed bean is reported as an error with number 0 instead of
                        // reaching showInviteCode.
                        if (code != null) {
                            mView.showInviteCode(code.inviteCode)
                        } else {
                            mView.showMemberCodeError(0, "获取数据失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        // Only errorNo and strMsg reach the view; the code argument is dropped.
                        mView.showMemberCodeError(errorNo, strMsg)
                    }
                })
    }

}
