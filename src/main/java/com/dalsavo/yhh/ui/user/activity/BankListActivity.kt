/*
 * Lets the user pick a bank and hands the choice back to the caller as an activity result. The
 * list starts from any BankBean items passed in the "bankList" extra. Only when none arrive does
 * it ask BankListPresenter for the list, and the search button asks again with the typed text. The
 * presenter answers through showBankList or showError, and tapping a row returns that row's bean
 * under "bankData".
 */
package com.dalsavo.yhh.ui.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.BankBean
import com.dalsavo.yhh.ui.user.account.BankListPresenter
import com.dalsavo.yhh.ui.user.account.BankListView
import com.dalsavo.yhh.ui.user.adapter.BankListAdapter
import com.dalsavo.yhh.utils.StatusBarUtils
import org.jetbrains.anko.toast

class BankListActivity : BaseActivity(), BankListView {

    private val presenter = BankListPresenter(this)
    private val bankList: MutableList<BankBean> = mutableListOf()
    /**
     * The adapter shares bankList itself, so changes made to this list show up after
     * notifyDataSetChanged.
     */
    private val adapter = BankListAdapter(bankList, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_bank_list2)
        // Must run before requestBankListIfEmpty, or the request would fire even when the caller
        // already supplied banks.
        loadBankListFromIntent()
        initList()
        bindListeners()
        requestBankListIfEmpty()
    }

    private fun loadBankListFromIntent() {
        if (intent.getSerializableExtra("bankList") != null) {
            (intent.getSerializableExtra("bankList") as List<*>).forEach {
                // Elements that are not BankBean are skipped instead of failing a cast.
                if (it is BankBean) {
                    bankList.add(it)
                }
            }
        }
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.text_bank_search).setOnClickListener {
            presenter.requestBankList(true, findViewById<EditText>(R.id.edit_bank_search).text.toString())
        }
        findViewById<ListView>(R.id.list_bank).setOnItemClickListener { _, _, position, _ ->
            val intent = Intent()
            intent.putExtra("bankData", bankList[position])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun requestBankListIfEmpty() {
        if (bankList.isEmpty()) {
            presenter.requestBankList(false, null)
        }
    }

    private fun initList() {
        setToolbarTitle("银行列表")
        findViewById<ListView>(R.id.list_bank).adapter = adapter
    }

    override fun showBankList(list: List<BankBean>) {
        // Replaces the old contents instead of appending, so a search result shows only its
        // matches.
        bankList.clear()
        bankList.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun getPresenter(): BasePresenter<*> = presenter

    override fun showError(code: Int, message: String?) {
        toast(if (message.isNullOrEmpty()) "获取数据失败" else message)
    }

}
