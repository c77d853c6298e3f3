/*
 * Collects an SMS code, a picture code, or both for an instalment application, depending on the
 * "type" extra, and returns them to the caller. readType stores the type, setupViews sets the
 * label and hides the unused input section, and bindSubmit puts the matching inputs plus the type
 * into a result intent, sets RESULT_OK and finishes. For type 0, the default, or any value other
 * than 1 to 3, the label is unchanged, nothing is hidden and the result carries only the type.
 */
package com.dalsavo.yhh.ui.oilcard.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.R.id as Id
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.utils.StatusBarUtils

class OilApplyAuthActivity : BaseActivity() {

    /**
     * 1 means SMS input only, 2 means picture input only, 3 means both. The value is 0 when the
     * extra is absent.
     */
    private var type: Int = 0

    /**
     * No presenter: this screen makes no requests and only returns what was typed.
     */
    override fun getPresenter(): BasePresenter<*>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar)
        setContentView(R.layout.activity_oil_apply_auth)
        readType()
        setupViews()
        bindSubmit()
    }

    private fun readType() {
        type = intent.getIntExtra("type", 0)
    }

    private fun setupViews() {
        setToolbarTitle("分期申请")
        // Type 3 changes the label but keeps both input sections visible.
        when (type) {
            1 -> {
                (findViewById<TextView>(Id.text_apply_auth_name)).setText(getString(R.string.str_operator_sms))
                (findViewById<LinearLayout>(Id.layout_auth_pic)).setVisibility(View.GONE)
            }
            2 -> {
                (findViewById<TextView>(Id.text_apply_auth_name)).setText(getString(R.string.str_operator_pic))
                (findViewById<LinearLayout>(Id.layout_auth_sms)).setVisibility(View.GONE)
            }
            3 -> {
                (findViewById<TextView>(Id.text_apply_auth_name)).setText(getString(R.string.str_operator_picsms))
            }
        }
    }

    private fun bindSubmit() {
        findViewById<TextView>(Id.text_submit).setOnClickListener {
            val intent = Intent()
            // Inputs go out as typed under "smsAuth" and "picAuth", empty text included; no check
            // is made here.
            when (type) {
                1 -> {
                    intent.putExtra("smsAuth", (findViewById<EditText>(Id.edit_apply_input)).getText().toString())
                }
                2 -> {
                    intent.putExtra("picAuth", (findViewById<EditText>(Id.edit_apply_input_pic)).getText().toString())
                }
                3 -> {
                    intent.putExtra("smsAuth", (findViewById<EditText>(Id.edit_apply_input)).getText().toString())
                    intent.putExtra("picAuth", (findViewById<EditText>(Id.edit_apply_input_pic)).getText().toString())
                }
            }
            // The type is always added, so the caller can tell which of the two keys to expect.
            intent.putExtra("type", type)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    companion object {

    }
}
