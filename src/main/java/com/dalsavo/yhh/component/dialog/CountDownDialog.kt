/*
 * Wraps a framework Dialog that shows a countdown loading view, plus a retry area made of a partly
 * colored tappable text and a button. The constructor builds and binds every view at once, so
 * every other method expects the dialog to exist. Click handlers are read when the tap happens, so
 * callers may set them before or after showing. show starts the loading animation, and dismiss
 * stops it before closing.
 */
package com.dalsavo.yhh.component.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.utils.TextStyleUtils
import com.dalsavo.yhh.widget.loading.CountDownLoadingView

class CountDownDialog(context: Context,title: String) {
    private  var dialog: Dialog? = null
    private  var titleView: TextView? = null
    private  var continueLayout: RelativeLayout? = null
    private  var loadingView: CountDownLoadingView? = null
    /**
     * Set only by the first show call. Later shows leave the recorded value unchanged.
     */
    private var startTime: Long? = null

    /**
     * Looked up when the tap happens, so a listener set after construction still takes effect.
     * Null makes the tap do nothing.
     */
    private var textClickListener : (()->Unit)? = null

    private var buttonClickListener : (()->Unit)? = null

    init {
        initView(context,title)
    }

    private fun initView(context: Context,title: String){
        dialog = Dialog(context,R.style.new_custom_dialog)
        dialog!!.setContentView(R.layout.dialog_countdown)
        // A ColorDrawable with no color replaces the window background, so only the layout's own
        // drawing shows.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable())
        val decorView = dialog?.window!!.decorView
        continueLayout = decorView.findViewById<RelativeLayout>(R.id.layout_loading_continue)
        titleView = decorView.findViewById<TextView>(R.id.text_dialog_title);
        if (!TextUtils.isEmpty(title))
            titleView!!.text = title
        loadingView = decorView.findViewById<CountDownLoadingView>(R.id.loadingview)
        // The countdown starts from 180. setOnCountFinishListener hooks into the moment it ends.
        loadingView?.setStartCount(180)
        loadingView?.isNeedCountDown(true)
        val continueText = decorView.findViewById<TextView>(R.id.text_loading_continue)!!
        val str = "信息获取失败，点击继续获取"
        val textStyleUtils = TextStyleUtils()
        // Colors only the last four characters, the tappable part, in the primary color. The
        // string has 13 characters, so the span runs from index 9 to 13.
        continueText.text = textStyleUtils.applyColorSpan(str,str.length - 4,str.length,ContextCompat.getColor(context,R.color.colorPrimary))
        continueText.setOnClickListener {
            textClickListener?.invoke()
        }
        decorView.findViewById<TextView>(R.id.btn_loading_continue)!!.setOnClickListener {
            buttonClickListener?.invoke()
        }
        //点击其它地方不会消失
        dialog!!.setCanceledOnTouchOutside(false)
    }

    fun show(){
        showWithStartTime(0)
    }

    fun showWithStartTime(time: Long){
        if(startTime == null){
            startTime = time
        }
        dialog!!.show()
        loadingView?.startAnim()
    }

    fun setOnCountFinishListener(listener: (() -> Unit)?){
        loadingView?.setOnCountFinishListener {
            listener?.invoke()
        }
    }

    fun setContinueVisible(show: Boolean){
        // Passing true shows the countdown and hides the retry area, and false swaps them. The two
        // are never visible together.
        continueLayout?.visibility = if(show) View.GONE else View.VISIBLE
        loadingView?.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun setTextClickListener(listener: (()->Unit)?){
        this.textClickListener = listener
    }

    fun setButtonClickListener(listener: (()->Unit)?){
        this.buttonClickListener = listener
    }

    fun dismiss(){
        // The animation is stopped before the dialog closes.
        loadingView?.stopAnim()
        dialog!!.dismiss()
    }

    fun isShowing(): Boolean{
        return dialog?.isShowing!!
    }
}
