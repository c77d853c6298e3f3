/*
 * Lists the user's invoice titles and lets them add, delete or pick one. The presenter fills the
 * shared invoices list through showInvoices, which also swaps the inline input for the list.
 * onListError does the reverse, so the screen shows either the saved titles or a form for the
 * first one. The submit button adds a title through the dialog or through the inline input,
 * depending on which mode is active. Tapping a row marks it checked and, unless the screen was
 * opened from the user center, returns that row to the caller as the invoiceData result.
 */
package com.dalsavo.yhh.ui.payment.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dalsavo.yhh.R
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

    /**
     * Backing list held by the adapter. It is changed in place and the adapter is notified, never
     * replaced.
     */
    private val invoices = ArrayList<InvoiceBean>()
    private val presenter = InvoicePresenter(this)

    private lateinit var adapter: InvoiceAdapter
    private lateinit var deleteDialog: ConfirmDialog
    private lateinit var inputDialog: InputDialog

    private var fromUserCenter = false
    /**
     * Row whose delete was requested. The adapter callback sets it just before showing the delete
     * dialog, so the confirm handler sees that row's index.
     */
    private var selectedIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_payment_invoice)
        readIntentExtras()
        // The dialogs and the adapter must exist before bindListeners attaches handlers to them,
        // hence this order.
        initControls()
        bindListeners()
        loadInvoices()
    }

    override fun getPresenter(): BasePresenter<*> =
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
        adapter = InvoiceAdapter(context, invoices, { index ->
            selectedIndex = index
            deleteDialog.show()
        })
    }

    private fun bindListeners() {
        setToolbarTitle(getString(R.string.title_payment_invoice))
        findViewById<ListView>(R.id.list_invoice).run {
            adapter = this@PaymentInvoiceActivity.adapter
        }

        findViewById<TextView>(R.id.text_submit_relative_full).setOnClickListener {
            // When saved titles exist, the dialog collects a new one. Otherwise the text typed
            // into the inline input is sent directly.
            if (presenter.hasInvoiceRecords()&& invoices.isNotEmpty()) {
                inputDialog.show()
            } else {
                loadingDialog.onStart()
                presenter.addInvoice(findViewById<BunnyInputView>(R.id.inputView_invoice).text)
            }
        }

        deleteDialog.setNegativeListener(View.OnClickListener { deleteDialog.dismiss() })
        deleteDialog.setPositiveListener(View.OnClickListener {
            presenter.deleteInvoice(invoices[selectedIndex].id)
            deleteDialog.dismiss()
        })

        inputDialog.setNegativeListener(View.OnClickListener { inputDialog.dismiss() })
        inputDialog.setPositiveListener(View.OnClickListener {
            loadingDialog.onStart()
            presenter.addInvoice(inputDialog.getInput())
            inputDialog.dismiss()
        })

        // Keeps a single checked invoice: every row is cleared, then row i is set.
        findViewById<ListView>(R.id.list_invoice).setOnItemClickListener { _, _, i, _ ->
            invoices.run {
                forEach {
                    it.checked = false
                }

                get(i).checked = true

            }
            adapter.notifyDataSetChanged()

            // When opened from the user center, picking only moves the check mark. Otherwise the
            // chosen InvoiceBean goes back through setResult and the screen closes.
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
        Log.e(TAG, "list.size:"+list.size)
        findViewById<TextView>(R.id.text_submit_relative_full).text = "添加发票抬头"
        findViewById<ListView>(R.id.list_invoice).run {
            visibility = View.VISIBLE
        }
        findViewById<BunnyInputView>(R.id.inputView_invoice).run {
            visibility = View.GONE
        }
        invoices.run {
            clear()
            addAll(list)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Switches to the entry form and labels the button save. Because the list is now empty, the
     * next submit takes the inline input path.
     */
    override fun onListError(code: Int, message: String?) {
        invoices.clear()
        findViewById<ListView>(R.id.list_invoice).run {
            visibility = View.GONE
        }
        findViewById<BunnyInputView>(R.id.inputView_invoice).run {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.text_submit_relative_full).text = "保存"
    }

    /**
     * Reloads from the presenter so the new title appears through showInvoices.
     */
    override fun onAddSuccess() {
        loadingDialog.onFinish()
        presenter.refreshInvoices()
        toast("保存成功")
    }

    override fun onAddError(code: Int, message: String?) {
        loadingDialog.onFinish()
        toast(message?:"")
    }

    override fun onDeleteSuccess() {
        loadingDialog.onFinish()
        toast("删除成功")
    }

    override fun onDeleteError(code: Int, message: String?) {
        loadingDialog.onFinish()
        toast(message?:"")
    }
}
