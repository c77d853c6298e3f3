/*
 * Renders the result screen for an application whose numeric status, id, amount and list item
 * arrive as intent extras. onCreate reads those extras, then picks an icon, status text, hint and
 * optional result list for the status, binds the activate button, and for statuses 3 and 4 asks
 * ApplyDetailPresenter for audit details. The presenter answers through the ApplyDetailView
 * callbacks: showAuditDetail adds correction rows or a wait-days hint, onActivateSuccess closes
 * the screen and showError shows a toast. Correction rows open edit screens for a result, and
 * onActivityResult only shows a toast without reloading anything.
 */
package com.dalsavo.yhh.ui.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.ApplyListBean
import com.dalsavo.yhh.bean.user.UserApplyDetailBean
import com.dalsavo.yhh.ui.car.activity.CarAddActivity
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyAmountActivity
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyIDActivity
import com.dalsavo.yhh.ui.user.account.ApplyDetailPresenter
import com.dalsavo.yhh.ui.user.account.ApplyDetailView
import com.dalsavo.yhh.ui.user.adapter.ApplyResultAdapter
import com.dalsavo.yhh.ui.user.adapter.UserApplyResultExtra
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.utils.TextStyleUtils
import com.dalsavo.yhh.widget.NoScrollListView
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class UserApplyResultActivity : BaseActivity(), ApplyDetailView {
    /**
     * Built with this activity as its view, so loadAuditDetail and activateImmediately report back
     * through the overrides below.
     */
    private val presenter = ApplyDetailPresenter(this)

    /**
     * Status code from the "status" extra, 0 when absent; it selects the branch in both
     * setupStatusView and showAuditDetail.
     */
    private var applyStatus = 0

    private var adapter: ApplyResultAdapter? = null
    private var applyMainId: String? = null
    private var money: String? = null
    private var applyBean: ApplyListBean? = null
    /**
     * Copied from applyBean in readIntentExtras and left at 0 without a "data" extra; a value of 1
     * hides the activate button in the status 2 layout.
     */
    private var flag = 0

    companion object {
        /**
         * Three distinct request codes let onActivityResult tell which edit screen returned.
         */
        val amountRequestCode = 81
        val idRequestCode = 82
        val carRequestCode = 83
    }

    private fun loadApplyDetail() {//加载审批详情
        // Only statuses 3 and 4 have audit details to show, and only with an id, so other statuses
        // or a missing "applyMainId" extra skip the request.
        if (applyMainId != null && (applyStatus == 3 || applyStatus == 4)) {
            presenter.loadAuditDetail(applyMainId!!, applyStatus)
        }
    }

    private fun bindActivateClick() {
        // Binding happens whatever the status; the button is only made visible in the status 2
        // branch of setupStatusView, and a successful activation ends in onActivateSuccess.
        if (findViewById<TextView>(R.id.text_apply_activate) != null)
            findViewById<TextView>(R.id.text_apply_activate).setOnClickListener {
                // Sends the id held in the "data" extra, not applyMainId from the "applyMainId"
                // extra.
                presenter.activateImmediately(applyBean?.applyMainId!!)
            }
    }

    private fun readIntentExtras() {
        applyStatus = intent.getIntExtra("status", 0)
        applyMainId = intent.getStringExtra("applyMainId")
        money = intent.getStringExtra("money")
        // The cast is to a nullable type, so a missing "data" extra leaves applyBean null and flag
        // unchanged.
        applyBean = intent.getSerializableExtra("data") as ApplyListBean?
        if (applyBean != null)
            flag = applyBean?.flag!!
    }

    private fun setupStatusView() {
        // Both vals are assigned exactly once in every when branch, which Kotlin enforces; hint is
        // set only for statuses 0 and 1.
        val statusStr: String
        val resID: Int
        var hint: String? = null
        setToolbarTitle(getString(R.string.title_user_apply_record))
        when (applyStatus) {
            0 -> {
                resID = R.mipmap.ico_apply_result_passing
                statusStr = "未提交"
                hint = "未提交完整，请重新提交"
            }
            1 -> {
                resID = R.mipmap.ico_apply_result_passing
                statusStr = "审核中..."
                hint = "提交成功，请等待管理员审核"
            }
            2 -> {
                // Status 2 reveals the deal row, the activate button and a result list built from
                // the passed money.
                findViewById<RelativeLayout>(R.id.layout_deal)
                        .visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_apply_activate)
                        .visibility = View.VISIBLE
                resID = R.mipmap.ico_apply_result_passed
                statusStr = "审核记录通过"


                findViewById<RelativeLayout>(R.id.layout_apply_result).visibility = View.VISIBLE
                adapter = ApplyResultAdapter(this, applyStatus, UserApplyResultExtra(money))
                findViewById<NoScrollListView>(R.id.list_apply_result).adapter = adapter

                findViewById<TextView>(R.id.text_op_deal).setOnClickListener {
                    openWebPage("https://203.0.113.10:8080/protocol/white", "运营商授权协议")
                }
                // A flag of 1 undoes the visibility set above, so the list and deal link remain
                // but the activate button is hidden.
                if (flag == 1)
                    findViewById<TextView>(R.id.text_apply_activate).visibility = View.GONE

            }
            3 -> {
                resID = R.mipmap.ico_apply_result_none
                statusStr = "审核记录未通过"
            }
            4 -> {
                resID = R.mipmap.ico_apply_result_none
                statusStr = "审核记录未通过"
            }
            else -> {
                // Any status outside 0 to 4 is shown as activated; unlike status 2 it neither
                // reveals layout_apply_result nor shows the activate button.
                findViewById<RelativeLayout>(R.id.layout_deal)
                        .visibility = View.VISIBLE
                resID = R.mipmap.ico_apply_result_passed
                statusStr = "已成功激活"


                adapter = ApplyResultAdapter(this, applyStatus, UserApplyResultExtra(money))
                findViewById<NoScrollListView>(R.id.list_apply_result).adapter = adapter
                findViewById<TextView>(R.id.text_op_deal).setOnClickListener {
                    openWebPage("https://203.0.113.10:8080/protocol/white", "运营商授权协议")
                }

            }
        }
        findViewById<ImageView>(R.id.image_apply_status).setImageResource(resID)
        findViewById<TextView>(R.id.text_apply_statusstr).text = statusStr
        // Only statuses 0 and 1 show a hint here; for status 4 showAuditDetail fills the same view
        // once details arrive.
        if (!TextUtils.isEmpty(hint)) {
            findViewById<TextView>(R.id.text_apply_hint)
                    .visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_apply_hint).text = hint
        }
    }


    /**
     * Runs as the answer to loadAuditDetail, so only for statuses 3 and 4; it reveals the result
     * layout before filling it.
     */
    override fun showAuditDetail(bean: UserApplyDetailBean) {
        findViewById<RelativeLayout>(R.id.layout_apply_result).visibility = View.VISIBLE

        when (applyStatus) {
        //status:为0 时未提交，  1 审核中  2 审核通过   3  审核不通过   4  审核不通过需要隔n天后在申请
            3 -> {
                val orange = ContextCompat.getColor(this, R.color.textcolor_main_orange_lite)
                val textBlack = ContextCompat.getColor(this, R.color.textcolor_main_black)
                // Running row number used as each row's prefix, so rows are numbered 1, 2, 3 in
                // the order amount, ID, licence, counting only those present.
                var nextNum = 1

                if (bean.creditQuota.toDouble() < bean.money.toDouble()) {//申请额度大于授信额度  需要修改额度

                    val view = layoutInflater.inflate(R.layout.list_apply_result, null)
                    val str = "1. 申请额度￥" + bean.money + "，" +
                            "可授信额度￥" + bean.creditQuota + "，点击 修改额度"//修改额度

                    // Span positions are counted from the string end. With money "500" and
                    // creditQuota "300" the string has 29 characters, giving orange 25 to 29 over
                    // the closing action text and black 18 to 22 and 8 to 12, which begin at the
                    // quota and the requested amount.
                    val spannableString = TextStyleUtils().applyColorSpans(str,
                            intArrayOf(str.length - 4,
                                    str.length - 8 - bean.creditQuota.length,
                                    str.length - 7 - 8 - bean.creditQuota.length - bean.money.length),
                            intArrayOf(str.length,
                                    str.length - 7,
                                    str.length - 7 - 7 - bean.creditQuota.length),
                            intArrayOf(orange,
                                    textBlack,
                                    textBlack))

                    val textResult = view.findViewById<TextView>(R.id.text_apply_result)
                    textResult.text = spannableString
                    // Tapping anywhere on the row opens the amount editor in modify mode; its
                    // result arrives in onActivityResult under code 81.
                    view.setOnClickListener {
                        startActivityForResult<OilApplyAmountActivity>(amountRequestCode,
                                "isModifyMode" to true)
                    }
                    findViewById<LinearLayout>(R.id.container_apply_result).addView(view)
                    nextNum++
                }

                if (bean.isIdno == 1) {//需要重新上传身份证

                    val view = layoutInflater.inflate(R.layout.list_apply_result, null)
                    val str = nextNum.toString() + ". 身份证上传有误，点击 重新上传身份证"//重新上传身份证
                    // Offset 14 is where the closing action phrase starts when nextNum is a single
                    // digit; the orange span runs from there to the end.
                    val spannableString = TextStyleUtils().applyColorSpan(str, 14, str.length, orange)
                    val textResult = view.findViewById<TextView>(R.id.text_apply_result)
                    textResult.text = spannableString
                    view.setOnClickListener {
                        startActivityForResult<OilApplyIDActivity>(idRequestCode,
                                "isModifyMode" to true)
                    }
                    findViewById<LinearLayout>(R.id.container_apply_result).addView(view)
                    nextNum++
                }

                if (bean.isDriving == 1) {//需要重新上传行驶证
                    val view = layoutInflater.inflate(R.layout.list_apply_result, null)
                    val str = nextNum.toString() + ". 驾驶证上传有误，点击 重新上传驾驶证"//重新上传驾驶证
                    // Same row shape with a fixed start of 13; nextNum is not incremented
                    // afterwards because this is the last possible row.
                    val spannableString = TextStyleUtils().applyColorSpan(str, 13, str.length, orange)
                    val textResult = view.findViewById<TextView>(R.id.text_apply_result)
                    textResult.text = spannableString
                    view.setOnClickListener {
                        startActivityForResult<CarAddActivity>(carRequestCode,
                                "isModifyMode" to true)
                    }
                    findViewById<LinearLayout>(R.id.container_apply_result).addView(view)
                }
                // Asks the container to re-measure after rows were added to it.
                findViewById<LinearLayout>(R.id.container_apply_result).requestLayout()

            }
            4 -> {
                // Status 4 adds no rows and only shows the wait period taken from againDay.
                findViewById<TextView>(R.id.text_apply_hint)
                        .visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_apply_hint).text =
                        "你的信息暂未通过本次审核，请" + bean.againDay + "天后重新申请"
            }
        }
    }

    override fun showError(code: Int, message: String?) {

        // Every error from the presenter is reported with this activation-failure text, with ":"
        // and the message appended only when a message is present.
        toast("激活失败" + (if (TextUtils.isEmpty(message)) "" else ":" + message))
    }

    override fun getPresenter(): BasePresenter<*> = presenter
    /**
     * Closes the screen after activateImmediately succeeds.
     */
    override fun onActivateSuccess() {
        toast("激活成功")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Switches on resultCode first, so a cancel from any of the three edit screens gives the
        // same toast, and other result codes do nothing.
        when (resultCode) {
            Activity.RESULT_CANCELED -> { // 点击返回按钮或取消按钮
                toast("取消操作")

            }
            Activity.RESULT_OK -> {//点击确定按钮
                // Only shows a toast; the rows added by showAuditDetail are neither removed nor
                // reloaded.
                when (requestCode) {
                    amountRequestCode -> {//修改额度完成
                        toast("修改额度成功")
                    }
                    idRequestCode -> {//修改身份信息完成
                        toast("修改身份信息成功")
                    }
                    carRequestCode -> {//修改行驶证完成
                        toast("修改行驶证成功")
                    }
                }
            }
        }

    }

    override
    fun onCreate(savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        // The layout must be set before the helpers below call findViewById.
        setContentView(R.layout.activity_user_apply_result)
        // Extras are read first because setupStatusView and loadApplyDetail both branch on
        // applyStatus, flag and money.
        readIntentExtras()
        setupStatusView()
        bindActivateClick()
        loadApplyDetail()
    }

}
