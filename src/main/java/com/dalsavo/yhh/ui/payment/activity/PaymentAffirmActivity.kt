/*
 * Shows a payment confirmation screen and runs an Alipay WAP payment inside a WebView. onCreate
 * reads the order extras, builds the dialogs and views, then loads a generated page whose button
 * calls the bundled alipay_wap script with the prepay id. If an app handles the alipays scheme,
 * the presenter polls by order number and reports back through onPayResult, onPayError or
 * onPayTimeout. Otherwise a dialog that cannot be dismissed offers only a way back. Polling is
 * stopped in onDestroy.
 */
package com.dalsavo.yhh.ui.payment.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.payment.PaymentPayResultBean
import com.dalsavo.yhh.bean.payment.YhhSet
import com.dalsavo.yhh.component.dialog.ConfirmDialog
import com.dalsavo.yhh.ui.main.MainActivity
import com.dalsavo.yhh.ui.payment.presenter.PaymentPayPresenter
import com.dalsavo.yhh.ui.payment.presenter.PaymentPayView
import com.dalsavo.yhh.utils.Logger
import com.dalsavo.yhh.utils.StatusBarUtils
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * desc   :充值确认界面
 */


class PaymentAffirmActivity : BaseActivity(), PaymentPayView {

    /**
     * Selection indicators of the WeChat, Alipay and bank rows, in that order, so index 1 is
     * Alipay.
     */
    private var payTypeViews: List<ImageView>? = null
    private var orderSet: YhhSet? = null

    private var amount: String? = null
    private var hint: String? = null

    /**
     * Filled in readIntentData. prepayId goes into the page script and orderNo into the polling.
     */
    private var prepayId: String = ""
    private var orderNo: String = ""

    private var failDialog: ConfirmDialog? = null

    private val presenter = PaymentPayPresenter(this)
    /**
     * Created inside initViews, so it stays null until initViews has run.
     */
    private var noClientDialog: ConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_paymant_affirm)
        // Must run before loadPayHtml and the polling call, which read prepayId and orderNo.
        readIntentData()
        createFailDialog()
        // Also builds noClientDialog. This call must come before the install check below, or its
        // else branch would call show on null through ?. and nothing would appear.
        initViews()
        // The return URL is passed empty, so the script receives '' as its second argument.
        loadPayHtml(prepayId, "")

        if (isAlipayInstalled(this)) {
            presenter.startPolling(orderNo)
        } else {
            noClientDialog?.show()
        }

    }

    override fun getPresenter(): BasePresenter<*> =
            presenter

    fun isAlipayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity returns null when no installed activity accepts a VIEW intent for the
        // alipays URI, so a non-null result is taken to mean the client is present.
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    private fun loadPayHtml(prepayId: String, returnUrl: String) {
        val webView = findViewById<WebView>(R.id.pay_webView)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val strJs = readAssetText("alipaywap.js")
        // Example: with prepayId p1, this defines doApi() as alipay_wap('p1','').
        val strApi = " function doApi(){alipay_wap('$prepayId','$returnUrl');}; "
        // The page holds one full-size button whose click runs onBtnClick and then doApi.
        // doClickBtn clicks that button by id, and the onload handler is empty.
        val htmlStr = "<html><head>" +
                "<script type=\"text/javascript\">" +
                strJs +
                " window.onload = function () { " + " }; " + strApi + " function onBtnClick(){doApi()};" +
                " function doClickBtn(){var vBtn = document.getElementById('btn'); vBtn.click();}; </script></head>" +
                "<body><button id='btn' onclick='onBtnClick()' style='width:100%;" +
                "height:100%;background:#454545;color:#ffffff'>支付</button></body></html>"
        Logger.log("===pay===", "htmlStr:" + htmlStr)

        webView.loadDataWithBaseURL("http://localhost/", htmlStr, "text/html", "utf-8", null)
    }

    private fun createFailDialog() {
        failDialog = ConfirmDialog(this, "支付失败", "支付遇到问题，请尝试重新支付")
        failDialog?.run {
            setPositiveButton("重新支付", View.OnClickListener {
                this@PaymentAffirmActivity.toast("重新支付")
                failDialog?.dismiss()
            })

            setNegativeButton("取消", View.OnClickListener {
                this@PaymentAffirmActivity.toast("取消")
                failDialog?.dismiss()
            })
        }
    }

    private fun initViews() {
        setToolbarTitle(getString(R.string.title_payment))
        (findViewById<TextView>(R.id.text_pay_hint)).run {
            text = this@PaymentAffirmActivity.hint ?: ""
        }
        (findViewById<TextView>(R.id.text_pay_amount)).run {
            text = "￥${amount ?: ""}"
        }

        findViewById<View>(R.id.layout_alipay).apply {
            findViewById<ImageView>(R.id.image_pay_ico).imageResource = R.mipmap.ico_recharge_alipay
            findViewById<TextView>(R.id.text_pay_style_name).run {
                text = this@PaymentAffirmActivity.getText(R.string.str_alipay)
            }
        }

        findViewById<View>(R.id.layout_bank).apply {
            findViewById<ImageView>(R.id.image_pay_ico).imageResource = R.mipmap.ico_recharge_bank
            findViewById<TextView>(R.id.text_pay_style_name).run {
                text = this@PaymentAffirmActivity.getText(R.string.str_bank)
            }
        }

        // Every row layout reuses the same child ids, so each lookup is scoped to its row view to
        // reach that row's image_pay_select.
        payTypeViews = listOf(
                findViewById<View>(R.id.layout_wechat).findViewById<ImageView>(R.id.image_pay_select),
                findViewById<View>(R.id.layout_alipay).findViewById<ImageView>(R.id.image_pay_select),
                findViewById<View>(R.id.layout_bank).findViewById<ImageView>(R.id.image_pay_select))

        // Marks Alipay as the chosen method, while the other two indicators keep their layout
        // images.
        payTypeViews!![1].imageResource = R.mipmap.icon_radio_selet

        createNoClientDialog()
    }

    private fun createNoClientDialog() {
        noClientDialog=ConfirmDialog(this,"提示","未检测到支付宝客户端，无法完成支付。请安装支付宝客户端",true)
        noClientDialog?.run {
            setSingleButton("返回", View.OnClickListener {
                finish()
            })
            // Back presses and outside taps cannot close it, so the only exit is the button, which
            // finishes the activity.
            setCancelable(false)
        }
    }


    private fun readIntentData() {
        orderSet = intent.getSerializableExtra("setData") as YhhSet?
        hint = intent.getStringExtra("hint")
        prepayId = intent.getStringExtra("prepayId")
        orderNo = intent.getStringExtra("orderNo")
        // amount is null when no setData extra was sent, and initViews then shows only the
        // currency sign.
        amount = orderSet?.run { sellingPrice }
    }

    override fun onPayResult(bean: PaymentPayResultBean) {
        // Status 1 shows a success toast and opens MainActivity. Statuses 2 and 3 only show a
        // toast, and any other status is ignored.
        when (bean.status) {
            1 -> {//成功
                toast("支付成功")
                startActivity<MainActivity>()
            }
            2 -> {
                toast("支付失败")
            }
            3 -> {
                toast("交易关闭")
            }
        }
    }

    override fun onPayError() {
        toast("支付出错")
    }

    override fun onPayTimeout() {
        toast("获取支付结果失败")
    }

    /**
     * Joins the asset's lines with no separator, so line breaks are dropped. A read error is
     * printed and the text read so far is returned, which is empty if opening fails.
     */
    fun readAssetText(fileName: String): String {
        var strRet = ""
        var str: String?
        try {
            BufferedReader(InputStreamReader(resources.assets.open(fileName))).use { bufReader ->
                do {
                    str = bufReader.readLine()
                    if (str != null) strRet += str
                } while (str != null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return strRet
    }

    /**
     * Ends the polling started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.stopPolling()
    }

}
