/*
 * Lists, adds and deletes invoice titles through three JSON requests and reports each outcome to
 * an InvoiceView. It also keeps the hasInvoices flag. The list fetch sets the flag from the
 * returned list, and a successful add sets it to true. A successful delete fetches the list again,
 * so the view and the flag both pick up the removal. An add first checks the title and reports a
 * missing one as an add error without sending a request.
 */
package com.dalsavo.yhh.ui.payment.presenter

import android.text.TextUtils
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.PaymentInvoiceAddBean
import com.dalsavo.yhh.bean.payment.InvoiceBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback
import com.dalsavo.yhh.bunny.http.custom.BaseBeanKotlin
import com.dalsavo.yhh.utils.Logger
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

class InvoicePresenter(view: InvoiceView) : BasePresenter<InvoiceView>(view) {

    //标记当前是否有发票记录
    private var hasInvoices = false

    /**
     * Returns the cached flag without asking the server, and it stays false until a list fetch or
     * an add succeeds.
     */
    fun hasInvoiceRecords(): Boolean {
        return hasInvoices
    }

    /**
     * 刷新发票列表
     */
    fun refreshInvoices() {
        fetchInvoiceList()
    }

    /**
     * 请求接口获取发票列表
     */
    private fun fetchInvoiceList() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/invoiceList", getRequestDTOHttpParams(null), object : BunnyListCallback<InvoiceBean>() {
            override fun onSuccessParsed(result: List<InvoiceBean>?) {
                if (result != null) {
                    Logger.log("===", "InvoiceBean:" + (result[0] is InvoiceBean))
                    hasInvoices = result.isNotEmpty()
                    mView?.showInvoices(result)
                } else {
                    // A null parsed result clears the flag but does not notify the view.
                    hasInvoices = false
                }
            }

            override fun onListSizeZero() {
                hasInvoices = false
                // An empty list arrives at the view as onListError with code 0 and an empty
                // message, so the view tells it apart from real failures by those values.
                mView?.onListError(0, "")
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                // The view receives errorNo, not the HTTP code, and a null message becomes an
                // empty string.
                mView?.onListError(errorNo, strMsg ?: "")
            }
        })
    }

    private fun checkTitle(title: String?): Boolean {
        // TextUtils.isEmpty rejects both null and "", but a title made only of spaces passes.
        return if (TextUtils.isEmpty(title)) {
            mView?.onAddError(0, "请填写发票抬头")
            false
        } else {
            true
        }
    }

    /**
     * 请求服务器接口添加发票记录
     */
    fun addInvoice(title: String?) {
        if (checkTitle(title)) {
            val map = hashMapOf(Pair("invoiceName", title))
            addJsonRequest("https://203.0.113.10:8080/api/app/center/invoiceAdd", getRequestDTOHttpParams(map), object : BeanResponseCallback<PaymentInvoiceAddBean>() {
                override fun onSuccess(bean: PaymentInvoiceAddBean?) {

                    // Success means a parsed bean with code 1, and anything else reports a generic
                    // add failure with code 0.
                    if (bean != null && bean.code == 1) {
                        mView?.onAddSuccess()
                        hasInvoices = true
                    } else {
                        mView?.onAddError(0, "添加发票失败")
                    }
                }

                override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                    super.onFailWithCode(code, errorNo, strMsg)
                    mView?.onAddError(errorNo, strMsg ?: "")
                }
            })
        }
    }

    /**
     * 请求服务器接口删除发票记录
     */
    fun deleteInvoice(invoiceId: String) {
        val map = hashMapOf(Pair("invoiceId", invoiceId))
        // Parses the raw body itself as BaseBeanKotlin, and only status 200 counts as deleted.
        addJsonRequest("https://203.0.113.10:8080/api/app/center/invoiceDel", getRequestDTOHttpParams(map), object : HttpCallback() {
            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                if (!TextUtils.isEmpty(t)) {
                    val baseBean = Gson().fromJson(t, BaseBeanKotlin::class.java)
                    if (baseBean.status == 200) {
                        mView?.onDeleteSuccess()
                        // Refetching after the delete updates both the shown list and hasInvoices.
                        refreshInvoices()
                    } else {
                        mView?.onDeleteError(0, "获取数据失败")
                    }
                } else {
                    mView?.onDeleteError(0, "获取数据失败")
                }
            }
        })
    }

}
