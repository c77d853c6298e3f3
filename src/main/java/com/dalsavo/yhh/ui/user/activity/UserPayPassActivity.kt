/*
 * Hosts the pay-password flow. On creation it shows the loading dialog and asks
 * PayPasswordPresenter whether a pay password already exists, then swaps fragments into
 * R.id.container as the presenter calls back through PayPassView. setPayPassSet picks the first
 * fragment, and the callbacks for a verified old password or SMS code move on to PassSetFragment.
 * showPayPass closes the page on success. Every callback except showForgetPassword dismisses the
 * loading dialog. isModify, fixed by setPayPassSet, later picks the wording of the success toast.
 */
package com.dalsavo.yhh.ui.user.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserPayPassBean
import com.dalsavo.yhh.ui.user.account.PayPasswordPresenter
import com.dalsavo.yhh.ui.user.account.PayPassView
import com.dalsavo.yhh.ui.user.fragment.PassForgetFragment
import com.dalsavo.yhh.ui.user.fragment.PassModifyFragment
import com.dalsavo.yhh.ui.user.fragment.PassSetFragment
import com.dalsavo.yhh.utils.StatusBarUtils
import org.jetbrains.anko.toast

/**
 * 描述：支付密码页面
 */
class UserPayPassActivity : BaseActivity(), PayPassView {

    /**
     * Stays true until setPayPassSet reports the real state; only showPayPass reads it, to choose
     * between the modified and set success messages.
     */
    private var isModify = true

    private var presenter = PayPasswordPresenter(this)

    /**
     * Replaces whatever fragment is in R.id.container. isOver true adds no animation and is used
     * for the first screen; false slides the new fragment in from the right.
     */
    private fun switchFragment(fragment: Fragment, isOver: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (!isOver)
            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out)

        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }

    private var pageType = 0
    private fun loadData() {
        // The dialog stays up until the presenter answers, normally through setPayPassSet, which
        // calls onFinish.
        loadingDialog.onStart()
        presenter.checkPayPassword()
    }

    private fun initToolbar() {
        setToolbarTitle("支付密码")
    }

    private fun initPresenter() {
        presenter = PayPasswordPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_paypass)
        initPresenter()
        initToolbar()
        loadData()
    }

    /**
     * 获取 Presenter
     */
    override fun getPresenter(): BasePresenter<*>? {
        return presenter
    }

    /**
     * 展示加载框
     */
    override fun showLoading() {
        loadingDialog.onStart()
    }

    override fun showForgetPassword() {
        //返回新的fragment
        switchFragment(PassForgetFragment(), false)
    }

    override fun showPayPass(result: UserPayPassBean) {
        loadingDialog.onFinish()
        // Only code 1 counts as success. RESULT_OK lets the opening page know, then the page
        // closes. Any other code leaves the current fragment on screen.
        if (result.code == 1) {
            setResult(Activity.RESULT_OK)
            toast(if (isModify) "修改支付密码成功" else "设置支付密码成功")
            finish()
        } else toast("设置支付密码失败")
    }

    /**
     * 获取数据失败
     */
    override fun showFailure(code: Int, errorMsg: String) {
        loadingDialog.onFinish()
        toast("获取数据失败")
    }

    override fun showValidateFailure(code: Int, errorMsg: String) {
        loadingDialog.onFinish()
        toast("验证失败 $errorMsg")
    }

    override fun showPasswordFailure(code: Int, errorMsg: String) {
        loadingDialog.onFinish()
        // Code 0 shows the server message alone; any other code prefixes it with the set-password
        // failure text.
        when (code) {
            0 -> toast(errorMsg)
            else -> toast("设置支付密码失败:$errorMsg")
        }
    }

    /**
     * 验证密码成功 进入设置页面
     */
    override fun onPayPassSuccess() {
        loadingDialog.onFinish()
        toast("验证成功，请输入新的支付密码")
        switchFragment(PassSetFragment(), false)
    }

    /**
     * 验证验证码成功 进入设置页面
     */
    override fun onPayPassCleared() {
        loadingDialog.onFinish()
        toast("验证验证码成功，请设置新的支付密码")
        switchFragment(PassSetFragment(), false)
    }

    override fun onPayPassReset() {
        loadingDialog.onFinish()
        toast("验证码短信已发送")
    }

    override fun showSubmitFailure(code: Int, errorMsg: String) {
        loadingDialog.onFinish()
        toast("验证验证码失败，请重试")
    }

    override fun showVerifyFailure(code: Int, errorMsg: String) {
        loadingDialog.onFinish()
        toast("验证码短信发送失败")
    }


    companion object {
        private const val TYPE_MODIFY_PASS = 2
        private const val TYPE_VERIFY = 3
        private const val TYPE_SET_PASS = 1
    }

    override fun setPayPassSet(isSet: Boolean) {
        isModify = isSet
        loadingDialog.onFinish()
        pageType = if (isSet) 1 else 0
        // isSet true means a password already exists, so the modify fragment is shown, otherwise
        // the set fragment. Passing true skips the slide animation for this first screen.
        switchFragment(if (isSet) PassModifyFragment() else PassSetFragment(), true)
    }
}
