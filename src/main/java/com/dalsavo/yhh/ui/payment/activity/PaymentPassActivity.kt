/*
 * Collects a six-digit payment password and submits it with the amount and invoice id received
 * from the order detail screen. Typing runs through the TextWatcher, which hides the keyboard once
 * six characters are entered. The submit button checks the length, opens the loading dialog and
 * hands the password to the presenter. The presenter answers through onSuccess, which opens
 * MainActivity and closes this screen, or through onError, which closes the dialog and shows the
 * message.
 */
package com.dalsavo.yhh.ui.payment.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.ui.main.MainActivity
import com.dalsavo.yhh.ui.payment.presenter.PaymentPasswordPresenter
import com.dalsavo.yhh.ui.payment.presenter.PaymentPasswordView
import com.dalsavo.yhh.utils.Logger
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_payment_pass.*
import org.jetbrains.anko.toast
import org.jetbrains.anko.startActivity

class PaymentPassActivity : BaseActivity(), PaymentPasswordView {
    private val presenter = PaymentPasswordPresenter(this)
    /**
     * Both come straight from the intent extras and are passed to the presenter unchanged, null
     * included.
     */
    private var orderAmount: String? = null
    private var invoiceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_payment_pass)
        getData()
        initView()
    }

    override fun getPresenter(): BasePresenter<*> = presenter

    private fun getData() {
        orderAmount = intent.getStringExtra("amount")
        invoiceId = intent.getStringExtra("invoiceId")
        Logger.log(TAG, "invoiceId:" + invoiceId)
    }

    private fun initView() {
        setToolbarTitle(getString(R.string.title_payment))

        bunnyPassView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Reacts only at exactly six characters, so deleting from six down to five does
                // not hide the keyboard again.
                if (s?.length == 6) {
                    hideSoftInput()
                }
            }
        })

        text_submit.text = "确认支付"
        text_submit.setOnClickListener {
            val passView = bunnyPassView
            // Input shorter than six characters is rejected here, before the loading dialog opens
            // or any request is made.
            if (passView.text == null || passView.text.length < 6) {
                toast("请输入6位支付密码")
                return@setOnClickListener
            }
            // The dialog opened here is closed in onSuccess or onError.
            loadingDialog.onStart()

            presenter.submitPassword(passView.text?.toString(), orderAmount, invoiceId)
        }
    }

    override fun onSuccess() {
        loadingDialog.onFinish()

        toast("支付成功")
        startActivity<MainActivity>()
        // Finishing after starting MainActivity keeps the back button from returning to the
        // password screen.
        finish()
    }

    override fun onError(code: Int, error: String?) {
        loadingDialog.onFinish()

        // A null message only closes the dialog, with no toast.
        if (error != null) {
            toast(error)
        }
    }
}
