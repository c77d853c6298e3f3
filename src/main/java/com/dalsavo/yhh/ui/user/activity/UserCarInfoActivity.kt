/*
 * Shows a car information screen and asks CarInfoPresenter to load its data. onCreate first sets
 * the status bar and layout, then configures the base class. It then labels three included rows
 * and attaches a listener to the submit text. The presenter call comes last. The base class gets
 * the certificate view from this layout and no picture views.
 */
package com.dalsavo.yhh.ui.user.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity2
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.ui.user.account.CarInfoPresenter
import com.dalsavo.yhh.ui.user.account.CarInfoView
import com.dalsavo.yhh.utils.StatusBarUtils
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView

class UserCarInfoActivity : BaseActivity2(), CarInfoView {

    private val presenter: CarInfoPresenter = CarInfoPresenter(this)

    /**
     * Supplies no picture image views. The certificate view below is the only view handed to the
     * base class.
     */
    override fun createPicViews(): Array<ImageView>? {
        return null
    }

    override fun createCertificateView(): BunnyCertificateView? {
        return findViewById(R.id.view_certificate)
    }

    private fun loadData() {
        presenter.loadCarInfo()
    }

    private fun initExtras() {}

    private fun setListeners() {
        // The listener's onClick is empty, so tapping the submit text does nothing here.
        findViewById<TextView>(R.id.text_submit).setOnClickListener(NoOpClickListener)
    }

    private fun initViews() {
        setToolbarTitle("车辆信息")
        // Each row includes the same layout with its own text_carinfo_datename view, so the lookup
        // goes through the row container to reach that row's copy.
        findViewById<View>(R.id.layout_carinfo_date2).findViewById<TextView>(R.id.text_carinfo_datename).text = "购买时间："
        findViewById<View>(R.id.layout_car_style).findViewById<TextView>(R.id.text_carinfo_datename).text = "汽车车型："
        findViewById<View>(R.id.layout_car_license).findViewById<TextView>(R.id.text_carinfo_datename).text = "上牌时间："
    }

    override fun getPresenter(): BasePresenter<*>? {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        // initViews and setListeners call findViewById, so they must run after this layout is set.
        setContentView(R.layout.activity_user_carinfo)
        setSaveConfig(null, intArrayOf(3, 4))
        initExtras()
        initViews()
        setListeners()

        loadData()
    }

    /**
     * Shared stateless listener object whose onClick ignores the view.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}
    }

}
