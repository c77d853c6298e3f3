/*
 * Lists the user's instalment records and opens the detail page for a tapped one. onCreate calls
 * loadRecords, which shows the loading dialog and hands the PromptView to MyRecordPresenter. The
 * presenter answers with showRecords or showError, and both dismiss the dialog.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.widget.AdapterView
import android.widget.ListView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.R.id as Id
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserMyRecordBean
import com.dalsavo.yhh.bunny.http.custom.PromptView
import com.dalsavo.yhh.ui.user.account.MyRecordPresenter
import com.dalsavo.yhh.ui.user.account.MyRecordView
import com.dalsavo.yhh.ui.user.adapter.UserRepaymentRecordAdapter
import com.dalsavo.yhh.utils.Logger
import com.dalsavo.yhh.utils.StatusBarUtils
import org.jetbrains.anko.toast

/**
 * 描述：分期还款记录页面
 */
class UserRepaymentRecordActivity : BaseActivity(), MyRecordView {

    private var presenter = MyRecordPresenter(this)

    /**
     * 获取 Presenter
     */
    override fun getPresenter(): BasePresenter<*>? {
        return presenter
    }

    private var adapter: UserRepaymentRecordAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_repayment_record)
        setToolbarTitle("分期记录")
        loadRecords()
    }

    /**
     * A new adapter is built on every call. The click handler captures this same records list, so
     * each row position indexes straight into it.
     */
    private fun showRecordList(records: List<UserMyRecordBean>) {
        adapter = UserRepaymentRecordAdapter(applicationContext, records)
        findViewById<ListView>(Id.user_repayment_record_listview).adapter = adapter
        findViewById<ListView>(Id.user_repayment_record_listview)
                .onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            Logger.log("applyMainId", "applyMainId" + records[position].applyMainId)
            val bundle = Bundle()
            // The whole record is passed under "data", the key that
            // UserRepaymentActivity.parseIntent reads back.
            bundle.putSerializable("data", records[position])
            openActivity(UserRepaymentActivity::class.java, bundle)
        }
    }

    private fun loadRecords() {
        loadingDialog.onStart()
        val promptView = findViewById<PromptView>(Id.promptView)
        presenter.loadRecords(promptView)
    }

    override fun showRecords(response: List<UserMyRecordBean>?) {
        loadingDialog.onFinish()
        showRecordList(response!!)
    }

    override fun showError(code: Int, message: String?) {
        loadingDialog.onFinish()
        // The code and message are ignored; the user always sees the same retry text.
        toast("数据请求失败，稍后重试")
    }
}
