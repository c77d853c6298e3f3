/*
 * Runs the motion liveness check. It shows an animated guide and starts the capture through
 * FaceAuthPresenter when the submit text is tapped. On return it collects the captured frames from
 * FrameCache and uploads them with the application id. The presenter reports back through
 * showSuccess or showError. After a successful upload, the next page depends on whether the user
 * came from the oil application flow.
 */
package com.dalsavo.yhh.ui.user.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dalsavo.motionslibrary.FrameCache
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.MotionsSuccessBean
import com.dalsavo.yhh.ui.user.account.FaceAuthPresenter
import com.dalsavo.yhh.ui.user.account.MotionsView
import com.dalsavo.yhh.utils.StatusBarUtils
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

/**
 * 描述：开始动作认证页面
 */
class UserStartMotionsActivity : BaseActivity(), MotionsView {

    /**
     * Read from the launch intent; it sets the toolbar title and decides which page follows a
     * successful upload.
     */
    private var fromOilApply: Boolean = false
    private var applyId: String? = null
    private val presenter = FaceAuthPresenter(this)

    /**
     * 获取 Presenter
     */
    override fun getPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)

        // The layout must be set before any view lookup, and the extras must be read before
        // setupViews, which checks fromOilApply for the title.
        setContentView(R.layout.activity_user_motions)
        //读取启动的 intent 携带的数据
        readIntentExtras()
        //设置页面基础内容
        setupViews()
        //设置点击开始认证
        setupSubmit()
    }

    private fun setupSubmit() {
        findViewById<TextView>(R.id.text_motions_submit)!!.setOnClickListener { presenter.startMotionLiveness() }
    }

    private fun readIntentExtras() {
        //读取是否从加油申请进入及申请编号
        fromOilApply = intent.getBooleanExtra("fromOilApply", false)
        applyId = intent.getStringExtra("applyId")
    }

    private fun setupViews() {
        //显示载入用户动作指南的 gif
        Glide.with(this)
                .load(R.mipmap.git_user_motions)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(findViewById<ImageView>(R.id.image_motions_gif))
        //显示开始认证
        findViewById<TextView>(R.id.text_motions_submit)!!.text = "开始认证"

        //判断是否来自加油申请
        if (fromOilApply)
            setToolbarTitle(getString(R.string.title_oil_apply))
    }

    override fun showError(code: Int, message: String?) {
        // A null message gives no feedback at all.
        if (message != null) {
            //展示错误信息
            toast(message)
        }
    }

    override fun showSuccess(response: MotionsSuccessBean) {
        //上传动作成功

        if (fromOilApply) {
            // Opens the bank-binding page with fromOilApply as an extra, which is always true on
            // this branch.
            AnkoInternals.internalStartActivity(this, UserBankBindActivity::class.java, arrayOf<Pair<String, Any?>>("fromOilApply" to fromOilApply))
        } else
            openActivity(UserMotionsResultActivity::class.java, null)
    }

    /**
     * Runs for any request and result code. Frames found in FrameCache are uploaded, with an empty
     * id when the intent carried no applyId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val files = FrameCache.getFrames()
        if (files?.isNotEmpty() == true) {
            presenter.saveMotionPics(applyId ?: "", files)
        }
    }

}
