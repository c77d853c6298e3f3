/*
 * Callbacks through which InvoicePresenter delivers the invoice list and the results of list, add
 * and delete requests.
 */
package com.dalsavo.yhh.ui.payment.presenter

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.payment.InvoiceBean

interface InvoiceView : BaseView {

    fun showInvoices(invoices: List<InvoiceBean>)
    fun onListError(code: Int, msg: String?)
    fun onAddError(code: Int, msg: String?)
    fun onDeleteError(code: Int, msg: String?)
    fun onAddSuccess()
    fun onDeleteSuccess()
}
