/*
 * Shows each BankBean as a row that holds only the bank name. Item ids are the row positions, and
 * a recycled row is reused as it is, with only its text replaced.
 */
package com.dalsavo.yhh.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.user.BankBean

class BankListAdapter(private val banks: List<BankBean>, private val context: Context) : BaseAdapter() {
    override fun getItem(position: Int): Any {
        return banks[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return banks.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_bank, null)
        }
        // The row stores no holder in its tag, so the name view is looked up again on every call,
        // whether the row is new or recycled.
        val bankView = view!!.findViewById<View>(R.id.text_bank_name) as TextView
        bankView.text = banks[position].bankName
        return view
    }
}
