/*
 * Shows an order passed in by the launching screen and routes the pay button to the password entry
 * or password setup screen. onCreate reads the order bean and invoice id from the intent and binds
 * the order to the list adapter. It then asks the presenter whether a pay password exists; the
 * answer arrives in onPasswordChecked. A successful return from the setup screen also counts as a
 * password being set. On tap, the button checks the order amount and then picks one of the two
 * screens from that flag.
 */
package com.dalsavo.yhh.ui.payment.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.payment.PaymentOrderBean
import com.dalsavo.yhh.ui.payment.adapter.PaymentOrderAdapter
import com.dalsavo.yhh.ui.payment.presenter.PasswordCheckPresenter
import com.dalsavo.yhh.ui.payment.presenter.PasswordCheckView
import com.dalsavo.yhh.ui.user.activity.UserPayPassActivity
import com.dalsavo.yhh.utils.Logger
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_payment_order_detail.*
import org.jetbrains.anko.toast
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class PaymentOrderDetailActivity : BaseActivity(), PasswordCheckView {
    /**
     * Starts false, so a tap before the presenter answers is routed to password setup rather than
     * payment.
     */
    private var payPasswordSet: Boolean = false
    private var invoiceId: String? = null
    private var orderBean: PaymentOrderBean? = null
    private val presenter = PasswordCheckPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_payment_order_detail)
        getData()
        initView()
        checkPayPassword()
    }

    override fun getPresenter(): BasePresenter<*> = presenter

    override fun onError(code: Int, errorMsg: String) {
    }

    private fun checkPayPassword() {
        presenter.checkPayPassword()
    }

    override fun onPasswordChecked(isSet: Boolean) {
        payPasswordSet = isSet
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 23 matches the launch of UserPayPassActivity in the submit listener; an OK
        // result lets the next tap go straight to payment without querying again.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            payPasswordSet = true
        }
    }

    private fun getData() {
        // Checking for null before the cast leaves orderBean null when the extra is absent, and
        // the submit handler then shows the failure toast.
        if (intent.getSerializableExtra("data") != null) {
            orderBean = intent.getSerializableExtra("data") as PaymentOrderBean
        }
        // May be null; it is forwarded as an empty string when paying.
        invoiceId = intent.getStringExtra("invoiceId")
        Logger.log(
TAG, "invoiceId:" + invoiceId)
    }

    private fun initView() {
        setToolbarTitle("支付油费")
        list_order.adapter = PaymentOrderAdapter(this, orderBean)
        text_submit.text = "立即支付"
        text_submit.setOnClickListener {
            val amount = orderBean?.xmje
            // Order info counts as missing when the bean or its xmje amount is null or empty; for
            // example, xmje "" ends in the toast below.
            if (orderBean != null && amount != null && amount.isNotEmpty()) {
                if (payPasswordSet) {
                    startActivity<PaymentPassActivity>("amount" to amount
                            , "invoiceId" to (invoiceId ?: ""))
                } else {
                    startActivityForResult<UserPayPassActivity>(23)
                }
            } else {
                toast("获取订单信息失败")
            }
        }
    }

}
