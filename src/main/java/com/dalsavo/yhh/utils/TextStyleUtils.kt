/*
 * Holds helpers for building styled text with spans, formatting and masking display strings, and
 * routing a user through the oil card application steps. The class keeps no fields, so any
 * instance works and calls are independent. navigateByNoviceStatus is the only method that starts
 * activities; it picks the first unfinished step from the UserNoviceBean flags and may finish the
 * calling activity.
 */
package com.dalsavo.yhh.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.user.UserNoviceBean
import com.dalsavo.yhh.sensetime.motionliveness.util.Settings
import com.dalsavo.yhh.ui.car.activity.CarAddActivity
import com.dalsavo.yhh.ui.main.MainActivity
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyIDActivity
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyResultActivity
import com.dalsavo.yhh.ui.oilcard.activity.OilNoviceActivity
import com.dalsavo.yhh.ui.user.activity.UserBankBindActivity
import com.dalsavo.yhh.ui.user.activity.UserMotionsActivity
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TextStyleUtils {

    /**
     * Start is inclusive and end exclusive, both within the text length; exclusive-exclusive spans
     * do not grow when text is inserted at their edges.
     */
    fun applyColorSpan(text: String, start: Int, end: Int, color: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        builder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Span i uses start[i], end[i] and color[i]; end and color must be at least as long as start,
     * whose size sets the span count.
     */
    fun applyColorSpans(text: String, start: IntArray,end: IntArray, color: IntArray): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        for (i in 0..start.size-1) {
            builder.setSpan(ForegroundColorSpan(color[i]), start[i], end[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    fun buildAddBankCardText() : SpannableStringBuilder {
        val builder = SpannableStringBuilder("+ 新增银行卡")
        // Only the first character, the plus sign, is bolded.
        builder.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    fun buildBindBankHint(context: Context) : SpannableStringBuilder {
        val text = context.resources.getString(R.string.hint_deal_bind_bank)
        val orangeColor = ContextCompat.getColor(context, R.color.textcolor_main_orange_lite)
        val builder = SpannableStringBuilder(text)
        // Offsets are fixed against the hint_deal_bind_bank string, which must be at least 30
        // characters long; rewording that resource means updating both ranges.
        builder.setSpan(ForegroundColorSpan(orangeColor), 7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(orangeColor), 19, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    fun removeDecimalPart(price: String) : String {
        var temp = price
        // Everything from the first dot on is dropped without rounding, so "12.99" gives "12" and
        // "8" stays "8".
        if(temp.contains("."))
            temp = temp.substring(0, temp.indexOf("."))
        return temp
    }

    fun navigateByNoviceStatus(activity: Activity, result: UserNoviceBean) {
        // An empty applyId opens the novice screen without finishing the caller. Otherwise
        // is_real, is_bank, is_driving and is_face are checked in that order, the first one equal
        // to 0 picks the screen, and when none is 0 the result screen opens.
        if(android.text.TextUtils.isEmpty(result.applyId)) {
            val intent = Intent(activity, OilNoviceActivity::class.java)
            intent.putExtra("data", result)
            activity.startActivity(intent)
        } else {
            //已经提交过申请
            if(result.is_real == 0) {
                //未完成实名认证
                val intent = Intent(activity, OilApplyIDActivity::class.java)
                intent.putExtra("data",result as Serializable)
                intent.putExtra("fromOilApply", true)
                activity.startActivity(intent)
            }
            else if(result.is_bank == 0) {
                //未绑定银行卡
                val intent = Intent(activity, UserBankBindActivity::class.java)
                intent.putExtra("data", result)
                intent.putExtra("fromOilApply", true)
                activity.startActivity(intent)
            }
            else if(result.is_driving == 0) {
                //未添加车辆
                val intent = Intent(activity, CarAddActivity::class.java)
                intent.putExtra("data", result)
                intent.putExtra("fromOilApply", true)
                activity.startActivity(intent)
            } else if (result.is_face == 0) {
                val pres = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
                // The notice preference, true when unset, is passed on as the voice option for the
                // motion check.
                val enabled = pres.getBoolean("notice", true)

                val intent = Intent(activity, UserMotionsActivity::class.java)
                intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(activity.applicationContext))
                intent.putExtra("extra_voice", enabled)
                intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(
activity.applicationContext))
                intent.putExtra("data", result)
                intent.putExtra("fromOilApply", true)
                activity.startActivity(intent)
            }
            else {
                val intent = Intent(activity, OilApplyResultActivity::class.java)
                intent.putExtra("data", result)
                intent.putExtra("fromOilApply", true)
                activity.startActivity(intent)
            }
            //首页不关闭
            if (activity !is MainActivity)
                // Every caller except MainActivity is finished here, and only after a screen was
                // chosen on the applyId branch.
                activity.finish()
        }
    }

    fun formatTimestamp(timestamp: String?, format: String?) : String? {
        // A null or empty timestamp is returned unchanged; otherwise it is parsed as epoch
        // milliseconds, and non-numeric text makes toLong throw.
        return if(android.text.TextUtils.isEmpty(timestamp)) timestamp else formatDate(timestamp?.toLong(), format)
    }

    fun formatDate(date: Long?, format: String?) : String? {
        if(date!=null) {
            val wrappedDate = Date(date)
            val sdf = SimpleDateFormat(format, Locale.getDefault())
            return sdf.format(wrappedDate)
        } else
            return null
    }

    fun maskPhone(phone: String?) : String {
        // Only 11-character input is masked: characters 0 to 2 and 7 to 10 are kept around four
        // asterisks, for 3 + 4 + 4 = 11 characters. Any other length returns an empty string.
        return if(phone==null || phone.length != 11) "" else "${phone.slice(0..2)}****${phone.slice(7..phone.length-1)}"
    }

    fun maskBankCardNo(bankCardNo: String?) : String {
        // Keeps the first four and last four characters with three asterisk groups between them;
        // no space separates the last group from the final four.
        return if(bankCardNo==null) "" else "${bankCardNo.slice(0..3)} **** **** ****${bankCardNo.slice(bankCardNo.length-4..bankCardNo.length-1)}"
    }

}
