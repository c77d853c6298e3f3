/*
 * Shows the user's invitation code screen. onCreate opens a loading dialog and asks
 * MemberCodePresenter for both the invitation code and the member code. Callbacks fill the views,
 * but only the two dict callbacks close the dialog.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.ui.user.account.MemberCodePresenter
import com.dalsavo.yhh.ui.user.account.MemberCodeView
import com.dalsavo.yhh.utils.StatusBarUtils
import org.jetbrains.anko.toast
import org.json.JSONObject

class UserCodeActivity : BaseActivity(), MemberCodeView {

    private var presenter = MemberCodePresenter(this)



    /**
     * Writes the code into myCode but leaves the loading dialog open.
     */
    override fun showInviteCode(code: String) {

        findViewById<TextView>(R.id.myCode).text = code

    }

    override fun showDictError(code: Int, message: String?) {
        loadingDialog.onFinish()
        toast("数据请求失败，稍后重试")
    }

    /**
     * Takes the first element of "results" and shows its "name", and makes the title visible. For
     * example, {"results":[{"name":"A"}]} shows "A".
     */
    override fun showDictInfo(data: String?) {
        loadingDialog.onFinish()
        val code = JSONObject(data).getJSONArray("results").getJSONObject(0)
        findViewById<TextView>(R.id.mycode_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.user_mycode_info).text = code.getString("name")
    }
    override fun showMemberCodeError(code: Int, message: String?) {}

    override fun getPresenter(): BasePresenter<*>? {
        return  presenter
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_invitation_code)
        setToolbarTitle("我的邀请码")
        loadCode()
    }

    private fun loadCode() {
        // The dialog starts before both requests and is finished by showDictInfo or showDictError.
        loadingDialog.onStart()
        presenter.loadInvitationCode()
        presenter.loadMemberCode()
    }

}
