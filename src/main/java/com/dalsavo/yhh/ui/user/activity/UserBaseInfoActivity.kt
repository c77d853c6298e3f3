/*
 * Edits the user's basic profile. It loads a UserBean through BaseInfoPresenter, fills the form in
 * showBaseInfo, and on save sends every field back through updateBaseInfo. The sex and marriage
 * radio groups and the education spinner convert between stored text and positions in both
 * directions: showBaseInfo maps strings to positions, and the submit handler maps positions back
 * through string arrays and educationList. A successful save shows a toast and closes the screen,
 * and a failed one shows the error text.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.UserBean
import com.dalsavo.yhh.ui.user.account.BaseInfoPresenter
import com.dalsavo.yhh.ui.user.account.BaseInfoView
import com.dalsavo.yhh.ui.user.adapter.EducationAdapter
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_user_baseinfo.*
import org.jetbrains.anko.toast

class UserBaseInfoActivity : BaseActivity(), BaseInfoView {
    private var presenter = BaseInfoPresenter(this)
    /**
     * The spinner shows this list through educationAdapter, the submit handler indexes it by the
     * spinner's position, and indexOfMatch searches it, so all three depend on this one order.
     */
    private val educationList = listOf("博士", "硕士", "本科", "大专", "高中")
    private var educationAdapter = EducationAdapter(this, educationList)

    override fun showBaseInfo(bean: UserBean) {
        input_base_realname.text = bean.name ?: ""
        // Any value other than the one matched string, including null, selects position 0. Submit
        // reads array_base_sex at the same position, so that array's order must match this
        // mapping.
        radio_base_sex.selectedPosition = when (bean.sex) {
            "女" -> 1
            else -> 0
        }
        input_base_id.text = bean.idNo ?: ""
        input_base_phone_register.text = bean.registerMobile ?: ""
        input_base_phone_use.text = bean.mobile ?: ""
        input_base_qq.text = bean.qq ?: ""
        // Positions 1 to 3 for the listed values, and 0 for anything else. Submit reads
        // array_oilapply_marriage at the selected position, so the array must hold the values in
        // this same order to round-trip.
        radio_base_marriage.selectedPosition = when (bean.marriage) {
            "已婚" -> 1
            "离异" -> 2
            "其他" -> 3
            else -> 0
        }
        bunny_address.setSelectData(bean.province, bean.city, bean.area, bean.address)
        spinner_base_education.setSelection(presenter.indexOfMatch(bean.education, educationList))
    }

    /**
     * The null check in isEmpty makes the non-null assertion hold; an empty or null message shows
     * nothing.
     */
    override fun showError(errorCode: Int, errorMsg: String?) {
        if (!TextUtils.isEmpty(errorMsg))
            toast(errorMsg!!)
    }

    override fun showUpdateError(errorCode: Int, errorMsg: String?) {
        toast("保存失败:$errorMsg")
    }

    override fun getPresenter(): BasePresenter<*>? = presenter

    /**
     * Closes the screen only after the update is confirmed; a failure leaves the form open for
     * another try.
     */
    override fun onUpdateSuccess() {
        toast("保存成功")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_baseinfo)
        initNothing()
        initViews()
        bindSubmitClick()
        requestUserInfo()
    }

    private fun initNothing() {

    }

    private fun initViews() {
        text_submit.text = "保存"
        setToolbarTitle("基本信息")
        spinner_base_education.adapter = educationAdapter
        // Both phone fields get a numeric keyboard.
        input_base_phone_register.setInputType(InputType.TYPE_CLASS_NUMBER)
        input_base_phone_use.setInputType(InputType.TYPE_CLASS_NUMBER)
    }

    private fun bindSubmitClick() {
        // Collect the form fields and submit them
        text_submit.setOnClickListener {
            // Region names stay null when the picker has no selection and are passed to the
            // presenter unchanged.
            val prov = bunny_address.province?.regionName
            val city = bunny_address.city?.regionName
            val area = bunny_address.region?.regionName
            val address = bunny_address.detailAddr
            val sex = resources.getStringArray(R.array.array_base_sex)[radio_base_sex
                .selectedPosition]
            val marriage = resources.getStringArray(R.array.array_oilapply_marriage)[radio_base_marriage
                .selectedPosition]
            presenter.updateBaseInfo(input_base_realname.text?.toString()
                        , sex
                        , input_base_id.text?.toString()
                        , input_base_phone_register.text?.toString()
                        , input_base_phone_use.text?.toString()
                        , input_base_qq.text?.toString()
                        , marriage
                        , educationList[spinner_base_education.selectedItemPosition]
                        , prov
                        , city
                        , area
                        , address
            )
        }
    }

    /**
     * The form fields are filled only when the presenter calls back into showBaseInfo, not by this
     * method.
     */
    private fun requestUserInfo() {
        presenter.loadBaseInfo()
        educationAdapter.notifyDataSetChanged()
    }
}
