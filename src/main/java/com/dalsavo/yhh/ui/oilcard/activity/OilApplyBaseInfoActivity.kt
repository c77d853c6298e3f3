/*
 * Builds the first step of an oil card installment application: a form of single-choice questions
 * followed by an address, submitted to get an application id. onCreate sets the layout and
 * toolbar, binds the submit handler, then asks OilInstallmentApplyPresenter for the questions; the
 * presenter answers through the OilInstallmentApplyView callbacks below. Three lists stay in step
 * by index: beans, gridViews and the answers map keyed by each bean's code. A successful submit
 * opens OilApplyAmountActivity with the returned applyId.
 */
package com.dalsavo.yhh.ui.oilcard.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.OilApplyBaseInfoBean
import com.dalsavo.yhh.ui.oilcard.apply.OilInstallmentApplyPresenter
import com.dalsavo.yhh.ui.oilcard.apply.OilInstallmentApplyView
import com.dalsavo.yhh.utils.ScreenUtils
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.widget.bunny.BunnyGridView
import kotlinx.android.synthetic.main.activity_oilapply_baseinfo.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 油卡分期申请/基本信息
 */
class OilApplyBaseInfoActivity : BaseActivity(), OilInstallmentApplyView {
    /**
     * Constructed with this activity as its view, so presenter results arrive in the show*
     * overrides.
     */
    private val presenter = OilInstallmentApplyPresenter(this)
    /**
     * Filled in showBaseInfo; index i here matches gridViews[i], which the submit loop relies on.
     */
    private val beans = ArrayList<OilApplyBaseInfoBean>()
    private val gridViews = ArrayList<BunnyGridView>()
    /**
     * Question code to chosen option text; a code that appears twice keeps only the last value.
     */
    private val answers = HashMap<String, String>()

    private fun prepareLayout() {

    }

    private fun initViews() {
        setToolbarTitle(getString(R.string.title_oil_apply))
        text_submit.text = getString(R.string.btn_next)
    }

    private fun loadBaseInfo() {
        loadingDialog.onStart()

        presenter.loadBaseInfo()
    }

    /**
     * Adds one BunnyGridView per question, in server order, under the form container.
     */
    override fun showBaseInfo(information: List<OilApplyBaseInfoBean>) {
        loadingDialog.onFinish()
        scroll_apply_baseinfo.visibility = View.VISIBLE
        beans.addAll(information)
        // One LayoutParams instance is shared by every grid view, giving each a 10dp top margin
        // and full width.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, ScreenUtils.dp2px(10), 0, 0)
        for (bean in information) {
            // Destructured by position, so this relies on the bean's property order tip, data,
            // columnNum, code.
            val (tip, data, columnNum, code) = bean
            val gridView = BunnyGridView(this)
            gridView.setText("$tip：")
            gridView.setDataList(data)
            gridView.setNumColumns(columnNum)
            gridView.layoutParams = params
            layout_oapply_container.addView(gridView)
            gridViews.add(gridView)
            // the first option of each question is preselected
            answers[code] = data[0]
        }
    }

    override fun showApplyId(applyId: String) {
        loadingDialog.onFinish()
        toast("提交成功")
        startActivity<OilApplyAmountActivity>("applyId" to applyId)
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
        loadingDialog.onFinish()
        // A null or empty message falls back to the generic load-failure text.
        toast(if (errorMessage.isNullOrEmpty()) "获取数据失败" else errorMessage)
    }

    override fun showErrorDetail(errorCode: Int, errorMessage: String?) {
        loadingDialog.onFinish()
        toast("提交失败:$errorMessage")
    }

    override fun getPresenter(): BasePresenter<*>? {
        return presenter
    }

    /**
     * Before the questions load, gridViews is empty and the range 0..-1 runs no times, so only the
     * address is submitted.
     */
    private fun bindSubmitListener() {
        text_submit.setOnClickListener {
            for (i in 0..(gridViews.size - 1)) {
                val bean = beans[i]
                val code = bean.code
                // The grid's clickPosition indexes into that question's own option list to get the
                // answer text.
                val answer = bean.data[gridViews[i].clickPosition]
                answers[code] = answer
            }
            val province = bunny_address.province?.regionName
            val city = bunny_address.city?.regionName
            val region = bunny_address.region?.regionName
            val addr = bunny_address.detailAddr
            // Missing parts are dropped rather than written as "null", so province "P", no city
            // and region "R" gives "PR".
            var address = (province ?: "") + (city ?: "") + (region ?: "")
            presenter.submitBaseInfo(answers, address, addr)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_oilapply_baseinfo)

        // The order matters: views and the submit listener exist before the load starts.
        prepareLayout()
        initViews()
        bindSubmitListener()
        loadBaseInfo()
    }
}
