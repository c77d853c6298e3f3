/*
 * Shows the user center: account amounts, nickname and verification badges sit in a ListView
 * header, and list taps go to other screens. User data comes from the "userBean" intent extra or
 * from presenter.loadBaseInfo, whose result arrives in showBaseInfo. showBaseInfo caches that
 * result in userBean, and refreshUserData redraws from the cache. onCreate's order matters: header
 * views must exist before refreshUserData writes into them. Screens opened from the list report
 * back through onActivityResult, which triggers a refresh.
 */
package com.dalsavo.yhh.ui.user.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.UserBean
import com.dalsavo.yhh.bunny.AppPrefs
import com.dalsavo.yhh.component.dialog.ConfirmDialog
import com.dalsavo.yhh.ui.main.MainActivity
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyIDActivity
import com.dalsavo.yhh.ui.user.account.UserCenterPresenter2
import com.dalsavo.yhh.ui.user.account.UserCenterView2
import com.dalsavo.yhh.ui.user.adapter.UserCenterAdapter
import com.dalsavo.yhh.utils.ScreenUtils
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.utils.TextStyleUtils
import com.dalsavo.yhh.utils.ToastUtils
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class UserCenterActivity : BaseActivity(), UserCenterView2 {

    /**
     * Replaced by a new instance in initPresenterAndAdapter during onCreate, and that instance
     * serves all later calls.
     */
    private var presenter = UserCenterPresenter2(this)
    private var adapter: UserCenterAdapter? = null
    private var totalAmountView: TextView? = null
    private var remainAmountView: TextView? = null
    private var settingsView: TextView? = null
    private var nicknameView: TextView? = null
    private var faceStatusView: TextView? = null
    private var realNameView: TextView? = null
    /**
     * Cached profile. It is set from the intent extra or the last showBaseInfo result, and when it
     * is non-null refreshUserData redraws from it instead of fetching.
     */
    private var userBean: UserBean? = null
    private var confirmDialog: ConfirmDialog? = null

    override fun showError(code: Int, message: String?) {

    }


    override fun getPresenter(): BasePresenter<*> = presenter

    /**
     * The stored login flag and token are cleared before MainActivity opens and this screen
     * finishes.
     */
    override fun onLogoutSuccess() {
        ToastUtils.show(context, "退出登录")
            AppPrefs.instance.setLoggedIn(false)
            AppPrefs.instance.saveToken("")

        openActivity(MainActivity::class.java, null)
        finish()
    }

    override fun showLogoutError(code: Int, message: String?) {
        ToastUtils.show(context, "退出失败：${message!!}")
    }

    override fun showBaseInfo(result: UserBean) {

        // Caching the result here lets later refreshes skip the network call.
        userBean = result

        val textStyleUtils: TextStyleUtils = TextStyleUtils()
        // Each amount falls back to "0元" when empty, so an applyAmount of "" shows "0元". Otherwise
        // removeDecimalPart's output gets the 元 suffix.
        totalAmountView!!.text = if (TextUtils.isEmpty(result.applyAmount)) "0元" else textStyleUtils.removeDecimalPart(result.applyAmount)+"元"
        remainAmountView!!.text = if (TextUtils.isEmpty(result.applyBalance)) "0元" else textStyleUtils.removeDecimalPart(result.applyBalance)+"元"
        settingsView!!.text = if (TextUtils.isEmpty(result.packageAmount)) "0元" else textStyleUtils.removeDecimalPart(result.packageAmount)+"元"
        nicknameView!!.text = if (TextUtils.isEmpty(result.nickname)) "" else result.nickname

        // Only status 1 changes the style, with no else branch to reset it. The face view's text
        // is never set here, unlike the real-name view.
        if(result.isFace==1){
            faceStatusView!!.setBackgroundResource(R.drawable.bg_btn_gold)
            faceStatusView!!.setTextColor(0xFF006994.toInt())
        }

        if(result.isReal==1){
            realNameView!!.setBackgroundResource(R.drawable.bg_btn_gold)
            realNameView!!.setTextColor(0xFF006994.toInt())
            realNameView!!.text = "已实名"
        }else{
            realNameView!!.text = "未实名"
        }

    }

    /**
     * With a cached userBean this redraws without fetching; otherwise loadBaseInfo fetches and
     * showBaseInfo fills the cache.
     */
    private fun refreshUserData(){
        if(userBean==null){
            presenter.loadBaseInfo()
        }else{
            showBaseInfo(userBean!!)
        }

        // Bind cards are reloaded on every refresh, cached profile or not.
        presenter.loadBindCards()
    }

    private fun loadUserFromIntent(){

        if(intent.extras!=null && intent.extras!!.getSerializable("userBean")!=null){
            userBean = intent.extras!!.getSerializable("userBean") as UserBean?
        }
    }

    /**
     * requestCode is not checked, so any result is handled. With a cache, RESULT_OK alone only
     * redraws from it; the updateUserData extra always forces a fresh fetch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            refreshUserData()
        }

        if (data != null && data.getBooleanExtra("updateUserData", false)) {
            presenter.loadBaseInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.color.transparent)
        setContentView(R.layout.activity_user_center)
        // The adapter must exist before initHeaderAndFooter sets it on the list. The intent extra
        // must be read before refreshUserData decides whether to fetch.
        initPresenterAndAdapter()
        loadUserFromIntent()
        initHeaderAndFooter()
        bindListeners()
        refreshUserData()

    }

    private fun bindListeners() {

        // The header added in initHeaderAndFooter counts in position, so the first adapter row is
        // position 1.
        findViewById<ListView>(R.id.list_user_center).onItemClickListener = object: AdapterView.OnItemClickListener{
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Positions 3 and 12 are handled here. Position 6 is handled here only for an
                    // unverified user. Every other position goes through
                    // presenter.getActivityClass, and a null class means the tap does nothing.
                    if (position == 3){
                        this@UserCenterActivity.toast("敬请期待")
                        return
                    }
                    // When userBean is still null this check is skipped, so position 6 falls
                    // through to getActivityClass.
                    if(userBean!=null && userBean!!.isReal!=1 && position==6){
                        confirmDialog?.show()
                        return
                    }
                if(position==12){
                    presenter.logout()
                    return
                }
                val activityClazz = presenter.getActivityClass(position)
                // Inside apply, `this` is the Class, so context and startActivityForResult resolve
                // to the activity.
                activityClazz?.apply {
                    var bundle = Bundle()
                    var intent = Intent(context, activityClazz)
                    // Only position 10 passes packageAmount, and only when a profile is cached.
                    if(position==10 && userBean!=null){
                        bundle.putString("packageAmount",userBean!!.packageAmount)
                        intent.putExtras(bundle)
                    }
                    intent.putExtra("fromUserCenter", true)
                    // Started for result so that returning to this screen can refresh data in
                    // onActivityResult.
                    startActivityForResult(intent,101)
                }
            }
        }
        findViewById<View>(R.id.image_user_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    private fun initHeaderAndFooter() {

        var headView = layoutInflater.inflate(R.layout.view_user_center_head, null)
        var footView = layoutInflater.inflate(R.layout.view_user_center_foot, null)
        findViewById<ListView>(R.id.list_user_center).addHeaderView(headView)
        findViewById<ListView>(R.id.list_user_center).addFooterView(footView)
        findViewById<ListView>(R.id.list_user_center).adapter = adapter
        // These header views are held in fields that showBaseInfo dereferences with !!, so it must
        // not run before this method.
        totalAmountView =  headView.findViewById<TextView>(R.id.text_usercenter_total)
        remainAmountView =  headView.findViewById<TextView>(R.id.text_usercenter_remain)
        settingsView =  headView.findViewById<TextView>(R.id.text_usercenter_set)
        nicknameView =  headView.findViewById<TextView>(R.id.image_user_nickname)
        faceStatusView =  headView.findViewById<TextView>(R.id.image_user_face)
        realNameView =  headView.findViewById<TextView>(R.id.image_user_real)

        initRealNameDialog()
        adjustCompatLayout()
    }

    private fun adjustCompatLayout() {
        // With a navigation bar height above 0, text_user_compat is sized to that height and
        // pinned to the bottom. A height of 0 leaves the layout unchanged.
        var adjustHeight = ScreenUtils.getNavigationBarHeight(this)

        if (adjustHeight>0) {
            var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adjustHeight)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            findViewById<TextView>(R.id.text_user_compat).setLayoutParams(params)
        }
    }

    /**
     * Built once and reused by the position 6 tap.
     */
    private fun initRealNameDialog() {
        confirmDialog = ConfirmDialog(this, "需要实名认证后才可以绑定银行卡")
        confirmDialog?.setPositiveButton("去认证", object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmDialog?.dismiss()
                // Opened without a result request, so returning from it does not pass through
                // onActivityResult.
                startActivity<OilApplyIDActivity>(
                        "isModifyMode" to true
                )
            }
        })

        confirmDialog?.setNegativeButton("取消", object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmDialog?.dismiss()
            }

        })
    }

    private fun initPresenterAndAdapter() {
        presenter = UserCenterPresenter2(this)
        adapter = UserCenterAdapter(this)
    }


}
