/*
 * Shows a fixed five-row key/value table for one payment order. labels gives both the row count
 * and each key's text, and getView picks the matching order field for each position. Rows reuse a
 * ViewHolder kept in the view tag.
 */
package com.dalsavo.yhh.ui.payment.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.payment.PaymentOrderBean

class PaymentOrderAdapter(private val context: Context, private val order: PaymentOrderBean?): BaseAdapter() {

    /**
     * Row order must match the when branches in getView: position 0 pairs with xmje, and so on
     * through position 4 with xmdj.
     */
    private val labels = arrayOf("订单金额", "商家名称", "商品名称", "数量", "单价")

    private val orangeColor = ContextCompat.getColor(context, R.color.textcolor_main_orange_lite)

    private val grayColor = ContextCompat.getColor(context, R.color.common_light_gray)

    override fun getCount(): Int = labels.size

    override fun getItem(pos: Int): Any = labels[pos]

    override fun getItemId(pos: Int): Long = pos.toLong()

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val holder: ViewHolder

        if (convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.list_payment_order, null)

            holder = ViewHolder(view.findViewById(R.id.text_order_key),
                    view.findViewById(R.id.text_order_value))
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        holder.keyView.text = labels[pos]

        // When order is null every value is null. The else branch is never reached, because
        // getCount equals the size of labels.
        holder.valueView.text = when(pos){
            0-> order?.xmje
            1-> order?.xmsj
            2-> order?.xmmc
            3-> order?.xmsl
            4-> order?.xmdj
            else-> ""
        }

        // Only row 0, the order amount, is orange. The color is set on every bind so that a
        // recycled row does not keep orange.
        holder.valueView.setTextColor(if (pos == 0) orangeColor else grayColor)

        return view
    }

    private class ViewHolder(val keyView: TextView, val valueView: TextView)
}
