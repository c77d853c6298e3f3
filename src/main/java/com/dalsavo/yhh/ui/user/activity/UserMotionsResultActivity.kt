/*
 * Result screen shown after liveness detection. Its state comes from the shared FrameCache. When
 * frames are cached, it shows the passed icon and hides the button. With no frames, it shows the
 * empty icon and a visible button that restarts liveness through the presenter and then closes. The
 * MotionsView callbacks do nothing here.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.view.View
import com.dalsavo.motionslibrary.FrameCache
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.MotionsSuccessBean
import com.dalsavo.yhh.ui.user.account.FaceAuthPresenter
import com.dalsavo.yhh.ui.user.account.MotionsView
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_user_motionresult.*

class UserMotionsResultActivity : BaseActivity(),MotionsView {

    val presenter = FaceAuthPresenter(this)

    private fun initResultView(){
        val frames = FrameCache.getFrames()
        // A null list and an empty list both count as having no frames.
        if (frames != null && frames.size > 0) {
            text_submit.visibility = View.GONE
            image_motions_result.setImageResource(R.mipmap.ico_apply_result_passed)
        } else {
            text_submit.visibility = View.VISIBLE
            image_motions_result.setImageResource(R.mipmap.ico_apply_result_none)
            text_submit.text = resources.getString(R.string.str_user_motions_re)
            text_submit.setOnClickListener {
                presenter.startMotionLiveness()
                // Finishes after starting a new detection, so this screen does not stay under it.
                finish()
            }
        }
    }

    override fun showError(errorCode: Int, errorMessage: String?) { }

    override fun getPresenter(): BasePresenter<*>? = presenter

    override fun showSuccess(result: MotionsSuccessBean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this,R.drawable.bg_toolbar)
        setContentView(R.layout.activity_user_motionresult)
        initResultView()
    }

}
