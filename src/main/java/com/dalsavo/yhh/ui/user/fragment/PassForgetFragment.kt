/*
 * Shows the masked stored mobile number, lets the user ask for an SMS code and submits the typed
 * code for checking, all through the presenter owned by the host UserPayPassActivity. A code is
 * requested as soon as the view is built. The presenter's success callback then decides whether to
 * relabel the resend button or start its countdown.
 */
package com.dalsavo.yhh.ui.user.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseFragment
import com.dalsavo.yhh.bunny.AppPrefs
import com.dalsavo.yhh.ui.user.account.PayPasswordPresenter
import com.dalsavo.yhh.ui.user.activity.UserPayPassActivity
import com.dalsavo.yhh.utils.TextStyleUtils
import com.dalsavo.yhh.widget.LoginItemView

class PassForgetFragment : BaseFragment() {
    private lateinit var finishButton: TextView
    // The first code callback only resets the button text; later ones start the countdown.
    private var resendEnabled: Boolean = true
    /**
     * Taken from the host activity. It must be set before initViews runs, because that method
     * registers a callback on it and requests a code straight away.
     */
    private lateinit var presenter: PayPasswordPresenter

    private fun initViews() {
        val phoneView = rootView.findViewById(R.id.text_pass_phone_forget) as TextView
        val phone = AppPrefs.getMobile()
        val loginItemView = rootView.findViewById(R.id.layout_login_item) as LoginItemView
        loginItemView.setInputLength(6)
        loginItemView.setImageResource(R.mipmap.ico_user_va)
        loginItemView.setVerificationText("重新获取验证码")
        loginItemView.setLoginItemState(LoginItemView.LoginItemState.CODE)
        loginItemView.setVerificationBack(R.drawable.bg_btn_orange)
        loginItemView.setInputType(InputType.TYPE_CLASS_NUMBER)
        loginItemView.setOnVerifyClickListener(object : LoginItemView.OnVerifyClickListener {
            override fun onVerifyClick() {
                presenter.requestCode(phone)
            }
        })
        // Every successful code request lands here. The automatic request made when the view is
        // built uses up the first callback, so only resends the user triggers show the countdown.
        presenter.setSuccessCallback {
            if (resendEnabled) {
                resendEnabled = false
                loginItemView.setVerificationText("重新获取验证码")
            } else {
                loginItemView.startCountDown()
            }
        }
        phoneView.text = TextStyleUtils().maskPhone(phone)
        finishButton = rootView.findViewById(R.id.text_modify_finish_forget) as TextView
        finishButton.setOnClickListener {
            // Sends the stored mobile number with whatever the user typed; no length check is made
            // at this point.
            presenter.verifyModifyCode(phone, loginItemView.text)
        }
        presenter.requestCode(phone)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.view_pass_forget, null)
        // Assigned here, and not only in onActivityCreated, because initViews reads the lateinit
        // field at once. Reading it unset would throw UninitializedPropertyAccessException, and
        // the cast throws if the host is another activity.
        presenter = (activity as UserPayPassActivity).presenter as PayPasswordPresenter

        initViews()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reads the presenter from the host again once the activity is created.
        presenter = (activity as UserPayPassActivity).presenter as PayPasswordPresenter
    }
}
