/*
 * Shows the user's bound bank cards, one row each: the bank name and the card number with its
 * middle digits masked. Rows are inflated in getView, so the adapter may be built before the
 * activity is created; the list is the activity's own and is refreshed with notifyDataSetChanged.
 */
package com.dalsavo.yhh.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.user.UserBankBean
import com.dalsavo.yhh.utils.TextStyleUtils

class UserBankListAdapter(private val context: Context, private val cards: MutableList<UserBankBean>) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return cards[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return cards.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_user_bank, parent, false)
        val card = cards[position]
        (view.findViewById<View>(R.id.text_bankcard_name) as TextView).text = card.bankName
        val number = card.cardNumber
        (view.findViewById<View>(R.id.text_bankcard_number) as TextView).text =
                if (number != null && number.length >= 8) TextStyleUtils().maskBankCardNo(number) else number
        return view
    }
}
