/*
 * Screen for viewing and editing the user's job details. onCreate loads the work-year strings,
 * sets up the inputs, clears the address picker, then asks the presenter to load the saved record.
 * showJob fills the form from that record. The submit button sends every field to the presenter,
 * but only once the load has answered: showJob and showError both set dataLoaded. After a save,
 * showEmpty reports success and closes the screen, while showFailure only hides the dialog and
 * shows the message.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.text.InputType
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserJobBean
import com.dalsavo.yhh.ui.user.account.UserJobView
import com.dalsavo.yhh.ui.user.account.WorkStatusPresenter
import com.dalsavo.yhh.ui.user.adapter.WorkYearSpinnerAdapter
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_user_jobinfo.*
import org.jetbrains.anko.toast

class UserJobInfoActivity : BaseActivity(),UserJobView {

    /**
     * Read from R.array.array_work_year in onCreate before initView runs. The spinner adapter, the
     * lookup in showJob and the submit handler all index this same array, so a spinner position
     * always maps straight to one of its strings.
     */
    private lateinit var spinnerArray: Array<String>
    // 工作信息加载完成后才允许保存
    private var dataLoaded = false
    private val presenter = WorkStatusPresenter(this)

    private fun initView(){
        setToolbarTitle("工作信息")
        text_submit.setOnClickListener {
            // Taps made before showJob or showError has run are silently ignored, so a form that
            // never loaded cannot be sent.
            if (dataLoaded){
                loadingDialog.onStart()
                // Working years is sent as the string at the selected spinner position, not as the
                // index. The address is sent as the province, city and region names plus the
                // detail text.
                presenter.saveWorkStatus(radio_job_situation.selectText,radio_job_security.selectText,input_job_company.text,spinnerArray[spinner_job_years.selectedItemPosition],bunnyAddressView.province?.regionName,bunnyAddressView.city?.regionName,bunnyAddressView.region?.regionName,bunnyAddressView.detailAddr,input_job_phone.text,radio_job_industry.selectText,radio_job_duty.selectText,input_job_paid.text)
            }
        }
        input_job_phone.setInputType(InputType.TYPE_CLASS_NUMBER)
        input_job_paid.setInputType(InputType.TYPE_CLASS_NUMBER)
        text_submit.text = "保存"
        // Starts the address picker empty; showJob later replaces this with the saved values.
        bunnyAddressView.setSelectData(null,null,null,null)
        spinner_job_years.adapter = WorkYearSpinnerAdapter(this, spinnerArray)
    }

    private fun loadData(){
        presenter.loadWorkStatus()
    }

    /**
     * dataLoaded is set even when bean is null, so an empty response still allows saving a blank
     * form.
     */
    override fun showJob(bean: UserJobBean?) {
        dataLoaded = true
        bean?.let {
            radio_job_situation.setSelectedPosition(bean.obtainEmployment)
            radio_job_security.setSelectedPosition(bean.socialSecurity)
            input_job_company.text = bean.unitName
            // Matches by string. For example, if workingYears equals spinnerArray[3], position 3
            // is selected; if nothing matches, the spinner is left unchanged.
            if (!bean.workingYears.isNullOrEmpty()) {
                for (i in 0..spinnerArray.size - 1) {
                    if (spinnerArray[i] == bean.workingYears) {
                        spinner_job_years.setSelection(i)
                        break
                    }
                }
            }
            bunnyAddressView.setSelectData(bean.province,bean.city,bean.area,bean.address)
            input_job_phone.text = bean.phone
            radio_job_industry.setSelectedPosition(bean.industry)
            radio_job_duty.setSelectedPosition(bean.post)
            input_job_paid.text = bean.annualIncome
        }
    }

    /**
     * A load error still enables saving, and the address picker is reset to empty.
     */
    override fun showError(errorCode: Int, errorMessage: String?) {
        dataLoaded = true
        bunnyAddressView.setSelectData(null,null,null,null)
    }

    override fun showFailure(errorCode: Int, errorMessage: String?) {
        // Ends the dialog started by the submit tap; a null message means no toast is shown.
        loadingDialog.onFinish()
        errorMessage?.let { toast(errorMessage) }
    }

    override fun getPresenter(): BasePresenter<*>? = presenter

    /**
     * Save success ends here: the dialog is dismissed, a toast is shown and the screen closes.
     */
    override fun showEmpty() {
        loadingDialog.onFinish()
        toast("保存工作信息成功")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this,R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_jobinfo)
        spinnerArray = resources.getStringArray(R.array.array_work_year)
        initView()
        loadData()
    }
}
