/*
 * Fetches the member balance, then shows a payment QR code and polls the presenter for an order
 * made from it, opening the order detail once one arrives. onCreate calls fetchBalance, and
 * showMemberBalance then shows an overdue notice, offers recharge, or marks the balance ready and
 * loads the QR code. Polling goes only through startOrderLoop, which needs a ready balance and an
 * unfrozen account. Polling is started by a delayed message on the first resume, by each later
 * resume, by the balance callback when that delay has already passed, and after a retried QR load.
 * onStop cancels both the pending message and polling, and a loop timeout offers retry or exit. An
 * optional invoice picked from PaymentInvoiceActivity provides the invoice id handed to the order
 * detail.
 */
package com.dalsavo.yhh.ui.payment.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.payment.InvoiceBean
import com.dalsavo.yhh.bean.payment.PaymentMemberBalanceBean
import com.dalsavo.yhh.bean.payment.PaymentOrderBean
import com.dalsavo.yhh.bean.payment.PaymentQrBean
import com.dalsavo.yhh.component.dialog.ConfirmDialog
import com.dalsavo.yhh.ui.payment.presenter.PaymentQrPresenter
import com.dalsavo.yhh.ui.payment.presenter.PaymentQrView
import com.dalsavo.yhh.utils.Logger
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_payment_qr.*
import org.jetbrains.anko.toast
import org.jetbrains.anko.startActivity

class PaymentQRActivity : BaseActivity(), PaymentQrView {
    private var balanceDialog: ConfirmDialog? = null
    /**
     * Set true only in the normal branch of showMemberBalance; startOrderLoop does nothing while
     * it is false.
     */
    private var balanceReady: Boolean = false
    private var timeoutDialog: ConfirmDialog? = null
    /**
     * 页面第一次进入
     */
    private var firstResume: Boolean = true
    /**
     * Set when the timeout dialog's retry is pressed, so that showQrCode restarts polling once,
     * after the new code is shown.
     */
    private var retryQrCode: Boolean = false
    /**
     * True when frozenNstatus is 1; it blocks polling.
     */
    private var frozen: Boolean = false
    /**
     * Cleared when the invoice switch is turned off.
     */
    private var invoiceId: String? = null

    private val presenter = PaymentQrPresenter(this)
    /**
     * 页面第一次进入时延时3秒开始轮询订单；余额晚于此到达时由 showMemberBalance 开始
     */
    private val loopDelay = Handler(Handler.Callback {
        // If the balance has not arrived within the delay, this call does nothing and
        // showMemberBalance starts polling later.
        startOrderLoop()
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_payment_qr)
        initView()
        loadPaymentData()
    }

    override fun getPresenter(): BasePresenter<*> = presenter

    override fun onLoadFailure(errMsg: String?) {
        Logger.log(TAG, errMsg.toString())
        toast("数据获取失败")
    }

    override fun onQueryError(code: Int, errorMsg: String?) {
    }

    override fun onLoadError(code: Int, errMsg: String?) {
        toast("数据获取失败")
    }

    override fun onLoopTimeout() {
        timeoutDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            // The first resume waits 3000 ms before polling; later resumes start at once, because
            // onStop stopped the loop.
            loopDelay.sendEmptyMessageDelayed(0, 3000)
        } else {
            startOrderLoop()
        }
    }

    override fun onStop() {
        super.onStop()
        // Dropping message 0 keeps a pending delayed start from firing after the screen has
        // stopped.
        loopDelay.removeMessages(0)
        presenter.stopLoop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 300 matches the invoice picker launched from the invoice row.
        if (resultCode == Activity.RESULT_OK && requestCode == 300) {
            val invoiceName = (data
                    ?.getSerializableExtra("invoiceData") as InvoiceBean).invoiceName
            invoiceId = (data.getSerializableExtra("invoiceData") as InvoiceBean).id
            findViewById<TextView>(R.id.text_payment_invoicename).text = invoiceName
            Logger.log(TAG, "invoiceName:" + invoiceName + ",invoiceId:" + invoiceId)
        }
    }

    private fun startOrderLoop() {
        if (balanceReady && !frozen) {
            Logger.log(TAG, "doLoopOrder")
            presenter.loopOrder()
        }
    }

    private fun loadPaymentData() {
        presenter.fetchBalance()
    }

    private fun initView() {
        setToolbarTitle(getString(R.string.title_payment))
        switch_payment.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                findViewById<RelativeLayout>(R.id.layout_payment_invoice).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.layout_payment_invoice).visibility = View.GONE
                // Clearing the id means the order detail gets an empty invoice id even if an
                // invoice was picked earlier.
                invoiceId = null

            }
        }
        findViewById<RelativeLayout>(R.id.layout_payment_invoice).setOnClickListener {
            val intent = Intent(context, PaymentInvoiceActivity::class.java)
            startActivityForResult(intent, 300)
        }

        initBalanceDialog()
        initTimeoutDialog()
    }

    private fun initBalanceDialog() {
        balanceDialog = ConfirmDialog(this, "余额不足，请充值")
        balanceDialog?.setNegativeButton("取消", View.OnClickListener { balanceDialog?.dismiss() })
        balanceDialog?.setPositiveButton("去充值", View.OnClickListener {
            balanceDialog?.dismiss()
            startActivity<YhhSetListActivity>()
        })
    }

    private fun initTimeoutDialog() {
        timeoutDialog = ConfirmDialog(this, "获取订单超时，是否重试？")
        timeoutDialog?.setPositiveButton("重试", View.OnClickListener {
            timeoutDialog?.dismiss()
            presenter.loadQrCode()
            // The flag is read when the new code arrives in showQrCode, which then restarts
            // polling.
            retryQrCode = true
        })
        timeoutDialog?.setNegativeButton("退出", View.OnClickListener {
            timeoutDialog?.dismiss()
            finish()
        })
        // Not cancelable, so the user must choose retry or exit.
        timeoutDialog?.setCancelable(false)
    }

    override fun showMemberBalance(result: PaymentMemberBalanceBean) {
        // An empty or null balance is shown as "0".
        findViewById<TextView>(R.id.text_payment_member).text = if (TextUtils.isEmpty(result.balance)) "0"
        else result.balance
        frozen = result.frozenNstatus == 1
        // A frozen account or a null balance shows the overdue label and neither loads a QR code
        // nor polls.
        if (frozen || result.balance == null) {
            findViewById<TextView>(R.id.text_payment_overdue).visibility = View.VISIBLE
        } else if (result.balance == "0.00") {
            balanceDialog?.show()
        } else {
            balanceReady = true
            presenter.loadQrCode()
            // A pending delayed message will start polling by itself. If it has already fired and
            // the screen is resumed, polling starts here. If the screen is not resumed, the next
            // onResume starts it.
            if (!loopDelay.hasMessages(0) && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                startOrderLoop()
            }
        }
    }

    override fun showQrCode(result: PaymentQrBean) {
        Glide.with(this@PaymentQRActivity)
                .load(result.codeUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(findViewById<ImageView>(R.id.image_payment_qr))
        if (retryQrCode) {
            retryQrCode = false
            startOrderLoop()
        }
    }

    override fun navigateToOrderDetail(bean: PaymentOrderBean) {
        // An empty string is sent when no invoice is selected; finishing stops back navigation
        // from returning to this QR screen.
        startActivity<PaymentOrderDetailActivity>("data" to bean
                , "invoiceId" to (invoiceId ?: ""))
        finish()
    }
}
