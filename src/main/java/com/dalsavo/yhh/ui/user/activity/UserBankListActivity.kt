/*
 * Lists the user's bank cards and links to UserBankBindActivity for adding one. The presenter
 * reloads the cards in every onResume, so the list also refreshes after returning from the bind
 * screen. Results replace the contents of bankList in place, and that same list backs the adapter,
 * before the adapter is notified.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserBankBean
import com.dalsavo.yhh.ui.user.account.BankCardListPresenter
import com.dalsavo.yhh.ui.user.account.BankCardListView
import com.dalsavo.yhh.ui.user.adapter.UserBankListAdapter
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.utils.TextStyleUtils
import com.dalsavo.yhh.utils.ToastUtils
import com.dalsavo.yhh.widget.NoScrollListView
import kotlinx.android.synthetic.main.activity_bank_list.*

class UserBankListActivity : BaseActivity(), BankCardListView {


    private fun bindClickListeners() {
        text_bankbind_add.setOnClickListener {
            openActivity(UserBankBindActivity::class.java, null)
        }
    }

    // The adapter keeps a reference to this list, so it must be changed in place and never
    // reassigned.
    private val bankList = mutableListOf<UserBankBean>()
    private val bankAdapter = UserBankListAdapter(this, bankList)
    private val presenter = BankCardListPresenter(this)

    override fun showBankCards(list: List<UserBankBean>) {
        bankList.run {
            clear()
            addAll(list)
        }
        bankAdapter.notifyDataSetChanged()
    }

    // Clears the list so stale cards are not shown. The server message is shown only when
    // errorCode is 0; any other code shows a generic failure text.
    override fun showError(errorCode: Int, errorMsg: String) {
        bankList.clear()
        bankAdapter.notifyDataSetChanged()
        ToastUtils.show(this, if (errorCode == 0) errorMsg else "获取数据失败")
    }

    private fun setupPlaceholder() {

    }

    private fun setupViews() {
        setToolbarTitle("绑定银行卡")
        findViewById<NoScrollListView>(R.id.list_bank_card).adapter = bankAdapter
        text_bankbind_add.text = TextStyleUtils().buildAddBankCardText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_bank_list)
        setupPlaceholder()
        setupViews()
        bindClickListeners()
    }

    override fun getPresenter(): BasePresenter<*>? = presenter

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate means a card added on the bind screen appears as
        // soon as the user comes back.
        presenter.loadBankCards()
    }
}
