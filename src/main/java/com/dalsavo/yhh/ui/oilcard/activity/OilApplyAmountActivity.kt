/*
 * Shows the loan-amount options for an oil-card application, lets the user pick one of the first
 * two, and submits the chosen option. onCreate reads the intent extras, wires the buttons, then
 * shows the loading dialog and asks OilApplyPresenter for the amounts. The presenter answers
 * through showAmounts, showError, showErrorDetail or showApplyId. amountList, filled by
 * showAmounts, and selectedIndex, set by the two option buttons, are both read by the submit
 * click. After a successful submit, modify mode returns RESULT_OK to the caller; otherwise the
 * server's applyId is passed on to OilApplyOperatorActivity.
 */
package com.dalsavo.yhh.ui.oilcard.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.R.id as Id
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.OilApplyAmountBean
import com.dalsavo.yhh.ui.oilcard.apply.OilApplyPresenter
import com.dalsavo.yhh.ui.oilcard.apply.OilApplyView
import com.dalsavo.yhh.utils.Logger
import com.dalsavo.yhh.utils.StatusBarUtils
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

class OilApplyAmountActivity : BaseActivity(), OilApplyView {

    /**
     * Taken from the "applyId" extra and passed unchanged to submitOilCardApply, so it is null
     * when the extra is absent.
     */
    private var applyId: String? = null
    /**
     * Index into amountList. Only the option buttons change it, to 0 or 1, so the first option is
     * preselected.
     */
    private var selectedIndex = 0
    /**
     * Replaced by the displayed bean's amount on every renderAmount call.
     */
    private var amount: String? = "12000"
    /**
     * From the "isModifyMode" extra, defaulting to false. It decides whether showApplyId closes
     * this screen or opens the next one.
     */
    private var modifyMode: Boolean = false
    private val presenter = OilApplyPresenter(this)
    private val amountList = ArrayList<OilApplyAmountBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_oil_apply_amount)
        readIntentExtras()
        setupToolbar()
        bindClickListeners()
        loadData()
    }

    override fun getPresenter(): BasePresenter<*>? = presenter

    /**
     * Clears the list first so entries from an earlier load never remain. A null or empty list
     * returns before any panel visibility changes.
     */
    override fun showAmounts(list: List<OilApplyAmountBean>?) {
        loadingDialog.onFinish()
        amountList.clear()
        if (list.isNullOrEmpty()) {
            return
        }
        amountList.addAll(list)
        findViewById<FrameLayout>(Id.layout_oil_submit).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(Id.layout_oil_amount).setVisibility(View.VISIBLE)
        // Renders the entry at the current selectedIndex. With two beans and selectedIndex 0, the
        // first button turns orange and the first bean's fees are shown.
        renderAmount(selectedIndex, amountList[selectedIndex])
    }

    /**
     * Empties the list and hides both panels, so the submit and option clicks do nothing until a
     * later load succeeds.
     */
    override fun showError(code: Int, msg: String?) {
        loadingDialog.onFinish()
        amountList.clear()
        findViewById<FrameLayout>(Id.layout_oil_submit).setVisibility(View.GONE)
        findViewById<LinearLayout>(Id.layout_oil_amount).setVisibility(View.GONE)
    }

    /**
     * Only ends the dialog and toasts a non-null message; the list and panels keep their state.
     */
    override fun showErrorDetail(code: Int, msg: String?) {
        loadingDialog.onFinish()
        if (msg != null) {
            toast(msg)
        }
    }

    override fun showApplyId(applyId: String) {
        loadingDialog.onFinish()
        // Modify mode hands control back to the caller with RESULT_OK. Otherwise this activity
        // stays open and the operator screen starts on top of it.
        if (modifyMode) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            val params = arrayOf("applyId" to applyId)
            AnkoInternals.internalStartActivity(this, OilApplyOperatorActivity::class.java, params)
        }
    }

    private fun setupToolbar() {
        setToolbarTitle(getString(R.string.title_oil_apply))
        findViewById<TextView>(Id.text_submit).setText(getString(R.string.btn_next))
    }

    private fun readIntentExtras() {
        applyId = intent.getStringExtra("applyId")
        modifyMode = intent.getBooleanExtra("isModifyMode", false)
    }

    private fun bindClickListeners() {
        // Submit does nothing while the list is empty. Otherwise it starts the loading dialog and
        // sends applyId with the bean at selectedIndex; the reply arrives in showApplyId or an
        // error method.
        findViewById<TextView>(Id.text_submit).setOnClickListener {
            if (amountList.isNotEmpty()) {
                loadingDialog.onStart()
                val selectedAmount = amountList[selectedIndex]
                presenter.submitOilCardApply(applyId, selectedAmount)
            }
        }
        findViewById<TextView>(Id.text_oil_borrow_f).setOnClickListener {
            if (amountList.isNotEmpty()) {
            selectedIndex = 0
            renderAmount(selectedIndex, amountList[selectedIndex])
            }
        }
        findViewById<TextView>(Id.text_oil_borrow_s).setOnClickListener {
            // The second option reacts only when at least two amounts were loaded.
            if (amountList.size > 1) {
            selectedIndex = 1
            renderAmount(selectedIndex, amountList[selectedIndex])
            }
        }

    }

    private fun loadData() {
        loadingDialog.onStart()
        presenter.loadLoanAmount()
    }

    /**
     * selected 0 or 1 swaps the orange and gray backgrounds of the two option buttons; any other
     * value leaves them unchanged.
     */
    private fun renderAmount(selected: Int, bean: OilApplyAmountBean?) {
        when (selected) {
            0 -> {
                (findViewById<TextView>(Id.text_oil_borrow_f)).backgroundResource = R.drawable.bg_btn_orange
                (findViewById<TextView>(Id.text_oil_borrow_s)).backgroundResource = R.drawable.bg_btn_gray
            }
            1 -> {
                (findViewById<TextView>(Id.text_oil_borrow_f)).backgroundResource = R.drawable.bg_btn_gray
                (findViewById<TextView>(Id.text_oil_borrow_s)).backgroundResource = R.drawable.bg_btn_orange
            }
        }
        // The string templates use bean?., so a null bean would print the text "null" in each
        // label.
        Logger.log(TAG, "利息：${bean?.interest}元")
        (findViewById<TextView>(Id.text_oil_interest)).setText("利息：${bean?.interest}元")
        (findViewById<TextView>(Id.text_oil_period)).setText(bean?.periods)
        (findViewById<TextView>(Id.text_oil_fast)).setText("快速信审费用：${bean?.auditCost}元")
        (findViewById<TextView>(Id.text_oil_manage)).setText("账户管理费：${bean?.managerCost}元")
        (findViewById<TextView>(Id.text_oil_mouth)).setText("每月获得金额：${bean?.monthAmount}元")
        (findViewById<TextView>(Id.text_oil_return)).setText(bean?.returnAmount)
        // Takes the amount from the bean just shown; the !! throws if the bean is null.
        amount = bean!!.amount
    }
}
