/*
 * Shows four verification items and lets the user open the screen for any item that is not yet
 * verified. Item states come from a UserAuthCenterBean, either passed in the intent or loaded
 * through the presenter when none was passed; showAuthCenter stores the result and applies it. The
 * shared authItems list is the single state: status 1 means verified, and item 0 must be verified
 * before items 1 to 3 can be opened. Each child screen reports back through onActivityResult with
 * request codes 201 to 204, which mark the matching item verified and redraw the list.
 */
package com.dalsavo.yhh.ui.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserACenterBean
import com.dalsavo.yhh.bean.user.UserAuthCenterBean
import com.dalsavo.yhh.ui.car.activity.CarAddActivity
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyIDActivity
import com.dalsavo.yhh.ui.user.account.AuthCenterPresenter
import com.dalsavo.yhh.ui.user.account.AuthCenterView
import com.dalsavo.yhh.ui.user.adapter.UserAuthAdapter
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_user_authentication_center.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class UserAuthenticationActivity : BaseActivity(), AuthCenterView {

    /**
     * Null means no state is known yet; requestAuthCenter checks this, so a bean passed by the
     * caller avoids the network load.
     */
    private var authCenterBean: UserAuthCenterBean? = null
    /**
     * The order is fixed: positions 0 to 3 are used as hard-coded indexes in refreshAuthState, the
     * click listener and onActivityResult. Code here only ever sets status to 1, and the click
     * handler treats 0 as not yet verified.
     */
    private val authItems = listOf(
        UserACenterBean("实名认证", pendingStatus),
        UserACenterBean("人脸认证", pendingStatus),
        UserACenterBean("银行卡认证", pendingStatus),
        UserACenterBean("行驶证认证", pendingStatus)
    )

    private var authAdapter: UserAuthAdapter? = null

    private val presenter = AuthCenterPresenter(this)

    /**
     * Runs only when readIntentData found no bean, so the loading dialog is shown only for a real
     * request.
     */
    private fun requestAuthCenter() {
        if (authCenterBean == null) {
            loadingDialog.onStart()
            presenter.loadAuthCenter()
        }
    }

    private fun readIntentData() {
        if (intent.getSerializableExtra("data") != null) {
            // The cast assumes the caller put a UserAuthCenterBean under "data"; any other
            // serializable type would throw here.
            authCenterBean = intent.getSerializableExtra("data") as UserAuthCenterBean
        }
    }

    /**
     * With a null bean only the title is set and no adapter exists, so the list stays empty until
     * showAuthCenter calls this again with the loaded bean.
     */
    private fun refreshAuthState() {
        setToolbarTitle(getString(R.string.title_oil_authencenter))
        authCenterBean?.run {
            if (is_real == 1) {
                authItems[0].authenticationState = verifiedStatus
                authItems[0].status = 1
            }
            if (is_face == 1) {
                authItems[1].authenticationState = verifiedStatus
                authItems[1].status = 1
            }
            if (is_bank == 1) {
                authItems[2].authenticationState = verifiedStatus
                authItems[2].status = 1
            }
            // The driving flag counts as verified only at value 2, while the other three flags use
            // 1.
            if (is_driving == 2) {
                authItems[3].authenticationState = verifiedStatus
                authItems[3].status = 1
            }

            // A new adapter and click listener are created on every call, so a later
            // showAuthCenter replaces the earlier ones instead of stacking listeners.
            authAdapter = UserAuthAdapter(authItems, this@UserAuthenticationActivity)
            listview.adapter = authAdapter

            // Every verification except the real-name one requires the real-name verification first
            listview.setOnItemClickListener { _, _, position, _ ->

                when (position) {
                    0 -> {
                        // Tapping an item that is already verified does nothing.
                        if (authItems[position].status == 0) {
                            // Request code 201 is matched in onActivityResult, which marks item 0
                            // verified when the screen returns RESULT_OK.
                            startActivityForResult<OilApplyIDActivity>(
                                201,
                                "isModifyMode" to true)
                        }
                    }
                    1 -> {
                        if (authItems[position].status == 0) {
                            if (authItems[0].status == 1) {
                                startActivityForResult<UserMotionsActivity>(
                                    202,
                                    "isModifyMode" to true)
                            } else
                                toast("请先进行实名认证")
                        }
                    }
                    2 -> {
                        if (authItems[position].status == 0) {
                            if (authItems[0].status == 1) {
                                startActivityForResult<UserBankBindActivity>(
                                    203,
                                    "isModifyMode" to true)
                            } else
                                toast("请先进行实名认证")
                        }
                    }
                    3 -> {
                        if (authItems[position].status == 0) {
                            if (authItems[0].status == 1) {
                                startActivityForResult<CarAddActivity>(
                                    204,
                                    "isModifyMode" to true)
                            } else
                                toast("请先进行实名认证")
                        }
                    }
                }
            }
        }
    }

    /**
     * Presenter callback on success: stores the bean first, because refreshAuthState reads it,
     * then closes the dialog.
     */
    override fun showAuthCenter(result: UserAuthCenterBean) {
        authCenterBean = result
        refreshAuthState()
        loadingDialog.onFinish()
    }

    /**
     * Only closes the dialog; the list keeps whatever state it already showed.
     */
    override fun showError(errorCode: Int, errorMsg: String?) {
        loadingDialog.onFinish()
    }

    override fun getPresenter(): BasePresenter<*>? = presenter

    /**
     * Ignored unless the result is RESULT_OK. Code 202 also needs the boolean "result" extra set
     * to true, and a null Intent counts as false. The other codes are accepted without any extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                201 -> {
                    authItems[0].authenticationState = verifiedStatus
                    authItems[0].status = 1
                }
                202 -> {
                    if (data?.getBooleanExtra("result", false) ?: false) {
                        authItems[1].authenticationState = verifiedStatus
                        authItems[1].status = 1
                    }
                }
                203 -> {
                    authItems[2].authenticationState = verifiedStatus
                    authItems[2].status = 1
                }
                204 -> {
                    authItems[3].authenticationState = verifiedStatus
                    authItems[3].status = 1
                }
            }
            // Does nothing when no adapter has been created yet, that is, when no bean was ever
            // applied.
            authAdapter?.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        // Tell the caller to reload the user data
        val intent = Intent()
        intent.putExtra("updateUserData", true)
        // The result code is RESULT_CANCELED, so the caller has to check the "updateUserData"
        // extra rather than test for RESULT_OK.
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_authentication_center)
        // Order matters: the intent bean is read first so refreshAuthState can draw it at once,
        // and requestAuthCenter runs last because it skips the load when a bean is present.
        readIntentData()
        refreshAuthState()
        requestAuthCenter()
    }

    /**
     * Labels written into authenticationState: every item starts as pendingStatus and changes to
     * verifiedStatus once it is confirmed.
     */
    companion object {
        private const val pendingStatus = "待认证"
        private const val verifiedStatus = "已认证"
    }
}
