/*
 * Turns a TextView into a resend-code control with a 60-second countdown driven by Handler
 * messages. startCountDown posts a tick. Each tick lowers _countDown, marks sending as not
 * allowed, shows the remaining seconds and posts the next tick one second later. At zero it posts
 * the reset message instead, which restores the counter, allows sending and sets the resend label.
 */
package com.dalsavo.yhh.widget.bunny

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.TextView
import com.dalsavo.yhh.utils.Logger

class BunnyVerifyView : TextView {
    private var countDown = 60
    /**
     * Working counter; countDown stays as the value it is reset to.
     */
    private var _countDown = countDown
    private var countDownHandler: Handler? = null
    private var couldSendSMS = true

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // message 0 resets the countdown, message 1 ticks it once per second
        countDownHandler = Handler {
            Logger.log("======", "countDownHandler:" + it.what)
            when (it.what) {
                0 -> {
                    _countDown = countDown
                    couldSendSMS = true
                    text = "重新发送验证码"
                }
                1 -> {
                    _countDown--
                    couldSendSMS = false
                    // Example: from 60 the first tick shows 59s, and 1s appears 58 seconds later.
                    // The next tick reaches 0 and resets instead of showing 0s.
                    if (_countDown == 0) {
                        countDownHandler?.run { sendEmptyMessage(0) }
                    } else {
                        text = "${_countDown}s"
                        countDownHandler?.run { sendEmptyMessageDelayed(1, 1000) }
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            false
        }
    }

    fun couldSendSMS() = couldSendSMS

    fun startCountDown() {
        Logger.log("======", "startCountDown:")
        // The first tick is sent with no delay, so the label changes at once.
        countDownHandler?.run { sendEmptyMessage(1) }
    }
}
