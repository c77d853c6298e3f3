/*
 * Shows the instalment plan of one application record, passed in by UserRepaymentRecordActivity
 * under the "data" extra. When the record's flag is 1, the header is filled straight from the
 * record. Otherwise RepaymentPresenter is asked for the terms of applyMainId and answers through
 * showAlreadyList and showRemainList. Both lists are owned here and handed to the adapters once,
 * so the callbacks refill them in place and notify. For this reason initAdapters must run before
 * setupRecyclerViews.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.R.id as Id
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.RepaymentListBean
import com.dalsavo.yhh.bean.user.UserMyRecordBean
import com.dalsavo.yhh.ui.user.account.RepaymentPresenter
import com.dalsavo.yhh.ui.user.account.RepaymentView
import com.dalsavo.yhh.ui.user.adapter.UserRepaymentBottomAdapter
import com.dalsavo.yhh.ui.user.adapter.UserRepaymentMiddleAdapter
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.utils.TextStyleUtils
import com.dalsavo.yhh.utils.ToastUtils

/**
 * 描述：分期还款页面
 */
class UserRepaymentActivity : BaseActivity(), RepaymentView {
    /**
     * Paid terms, shown in the ListView; cleared and refilled by showAlreadyList.
     */
    private val bottomList: MutableList<RepaymentListBean> = mutableListOf()
    /**
     * Unpaid terms, shown in the horizontal RecyclerView; the first entry is treated as the term
     * due now.
     */
    private val middleList: MutableList<RepaymentListBean> = mutableListOf()
    private var bottomAdapter: UserRepaymentBottomAdapter? = null
    private var middleAdapter: UserRepaymentMiddleAdapter? = null
    private val presenter = RepaymentPresenter(this)
    private var applyMainId: String? = null
    private fun loadRepaymentData(applyMainId: String) {
        //请求分期的 列表
        presenter.loadRepaymentTerms(applyMainId)
    }

    private var flag: Int = 0
    private var record: UserMyRecordBean? = null
    private fun parseIntent() {
        // A missing extra leaves record null, applyMainId null and flag 0, so onCreate takes the
        // request branch but skips the load.
        record = this.intent.getSerializableExtra("data") as UserMyRecordBean?
        if (record != null) {
            applyMainId = record?.applyMainId
            flag = record?.flag!!
        }
    }

    private fun setupListeners() {
        //立即还款按钮
        findViewById<View>(R.id.text_repayment).setOnClickListener { ToastUtils.show(context, "立即还款") }
        findViewById<AppCompatImageView>(Id.image_user_back).setOnClickListener { finish() }
    }

    private fun setupRecyclerViews() {
        // Both adapters are still null unless initAdapters has already run.
        findViewById<ListView>(Id.list_repayment_ed).setAdapter(bottomAdapter)
        findViewById<RecyclerView>(Id.list_repayment_un).setAdapter(middleAdapter)
        findViewById<RecyclerView>(Id.list_repayment_un).setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
    }

    /**
     * 获取 Presenter
     */
    override fun getPresenter(): BasePresenter<*>? {
        return presenter
    }

    override fun showAlreadyList(responseList: List<RepaymentListBean>) {
        //已还款分期适配
        bottomList.clear()
        bottomList.addAll(responseList)
        // The adapter was built over this same list object, so refilling it in place and notifying
        // is enough to redraw the rows.
        bottomAdapter?.notifyDataSetChanged()
    }

    override fun showError(code: Int, message: String?) {
        //接口请求错误（code 0：分期数据为空，不提示）
        if (code != 0) ToastUtils.show(context, message)
    }

    override fun showRemainList(responseList: List<RepaymentListBean>) {
        //数据展示
        middleList.clear()
        middleList.addAll(responseList)
        //设置本期还款的金额及时间
        findViewById<TextView>(Id.text_repayment_amount).text = middleList[0].amount
        findViewById<TextView>(Id.text_repayment_plantime).text = TextStyleUtils().formatTimestamp(middleList[0].planpayTime, "本期MM月dd日")
        //设置 剩余期的总额
        var amount = 0f
        // Sums the term amounts parsed as floats. For example, "300.00" and "250.50" give 550.5
        // before formatMoney is applied.
        for (term in middleList) {
            amount += term.amount.toFloat()
        }
        findViewById<TextView>(Id.text_repayment_remain).text = "￥" + amount.formatMoney()
        middleAdapter?.notifyDataSetChanged()
    }

    /**
     * 初始化分期 适配器
     */
    private fun initAdapters() {
        bottomAdapter = UserRepaymentBottomAdapter(this, bottomList)
        middleAdapter = UserRepaymentMiddleAdapter(this, middleList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.color.transparent)
        setContentView(R.layout.activity_user_repayment)
        //获取前页面传递过来的 data
        parseIntent()
        //设置分期 适配器
        initAdapters()
        //设置recycleview
        setupRecyclerViews()
        //设置点击事件
        setupListeners()
        // Flag 1 fills the header from the record itself and sends no request. The remaining total
        // then shows the same record amount as the current term.
        if (flag == 1)
        {
            //需要设置第一条 还款内容
            findViewById<TextView>(Id.text_repayment_remain).text = "￥" + record?.amount
            findViewById<TextView>(Id.text_repayment_plantime).text = "本期" + TextStyleUtils()
                    .formatTimestamp(record?.paymentTime, "MM月dd日")
            findViewById<TextView>(Id.text_repayment_amount).text = record?.amount.toString()
        }else
        {
            // 获取申请单中的每期的数据
            if (applyMainId != null) {
                loadRepaymentData(applyMainId!!)
            }
        }
    }

}
