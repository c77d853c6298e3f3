/*
 * Shows six single-character fields inflated from a layout and steps focus through them as they
 * are filled. One shared TextWatcher finds the changed field by its Editable's identity and passes
 * focus to the next field. After the last field it calls the optional finish listener instead.
 * getText joins all six contents in order, and clear empties them.
 */
package com.dalsavo.yhh.widget.bunny

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.dalsavo.yhh.R

class BunnyPassView : FrameLayout {
    /**
     * Order follows ids 0 to 5 and is the order focus moves in and getText joins in.
     */
    private lateinit var editTexts: List<EditText>
    private var onFinishEditListener: (() -> Unit)? = null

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
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_bunny_pass, null)
        editTexts = listOf<EditText>(
                view.findViewById<EditText>(R.id.edit_bunny_pass0),
                view.findViewById<EditText>(R.id.edit_bunny_pass1),
                view.findViewById<EditText>(R.id.edit_bunny_pass2),
                view.findViewById<EditText>(R.id.edit_bunny_pass3),
                view.findViewById<EditText>(R.id.edit_bunny_pass4),
                view.findViewById<EditText>(R.id.edit_bunny_pass5)
        )
        // moves focus on from the field typed into after each input, notifies the listener after the last one;
        // a deletion or clear() leaves an empty field and moves nothing
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) return
                // Each field owns its Editable, and afterTextChanged receives that same object, so
                // reference equality picks the field that changed.
                val position = editTexts.indexOfFirst { it.text === s }
                // Example: typing into field 2 unfocuses it and focuses field 3, while typing into
                // field 5 unfocuses it and calls the listener.
                if (position < editTexts.size - 1) {
                    editTexts[position].clearFocus()
                    editTexts[position + 1].requestFocus()
                } else {
                    editTexts[position].clearFocus()
                    // A null listener is skipped.
                    onFinishEditListener?.run { invoke() }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        editTexts.forEach {
            it.addTextChangedListener(textWatcher)
            it.clearFocus()
        }

        addView(view)
    }

    fun clear() {
        editTexts.forEach { it.text = null }
    }

    fun clearAllFocus() {
        editTexts.forEach { it.clearFocus() }
    }

    /**
     * Replaces any earlier listener, and null removes it.
     */
    fun setOnFinishEditListener(onFinishEditListener: (() -> Unit)?) {
        this.onFinishEditListener = onFinishEditListener
    }

    fun getText(): String? {
        // Empty fields add nothing, so the result can be shorter than six characters.
        return StringBuilder().apply {
            editTexts.forEach {
                append(it.text)
            }
        }.toString()
    }

}
