/*
 * Shows the purchasable sets and turns a tap on one into a pay order, then opens the confirmation
 * screen with that order. onCreate wires the item listener, attaches the adapter and starts the
 * set request. showSets refills the shared list. A button tap saves the position and hint and asks
 * the presenter for a pay order, and navigateToAffirm forwards them with prepay_id and orderNo.
 * The loading dialog starts before each request and is finished in every view callback.
 */
package com.dalsavo.yhh.ui.payment.activity

import android.os.Bundle
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.payment.YhhSet
import com.dalsavo.yhh.ui.payment.adapter.YhhSetAdapter
import com.dalsavo.yhh.ui.payment.presenter.YhhSetListPresenter
import com.dalsavo.yhh.ui.payment.presenter.YhhSetView
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.utils.pay.RtnBean
import kotlinx.android.synthetic.main.activity_yhh_set.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class YhhSetListActivity : BaseActivity(), YhhSetView {

    private val presenter = YhhSetListPresenter(this)
    override fun getPresenter(): BasePresenter<*>? = presenter

    private var position: Int = 0 //点击的套餐项
    private var hint: String = ""

    override fun navigateToAffirm(result: RtnBean) {
        getLoadingDialog().onFinish()
        // position and hint are the values saved by the last button tap, so the set sent is
        // whatever dataList holds at that index when the order result arrives.
        startActivity<PaymentAffirmActivity>("position" to position, "hint" to hint, "setData" to dataList[position], "prepayId" to result.prepay_id, "orderNo" to result.orderNo)
    }

    override fun showSets(dataList: List<YhhSet>) {
        getLoadingDialog().onFinish()
        // The adapter was built with this same list instance, so it is refilled in place instead
        // of reassigned.
        this.dataList.clear()
        this.dataList.addAll(dataList)
        adapter.notifyDataSetChanged()
    }

    override fun showError(code: Int, msg: String?) {
        getLoadingDialog().onFinish()
        // Code 0 shows the server's own message, and any other code shows a generic failure text.
        if (code == 0) {
            toast(msg!!)
        } else {
            toast("获取数据失败")
        }
    }

    override fun onRequestDone(code: Int, msg: String?) {
        getLoadingDialog().onFinish()
    }

    /**
     * Property initializers run top to bottom, so dataList must be declared before the adapter
     * that receives it.
     */
    private val dataList: MutableList<YhhSet> = ArrayList()
    private val adapter = YhhSetAdapter(dataList, this)

    private fun loadData() {
        getLoadingDialog().onStart()
        presenter.fetchSetList()
    }

    private fun initAdapterListener() {
        adapter.setOnItemButtonClickListener { position, hint ->
            this.position = position
            this.hint = hint
            getLoadingDialog().onStart()
            presenter.requestPayOrder(dataList[position].packageId, "1")
        }
    }

    private fun initView() {
        setToolbarTitle("畅享套餐")
        list_yhh_set.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)

        setContentView(R.layout.activity_yhh_set)
        initAdapterListener()
        initView()
        loadData()
    }
}
