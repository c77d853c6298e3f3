/*
 * Collects the current pay password in a 6-digit input and passes it to the shared
 * PayPasswordPresenter for validation, or sends the user down the forgotten-password path. The
 * views are wired in onCreateView, but the presenter is fetched only in onActivityCreated. This
 * works because the click listeners and the text watcher read the presenter only when they fire.
 */
package com.dalsavo.yhh.ui.user.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseFragment
import com.dalsavo.yhh.ui.user.account.PayPasswordPresenter
import com.dalsavo.yhh.ui.user.activity.UserPayPassActivity
import com.dalsavo.yhh.widget.bunny.BunnyPassInputView

class PassModifyFragment : BaseFragment() {
    private lateinit var finishButton: TextView
    private lateinit var forgetButton: TextView
    private lateinit var passInputView: BunnyPassInputView
    private lateinit var presenter: PayPasswordPresenter

    private fun initViews() {
        passInputView = rootView.findViewById(R.id.bunnyPassView) as BunnyPassInputView
        finishButton = rootView.findViewById(R.id.text_modify_finish) as TextView
        // Passes null when the input has no text.
        finishButton.setOnClickListener { presenter.validatePayPassword(passInputView.text?.toString()) }
        forgetButton = rootView.findViewById(R.id.text_modify_forget) as TextView
        forgetButton.setOnClickListener { presenter.forgetPassword() }
        passInputView.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Fires each time the length becomes exactly 6, for example on typing the sixth
                // digit or on deleting from 7 back to 6. It only shows loading and does not submit
                // anything.
                if (s?.length == 6) {
                    presenter.showLoading()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.view_pass_modify, null)
        initViews()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if the host is not UserPayPassActivity.
        presenter = (activity as UserPayPassActivity).presenter as PayPasswordPresenter
    }
}
