/*
 * Shows the credit decision for an oil card application. On create it starts the loading dialog
 * and asks ApplyResultPresenter for the result, which comes back as either a success or a failure
 * callback. The matching panel is then filled and made visible. Leaving by back, the toolbar or
 * the home button always opens MainActivity.
 */
package com.dalsavo.yhh.ui.oilcard.activity

import android.os.Bundle
import android.view.View
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.ApplyResultBean
import com.dalsavo.yhh.ui.main.MainActivity
import com.dalsavo.yhh.ui.oilcard.apply.ApplyResultView
import com.dalsavo.yhh.ui.payment.activity.PaymentQRActivity
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_ious.*
import org.jetbrains.anko.startActivity

/**
 * 授信结果
 */
class OilApplyResultActivity : BaseActivity(), ApplyResultView {

    /**
     * Created with this activity as its ApplyResultView, so results arrive through the show*
     * callbacks.
     */
    private val presenter = com.dalsavo.yhh.ui.oilcard.apply.ApplyResultPresenter(this)

    private fun loadResult() {
        loadingDialog.onStart()
        presenter.loadApplyResult()
    }

    override fun showApplySuccess(result: ApplyResultBean) {
        loadingDialog.onFinish()
        // Amounts and the payment time are inserted as returned, with no formatting here.
        text_result_amount.text = "￥${result.creditAmount}"
        text_result_repaymentMoney.text = "还款金额： ¥ ${result.amount}"
        text_result_repaymentDate.text = "还款日期： ${result.paymentTime}"
        // A null content becomes empty text instead of the string "null".
        text_result_content_success.text = result.content ?: ""
        layout_apply_result_success.visibility = View.VISIBLE
    }

    override fun showApplyFailure(result: ApplyResultBean) {
        loadingDialog.onFinish()
        text_result_content_fail.text = result.content ?: ""
        layout_apply_result_fail.visibility = View.VISIBLE
    }

    /**
     * Runs the base class handling first, then closes the loading dialog opened in loadResult.
     */
    override fun onNetError(errorCode: Int, errorMessage: String?) {
        super.onNetError(errorCode, errorMessage)
        loadingDialog.onFinish()
    }

    override fun getPresenter(): BasePresenter<*>? {
        return presenter
    }

    private fun initViews() {
        setToolbarTitle(getString(R.string.title_apply_authen))
        text_novice_pay.setOnClickListener {
            startActivity<PaymentQRActivity>()
        }
        text_novice_promote.setOnClickListener {
            startActivity<OilApplyAmountActivity>()
        }
        // The toolbar back button goes through onBackPressed, so it also leads to MainActivity.
        findViewById<View>(R.id.toolbar_back
).setOnClickListener { onBackPressed() }
        btn_back_home.setOnClickListener {
            startActivity<MainActivity>()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_ious)

        initViews()
        loadResult()
    }

    /**
     * super is not called, so this screen is not finished here; MainActivity is started on top of
     * it.
     */
    override fun onBackPressed() {
        startActivity<MainActivity>()
    }
}
