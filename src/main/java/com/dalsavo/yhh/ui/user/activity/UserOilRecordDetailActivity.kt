/*
 * Transaction detail screen. onCreate reads the record id from the "id" extra, starts the loading
 * dialog, sets the title, then asks the presenter for the detail. showDetail and showError both
 * dismiss the dialog. Only showDetail reveals the layout, attaches a list adapter built from the
 * result and shows the amount.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.view.View
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserDealDetailBean
import com.dalsavo.yhh.ui.user.account.TransactionDetailPresenter
import com.dalsavo.yhh.ui.user.account.TransactionDetailView
import com.dalsavo.yhh.ui.user.adapter.OilRecordDetailAdapter
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_user_oil_record_detail.*

class UserOilRecordDetailActivity : BaseActivity(),TransactionDetailView{

    private val presenter = TransactionDetailPresenter(this)
    private var adapter : OilRecordDetailAdapter? = null
    private var recordId : String? = null

    private fun readIntentId(){
        // The dialog starts before the request, so both callbacks must end it.
        loadingDialog.onStart()
        // A missing extra leaves recordId null, and that null is passed straight to loadDetail.
        recordId = intent.getStringExtra("id")
    }

    private fun requestDetail(){
        presenter.loadDetail(recordId)
    }

    private fun initEmpty(){
    }

    private fun setupTitle(){
        setToolbarTitle(getString(R.string.title_user_deal_detail))
    }

    override fun showDetail(result: UserDealDetailBean) {
        loadingDialog.onFinish()
        layout_oilrecord_detail.visibility = View.VISIBLE
        // A new adapter is built for each result rather than updating an existing one.
        adapter=OilRecordDetailAdapter(this,result)
        list_oil_record.adapter=adapter
        // The yuan sign comes directly before the amount, with no space, unlike the total on the
        // record list screen.
        text_order_detail_amount.text = "￥" + result.amount
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
        // Only the dialog is dismissed, and the detail layout is not revealed.
        loadingDialog.onFinish()
    }

    override fun getPresenter(): BasePresenter<*>? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this,R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_oil_record_detail)

        readIntentId()
        initEmpty()
        setupTitle()
        requestDetail()
    }

}
