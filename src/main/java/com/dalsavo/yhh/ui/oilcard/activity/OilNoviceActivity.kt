/*
 * Shows a picker for a novice amount. On creation it reads the intent extras and, if no bean was
 * passed, asks the presenter for the novice status. It then requests the amount range, and the
 * presenter answers through the view callbacks below. showAmount sets minAmount, returnDate and
 * the seek bar. The seek bar listener writes minAmount plus progress into money, and the submit
 * button sends that text with returnDate. On success the stored bean, or a newly built one, gets
 * the returned applyId and is handed to TextStyleUtils for navigation.
 */
package com.dalsavo.yhh.ui.oilcard.activity

import android.os.Bundle
import android.widget.SeekBar
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.OilApplyIdBean
import com.dalsavo.yhh.bean.user.UserAmountBean
import com.dalsavo.yhh.bean.user.UserNoviceBean
import com.dalsavo.yhh.ui.main.MainActivity
import com.dalsavo.yhh.ui.oilcard.apply.NoviceAmountPresenter
import com.dalsavo.yhh.ui.oilcard.apply.NoviceAmountView
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.utils.TextStyleUtils
import kotlinx.android.synthetic.main.activity_oilnovice.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OilNoviceActivity: BaseActivity(), NoviceAmountView {

    private var fromLogin: Boolean = false
    private var noviceBean: UserNoviceBean? = null
    private val presenter: NoviceAmountPresenter = NoviceAmountPresenter(this)
    private var returnDate: String? = null
    private var minAmount: Int = 0

    override fun getPresenter(): BasePresenter<*>? = presenter


    /**
     * When opened from login, back goes to MainActivity and closes this screen instead of
     * returning to the previous one.
     */
    override fun onBackPressed() {
        if (fromLogin){
            startActivity<MainActivity>()
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun loadIntentExtras() {
        fromLogin = intent.getBooleanExtra("fromLogin", fromLogin)
        // The status is fetched only when no "data" bean arrived; showNovice stores whatever the
        // presenter returns.
        noviceBean = intent.getSerializableExtra("data") as UserNoviceBean?
        if (noviceBean == null){
            presenter.loadNoviceStatus()
        }
    }

    private fun loadData() {
        presenter.loadAmountView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_oilnovice)
        loadIntentExtras()
        setToolbarTitle(getString(R.string.title_oil_novice))
        // initViews must run after setContentView, since it uses views from that layout.
        initViews()
        loadData()
    }

    private fun initViews() {

        setToolbarTitle("新手体验--加油白条")

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is an offset above minAmount: min 100 and max 500 give a seek bar max
                // of 400, and progress 150 shows 250. minAmount stays 0 until showAmount has run.
                money.text = "${minAmount + progress}"
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })

        //提交申请
        text_novice_submit.setOnClickListener {
            // returnDate is still null if showAmount has not run yet.
            presenter.submitNoviceAmount(money.text.toString(), returnDate)
        }
    }

    override fun onSubmitSuccess(result: OilApplyIdBean) {
        if (noviceBean == null){
            // Builds a bean when neither the intent nor loadNoviceStatus supplied one, so the !!
            // below cannot fail.
            noviceBean = UserNoviceBean(1, null, 0, 0, 0, 0)
        }
        noviceBean?.applyId = result.applyId
        TextStyleUtils().navigateByNoviceStatus(this, noviceBean!!)
    }

    override fun showAmount(result: UserAmountBean) {
        returnDate = result.returnDate
        text_novice_info.text = result.content ?: ""
        min_money.text = "最低${result.noviceMinAmount}"
        max_money.text = "最高${result.noviceMaxAmount}"
        minAmount = result.noviceMinAmount
        money.text =  "${result.noviceMinAmount}"
        // The seek bar covers only the span above the minimum, and progress 0 matches money
        // showing the minimum.
        seekBar.max = result.noviceMaxAmount - result.noviceMinAmount
        seekBar.progress = 0
    }


    override fun onAmountError(code: Int, msg: String?) {
        toast("获取数据失败")
    }

    override fun showNovice(result: UserNoviceBean) {
        noviceBean = result
    }

    override fun onNoviceError(code: Int, msg: String?) {

    }

    override fun onSubmitError(code: Int, msg: String?) {
        // Falls back to the generic message when the server text is null or empty.
        toast(if (msg.isNullOrEmpty()) "获取数据失败" else msg)
    }
}
