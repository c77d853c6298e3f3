package com.dalsavo.yhh.ui.payment.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.ViewIds
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.payment.InvoiceBean
import com.dalsavo.yhh.component.dialog.ConfirmDialog
import com.dalsavo.yhh.component.dialog.InputDialog
import com.dalsavo.yhh.ui.payment.adapter.InvoiceAdapter
import com.dalsavo.yhh.ui.payment.presenter.InvoicePresenter
import com.dalsavo.yhh.ui.payment.presenter.InvoiceView
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.widget.bunny.BunnyInputView
import org.jetbrains.anko.toast

/**
 * desc   :发票界面
 */

class PaymentInvoiceActivity : BaseActivity(), InvoiceView {

    private val invoices = ArrayList<InvoiceBean>()
    private val presenter = InvoicePresenter(this)

    private lateinit var adapter: InvoiceAdapter
    private lateinit var deleteDialog: ConfirmDialog
    private lateinit var inputDialog: InputDialog

    private var fromUserCenter = false
    private var selectedIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarDrawable(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_payment_invoice)
        readIntentExtras()
        initControls()
        bindListeners()
        loadInvoices()
    }

    override fun createPresenter(): BasePresenter<*> =
            presenter

    private fun readIntentExtras() {
        fromUserCenter = intent.getBooleanExtra("fromUserCenter", false)
    }

    private fun loadInvoices() {
        presenter.refreshInvoices()
    }

    private fun initControls() {
        deleteDialog = ConfirmDialog(this, "确认删除此发票抬头吗？")
        inputDialog = InputDialog(this)
        adapter = InvoiceAdapter(mActivity, invoices, { index ->
            selectedIndex = index
            deleteDialog.show()
        })
    }

    private fun bindListeners() {
        setToolbarTitle(getString(R.string.title_payment_invoice))
        findViewById<ListView>(ViewIds.Id.list_invoice).run {
            adapter = this@PaymentInvoiceActivity.adapter
        }

        findViewById<TextView>(ViewIds.Id.text_submit_relative_full).setOnClickListener {
            if (presenter.hasInvoiceRecords()&& invoices.isNotEmpty()) {
                inputDialog.show()
            } else {
                loadingDialog.show()
                presenter.addInvoice(findViewById<BunnyInputView>(ViewIds.Id.inputView_invoice).text)
            }
        }

        deleteDialog.setOnCancelClickListener(View.OnClickListener { deleteDialog.dismiss() })
        deleteDialog.setOnConfirmClickListener(View.OnClickListener {
            presenter.deleteInvoice(invoices[selectedIndex].id)
            deleteDialog.dismiss()
        })

        inputDialog.setOnCancelClickListener(View.OnClickListener { inputDialog.dismiss() })
        inputDialog.setOnConfirmClickListener(View.OnClickListener {
            loadingDialog.show()
            presenter.addInvoice(inputDialog.getText())
            inputDialog.dismiss()
        })

        findViewById<ListView>(ViewIds.Id.list_invoice).setOnItemClickListener { _, _, i, _ ->
            invoices.run {
                forEach {
                    it.setChecked(false)
                }

                get(i).setChecked(true)
            }
            adapter.notifyDataSetChanged()

            if (!fromUserCenter) {
                Intent().run {
                    putExtra("invoiceData", invoices[i])
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            }
        }
    }

    override fun showInvoices(list: List<InvoiceBean>) {
        Log.e(TAG, "list.bg_size:"+list.size)
        findViewById<TextView>(ViewIds.Id.text_submit_relative_full).text = "添加发票抬头"
        findViewById<ListView>(ViewIds.Id.list_invoice).run {
            visibility = View.VISIBLE
        }
        findViewById<BunnyInputView>(ViewIds.Id.inputView_invoice).run {
            visibility = View.GONE
        }
        invoices.run {
            clear()
            addAll(list)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onListError(code: Int, message: String?) {
        invoices.clear()
        findViewById<ListView>(ViewIds.Id.list_invoice).run {
            visibility = View.GONE
        }
        findViewById<BunnyInputView>(ViewIds.Id.inputView_invoice).run {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(ViewIds.Id.text_submit_relative_full).text = "保存"
    }

    override fun onAddSuccess() {
        loadingDialog.dismiss()
        presenter.refreshInvoices()
        toast("保存成功")
    }

    override fun onAddError(code: Int, message: String?) {
        loadingDialog.dismiss()
        toast(message?:"")
    }

    override fun onDeleteSuccess() {
        loadingDialog.dismiss()
        toast("删除成功")
    }

    override fun onDeleteError(code: Int, message: String?) {
        loadingDialog.dismiss()
        toast(message?:"")
    }
}
