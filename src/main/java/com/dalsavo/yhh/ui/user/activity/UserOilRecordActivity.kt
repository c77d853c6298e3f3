/*
 * Oil-card transaction screen with a view pager that holds a record list fragment and a stats
 * fragment. onCreate reads the package amount, creates both fragments, builds the pager and shows
 * the total, then wires the calendar button. That order matters because the pager setup
 * dereferences the fragments. Every onResume loads the current month, and picking a date loads the
 * chosen month. Both use the same yyyy-MM key. The presenter then calls showRecords or showError
 * to fill the list, or showRecord to open a detail screen.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserDealBean
import com.dalsavo.yhh.component.adapter.FragmentListAdapter
import com.dalsavo.yhh.ui.user.account.OilRecordPresenter
import com.dalsavo.yhh.ui.user.account.OilRecordView
import com.dalsavo.yhh.ui.user.fragment.OilRecordDetailFragment
import com.dalsavo.yhh.ui.user.fragment.OilRecordListFragment
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.utils.TextStyleUtils
import kotlinx.android.synthetic.main.activity_user_oilrecord.*
import org.jetbrains.anko.startActivity
import java.util.ArrayList

class UserOilRecordActivity : BaseActivity(), OilRecordView {

    /**
     * Set in createFragments. The !! uses in initViewPager, showRecords and showError need that
     * call to have run first.
     */
    private var recordFragment: OilRecordListFragment? = null
    private var statFragment: OilRecordDetailFragment? = null
    private val timeUtil = TextStyleUtils()
    /**
     * Only the value 1 changes the back button: back then resets the state, shows the calendar
     * button and returns to the first page instead of closing.
     */
    private var pageState = 0
    private val presenter = OilRecordPresenter(this)
    private var packageAmount : String? = null

    override fun onDateSet(year: Int, month: Int, day: Int) {
        // month is zero-based and zero-padded after adding 1. For example, month 2 gives "-03" and
        // month 9 gives "-10", which matches the yyyy-MM format used in onResume.
        showMonth("$year" + "-" + (if (month + 1 < 10) "0" else "") + (month + 1))
    }

    private fun showMonth(time: String) {
        presenter.loadRecords(promptView,time)
    }

    private fun readIntentExtras(){
        intent.extras?.apply {
            packageAmount = this.getString("packageAmount")
        }
    }

    private fun initCalendarButton(){
        text_recharge_calender.setOnClickListener {
            // Passes the framework fragmentManager, not the support one used by the pager.
            presenter.showDatePicker(fragmentManager)
        }
    }

    private fun initViewPager(){
        setToolbarTitle(getString(R.string.title_user_deal_record))
        val fragments = ArrayList<Fragment>()
        fragments.add(recordFragment!!)
        fragments.add(statFragment!!)
        viewpager_recharge.setAdapter(FragmentListAdapter(supportFragmentManager, fragments))
        // A missing extra is shown as "￥ 0".
        if (packageAmount == null) packageAmount = "0"
        text_recharge_total.text = "￥ $packageAmount"
    }

    private fun createFragments(){
        recordFragment = OilRecordListFragment()
        statFragment = OilRecordDetailFragment()
    }

    override fun showRecords(list: List<UserDealBean>) {
        layout_record_top.visibility = View.VISIBLE
        // The top layout is only made visible once records arrive; showError instead passes null
        // to the same fragment.
        recordFragment!!.setDeals(list)
    }

    override fun showRecord(position: Int, oilRecordBean: UserDealBean) {
        // The record id goes in the "id" extra, which UserOilRecordDetailActivity reads in
        // readIntentId.
        startActivity<UserOilRecordDetailActivity>("id" to oilRecordBean.id)
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
        recordFragment!!.setDeals(null)
    }

    override fun getPresenter(): BasePresenter<*>? = presenter

    override fun onBackPressed() {
        if (pageState == 1) {
            pageState = 0
            text_recharge_calender!!.visibility = View.VISIBLE
            viewpager_recharge!!.setCurrentItem(0)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_oilrecord)

        readIntentExtras()
        createFragments()
        initViewPager()
        initCalendarButton()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a detail screen reloads the current month and
        // replaces any month picked earlier.
        val time = timeUtil.formatDate(System.currentTimeMillis(),"yyyy-MM")
        showMonth(time!!)
    }

}
