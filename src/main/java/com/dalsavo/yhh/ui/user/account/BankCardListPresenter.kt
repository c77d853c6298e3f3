/*
 * Fetches the user's bound bank cards as a list through BunnyListCallback and passes them, or an
 * error, to BankCardListView.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserBankBean
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback

class BankCardListPresenter(view: BankCardListView) : BasePresenter<BankCardListView>(view) {

    fun loadBankCards() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getBindCards", getRequestDTOHttpParams(null), object : BunnyListCallback<UserBankBean>() {
            // Only null is treated as a load failure here, while onListSizeZero below gives its
            // own no-card message.
            override fun onSuccessParsed(parsedData: MutableList<UserBankBean>?) {
                if(parsedData != null) {
                    mView?.showBankCards(parsedData)
                }else {
                    mView?.showError(0, "获取数据失败")
                }
            }
            override fun onListSizeZero() {
                mView?.showError(0, "暂未绑定银行卡")
            }
            override fun onFailWithCode(errorHttpCode: Int, errorNo: Int, strMsg: String?) {
                // Null messages become empty strings for both the base handler and the view, whose
                // showError takes a non-null String.
                super.onFailWithCode(errorHttpCode, errorNo, strMsg ?: "")
                mView?.showError(errorNo, strMsg ?: "")
            }
        })
    }
}
