/*
 * Shows the user's application records and opens UserApplyResultActivity for a tapped one. On
 * start it builds the adapter over applyList, attaches it, and asks ApplyListPresenter to load.
 * loadingDialog stays up until the presenter calls back through showApplyList or showError. The
 * PromptView is handed to the presenter along with the request.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.widget.ListView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.ApplyListBean
import com.dalsavo.yhh.bunny.http.custom.PromptView
import com.dalsavo.yhh.ui.user.account.ApplyListPresenter
import com.dalsavo.yhh.ui.user.account.ApplyListView
import com.dalsavo.yhh.ui.user.adapter.UserApplyListAdapter
import com.dalsavo.yhh.utils.StatusBarUtils
import org.jetbrains.anko.startActivity

/**
 * 申请列表
 */
class UserApplyListActivity : BaseActivity(), ApplyListView {

    private var adapter: UserApplyListAdapter? = null
    private val applyList: ArrayList<ApplyListBean> = ArrayList()
    private val presenter = ApplyListPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_apply_list)
        // createAdapter has to come before setupListView, otherwise the ListView would get a null
        // adapter.
        createAdapter()
        setupListView()
        bindListeners()
        loadApplies()
    }

    private fun loadApplies() {
        loadingDialog.onStart()
        val view = findViewById<PromptView>(R.id.promptView)
        presenter.loadApplyList(view)
    }

    private fun bindListeners() {
        // The result screen receives the row's id, status and amount as separate extras, plus the
        // whole bean under "data".
        findViewById<ListView>(R.id.list_user_applylist).setOnItemClickListener { _, _, position, _ ->
            startActivity<UserApplyResultActivity>("applyMainId" to applyList[position].applyMainId,
                    "status" to applyList[position].status,
                    "money" to applyList[position].amount,
                    "data" to applyList[position])
        }
    }

    private fun setupListView() {
        setToolbarTitle(getString(R.string.title_user_apply_record))
        findViewById<ListView>(R.id.list_user_applylist).adapter = adapter
    }

    private fun createAdapter() {
        adapter = UserApplyListAdapter(this, applyList)
    }

    override fun showApplyList(list: List<ApplyListBean>) {
        loadingDialog.onFinish()
        // Appends to what is already shown, so each callback adds its items after the earlier
        // ones.
        applyList.addAll(list)
        adapter!!.notifyDataSetChanged()
    }

    override fun getPresenter(): BasePresenter<*>? = presenter

    override fun showError(code: Int, message: String?) {
        // Only closes the loading dialog; no message is shown here.
        loadingDialog.onFinish()
    }
}
