/*
 * Runs mobile-operator authorization as steps that share state. submitOperatorAuth stores the
 * task_id the server returns. submitSmsCode sends the captcha for that task and, on success,
 * starts polling. queryPollingResult asks for that task's result every interval seconds until
 * status is 1. Polling is one Runnable posted on a main-looper Handler and guarded by the polling
 * flag, which is checked before each request is sent and again when its reply arrives. stopPolling
 * clears the flag and any pending post, so replies that arrive late are dropped. setApplyMainId
 * has to be called before submitOperatorAuth for an application id to be sent.
 */
package com.dalsavo.yhh.ui.oilcard.apply

import android.os.Handler
import android.os.Looper
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.datacube.DataCubeBean
import com.dalsavo.yhh.bean.oilapply.PollingBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

/**
 * 手机运营商授权：提交手机号与服务密码建立授权任务，提交验证码，然后轮询授权结果
 */
class OperatorAuthPresenter(view: OperatorAuthView) : BasePresenter<OperatorAuthView>(view) {

    /**
     * 每隔 interval 秒查询一次授权结果
     */
    private val interval = 3

    /**
     * Sent as applyId, or as an empty string while unset.
     */
    private var applyMainId: String? = null
    /**
     * Set from the server's task_id and reused by the captcha and polling requests. Until it is
     * set, those requests send an empty taskId.
     */
    private var taskId: String? = null
    /**
     * True only while a result is awaited. It is cleared by a finished result, by a failure or by
     * startPolling(false).
     */
    private var polling = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The same Runnable is posted each time, so a single removeCallbacks cancels whatever poll is
     * pending.
     */
    private val pollingTask = Runnable { queryPollingResult() }

    fun setApplyMainId(applyMainId: String?) {
        this.applyMainId = applyMainId
    }

    /**
     * 提交运营商授权 (operatorAuth)：是否同意授权协议、身份证姓名与号码、手机号、服务密码
     */
    fun submitOperatorAuth(isCheck: Boolean, name: String?, idNo: String?, telPhone: String?, servicePassword: String?) {
        // Agreement is sent as "1" or "0". The other values are passed as given and may be null.
        val dataMap = mapOf("applyId" to (applyMainId ?: ""), "agree" to (if (isCheck) "1" else "0"),
                "name" to name, "idNo" to idNo, "mobile" to telPhone, "password" to servicePassword)
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/operatorAuth", getRequestDTOHttpParams(dataMap),
                object : BeanResponseCallback<DataCubeBean>() {
                    override fun onSuccess(bean: DataCubeBean?) {
                        if (bean == null) {
                            mView?.showError(0, "获取数据失败")
                            return
                        }
                        // Stored before the code is checked, so the task is kept whichever branch
                        // the view is sent to.
                        taskId = bean.task_id
                        when (bean.code) {
                            // Any other code, including one not listed here, goes to
                            // showTaskCreated.
                            105, 101, 123 -> mView?.showSmsRequired(bean)
                            else -> mView?.showTaskCreated(bean)
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showError(errorNo, strMsg)
                    }
                })
    }

    /**
     * 提交短信验证码 / 图片验证码 (operatorCaptcha)，成功后开始轮询授权结果
     */
    fun submitSmsCode(smsAuth: String?, picAuth: String?) {
        val dataMap = mapOf("taskId" to (taskId ?: ""), "smsCode" to (smsAuth ?: ""), "picCode" to (picAuth ?: ""))
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/operatorCaptcha", getRequestDTOHttpParams(dataMap),
                object : BeanResponseCallback<DataCubeBean>() {
                    override fun onSuccess(bean: DataCubeBean?) {
                        // Any successful reply, even one with a null bean, moves straight to
                        // polling.
                        mView?.showAuthorizing()
                        startPolling(true)
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showError(errorNo, strMsg)
                    }
                })
    }

    /**
     * @param start true 开始轮询授权结果，false 停止轮询
     */
    fun startPolling(start: Boolean) {
        // Removing the pending post first means that repeated starts never queue two polls.
        handler.removeCallbacks(pollingTask)
        polling = start
        if (start) {
            // The first query runs at once rather than after one interval.
            handler.post(pollingTask)
        }
    }

    /**
     * 界面已离开：不再轮询，结果不再交给界面
     */
    fun stopPolling() {
        startPolling(false)
    }

    /**
     * 查询授权结果 (operatorPolling)：status 1 为授权完成，其他继续轮询
     */
    private fun queryPollingResult() {
        if (!polling) {
            return
        }
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/operatorPolling",
                getRequestDTOHttpParams(mapOf("taskId" to (taskId ?: ""))),
                object : BeanResponseCallback<PollingBean>() {
                    override fun onSuccess(bean: PollingBean?) {
                        // A reply to a request sent before polling was stopped is ignored.
                        if (!polling) {
                            return
                        }
                        if (bean != null && bean.status == 1) {
                            polling = false
                            mView?.showPollingResult(bean)
                        } else {
                            // For example, with interval 3 the next query is posted 3 * 1000 =
                            // 3000 ms later. A null bean or any status other than 1 keeps polling.
                            handler.postDelayed(pollingTask, (interval * 1000).toLong())
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        // A failure ends polling and is reported only if polling was still on, so
                        // a stopped poll reports nothing.
                        if (polling) {
                            polling = false
                            mView?.showError(errorNo, strMsg)
                        }
                    }
                })
    }
}
