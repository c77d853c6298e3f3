/*
 * Runs the phone operator authorization step of the oil card application for the applyId passed in
 * by the previous screen. Submit sends the stored name and ID number together with the typed phone
 * number and service password to OperatorAuthPresenter. The presenter then either shows the
 * countdown dialog or asks for extra codes, which OilApplyAuthActivity collects under request code
 * 1001 and hands back through onActivityResult. When polling produces a result, the activity opens
 * OilApplyNormalResultActivity. readApplyId must run before initViews, because the presenter needs
 * the main id before any submit.
 */
package com.dalsavo.yhh.ui.oilcard.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.datacube.DataCubeBean
import com.dalsavo.yhh.bean.oilapply.PollingBean
import com.dalsavo.yhh.bunny.AppPrefs
import com.dalsavo.yhh.component.dialog.CountDownDialog
import com.dalsavo.yhh.ui.oilcard.apply.OperatorAuthPresenter
import com.dalsavo.yhh.ui.oilcard.apply.OperatorAuthView
import com.dalsavo.yhh.utils.Logger
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_oil_apply_operator.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class OilApplyOperatorActivity : BaseActivity(), OperatorAuthView {

    private val presenter = OperatorAuthPresenter(this)
    /**
     * Toggled by taps on the countdown dialog text and passed to setContinueVisible; it is reset
     * to true when the countdown ends.
     */
    private var agreed = true
    private var applyId = ""
    /**
     * lateinit and created in initViews; showAuthorizing, showError and onBackPressed all assume
     * onCreate has already run.
     */
    private lateinit var countdownWin: CountDownDialog

    private fun readApplyId() {
        applyId = intent.getStringExtra("applyId")
        presenter.setApplyMainId(applyId)
    }

    private fun initViews() {
        setToolbarTitle(getString(R.string.title_oil_apply))
        text_submit.text = getString(R.string.btn_next)
        text_submit.setOnClickListener { v ->
            val infos = AppPrefs.getIdInfo()
            val isCheck = checkbox_operator.isChecked
            val name = infos[0]
            val idNo = infos[1]
            val telPhone = input_operator_auth.text
            val servicePassword = input_operator_pass.text
            presenter.submitOperatorAuth(isCheck, name, idNo, telPhone, servicePassword)
        }

        input_operator_auth.setInputType(InputType.TYPE_CLASS_NUMBER)
        input_operator_pass.setInputType(InputType.TYPE_CLASS_NUMBER)

        countdownWin = CountDownDialog(this, "运营商授权中")
        countdownWin.setTextClickListener {
            agreed = !agreed
            countdownWin.setContinueVisible(agreed)
        }
        // When the countdown ends, the dialog is reset, polling is started with false, and the
        // dialog closes; polling results come back through showPollingResult.
        countdownWin.setOnCountFinishListener {
            agreed = true
            countdownWin.setContinueVisible(agreed)
            presenter.startPolling(false)
            countdownWin.dismiss()
        }
        countdownWin.setButtonClickListener {
            countdownWin.dismiss()
        }

        text_op_deal.setOnClickListener {
            openWebPage("https://203.0.113.10:8080/protocol/phone", "示例手机运营商授权协议")
        }
    }

    /**
     * Maps task code 105 to auth type 1, 101 to type 2 and 123 to type 3; any other code starts
     * nothing.
     */
    override fun showSmsRequired(task: DataCubeBean) {
        when (task.code) {
            105 -> startActivityForResult<OilApplyAuthActivity>(1001, "type" to 1)
            101 -> startActivityForResult<OilApplyAuthActivity>(1001, "type" to 2)
            123 -> startActivityForResult<OilApplyAuthActivity>(1001, "type" to 3)

        }
    }

    /**
     * A newly created task always opens the type 1 screen.
     */
    override fun showTaskCreated(task: DataCubeBean) {
        startActivityForResult<OilApplyAuthActivity>(1001, "type" to 1)
    }

    override fun getPresenter(): BasePresenter<*>? {
        return presenter
    }

    override fun showAuthorizing() {
        countdownWin.show()
    }

    /**
     * Only RESULT_OK for request 1001 submits codes. A non-OK result from any request shows a
     * cancel toast, and RESULT_OK for any other request code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log(
TAG, "requestCode:$requestCode,resultCode:$resultCode")
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    1001 -> {
                        data?.let {
                            val type = data.getIntExtra("type", 0)
                            var smsAuth: String? = null
                            var picAuth: String? = null
                            // Type 1 sends only the SMS code, type 2 only the picture code, and
                            // type 3 both; a missing type reads as 0, so both are still sent as
                            // null.
                            when (type) {
                                1 -> {
                                    smsAuth = data.getStringExtra("smsAuth")
                                }
                                2 -> {
                                    picAuth = data.getStringExtra("picAuth")
                                }
                                3 -> {
                                    smsAuth = data.getStringExtra("smsAuth")
                                    picAuth = data.getStringExtra("picAuth")
                                }
                            }
                            Logger.log(
TAG, "type:$type")
                            presenter.submitSmsCode(smsAuth, picAuth)
                        }
                    }
                }
            }
            else -> {
                toast("查询失败:用户取消操作")
            }
        }
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
        countdownWin.dismiss()
        toast("查询失败:$errorMessage")
    }

    override fun showPollingResult(result: PollingBean) {
        countdownWin.dismiss()
        toast("操作成功")
        startActivity<OilApplyNormalResultActivity>("data" to result)
    }

    /**
     * Stops presenter polling whenever the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        presenter.stopPolling()
    }

    /**
     * Back is swallowed while the countdown dialog is showing, so the user cannot leave during
     * authorization.
     */
    override fun onBackPressed() {
        if (!countdownWin.isShowing())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)

        setContentView(R.layout.activity_oil_apply_operator)

        readApplyId()
        initViews()
    }
}
