/*
 * Shows the content text of a PollingBean passed under "data", with a single button that leads
 * back to MainActivity. If the bean or its content is missing, the text is left empty. The screen
 * has no presenter.
 */
package com.dalsavo.yhh.ui.oilcard.activity

import android.os.Bundle
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.PollingBean
import com.dalsavo.yhh.ui.main.MainActivity
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_oil_apply_normal_result.*
import org.jetbrains.anko.startActivity

/**
 * 运营商授权结果
 */
class OilApplyNormalResultActivity : BaseActivity() {

    override fun getPresenter(): BasePresenter<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_oil_apply_normal_result)
        setToolbarTitle(getString(R.string.title_oil_apply))
        val result = intent.getSerializableExtra("data") as PollingBean?
        text_normal_result_content.text = result?.content ?: ""
        text_submit.text = "返回首页"
        text_submit.setOnClickListener {
            // MainActivity is started and then this screen is finished, so pressing back from the
            // main screen does not return here.
            startActivity<MainActivity>()
            finish()
        }
    }
}
