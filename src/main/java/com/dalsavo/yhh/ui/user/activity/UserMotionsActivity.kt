/*
 * Runs the library's liveness detection and sends the captured frames to the presenter along with
 * the applyId from the intent's novice bean. When the presenter reports success, one of three
 * routes is taken. In modify mode the result goes back to the caller. When opened from the
 * oil-card flow, the face step is marked done and navigation follows the novice status. Otherwise
 * the result screen opens. A failed detection, a false status or an error toasts and closes the
 * screen.
 */
package com.dalsavo.yhh.ui.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dalsavo.motionslibrary.MotionLivenessActivity
import com.dalsavo.yhh.bean.oilapply.MotionsSuccessBean
import com.dalsavo.yhh.bean.user.UserNoviceBean
import com.dalsavo.yhh.bunny.http.custom.LoadingDialog as CustomLoadingDialog
import com.dalsavo.yhh.bunny.http.listener.LoadingDialog
import com.dalsavo.yhh.ui.user.account.MotionsPresenter
import com.dalsavo.yhh.ui.user.account.MotionsView
import com.dalsavo.yhh.utils.TextStyleUtils
import com.dalsavo.yhh.utils.ToastUtils
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class UserMotionsActivity : MotionLivenessActivity(), MotionsView {

    private var noviceBean: UserNoviceBean? = null
    // 从办理加油卡界面跳转过来
    private var fromOilApply = false
    // 用于处理返回值的修改模式
    private var isModifyMode = false
    private var applyId: String? = null
    private val presenter = MotionsPresenter(this)

    private fun setupViews(){

        // If the "data" extra is absent, noviceBean and applyId stay null, and that null applyId
        // is passed to savePics.
        noviceBean = intent.getSerializableExtra("data") as UserNoviceBean?
        applyId = noviceBean?.applyId
        fromOilApply = intent.getBooleanExtra("fromOilApply", false)
        isModifyMode = intent.getBooleanExtra("isModifyMode", false)
    }

    override fun onDetectFail() {
        super.onDetectFail()
        toast("识别失败，请重试")
        finish()
    }

    override fun onNetError(errorCode: Int, errorMessage: String?) {
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
        errorMessage?.let {
            toast(errorMessage)
        }
        finish()
    }

    /**
     * isModifyMode is checked before fromOilApply, so when both flags are true the caller gets
     * RESULT_OK with "result" = true.
     */
    override fun showSuccess(result: MotionsSuccessBean) {
        if (result.nstatus){
            if (isModifyMode) {
                val intent = Intent()
                intent.putExtra("result", result.nstatus)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else if (fromOilApply) {
                ToastUtils.show(this, "识别成功")
                noviceBean?.apply {
                    // The bean is marked as face-verified before navigation, so
                    // navigateByNoviceStatus sees this step as complete.
                    this.is_face = 1
                }
                // This route requires the "data" extra to be present.
                TextStyleUtils().navigateByNoviceStatus(this, noviceBean!!)
            } else {
                // This route opens the result screen without finishing the current one.
                startActivity<UserMotionsResultActivity>()
            }
        }else{
            // Uses the server message when there is one, otherwise a default retry text.
            toast(result.message?:"识别错误，请重试")
            finish()
        }
    }

    override fun onDetectSuccess(imageResult: MutableList<ByteArray>) {
        super.onDetectSuccess(imageResult)
        // Every captured frame is uploaded in a single call, after the superclass has handled the
        // success.
        presenter.savePics(applyId, imageResult)
    }

    override fun getLoadingDialog(): LoadingDialog {
        return CustomLoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached from the presenter once the activity is destroyed.
        presenter.dispatchView()
    }
}
