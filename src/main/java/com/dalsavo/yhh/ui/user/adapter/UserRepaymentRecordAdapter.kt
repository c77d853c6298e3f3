/*
 * Fills repayment-record rows from UserMyRecordBean items: the total amount, the term count, a
 * formatted payment date, and an icon and title chosen by flag. A holder for five views is made on
 * the first inflation and kept in the row tag, so recycled rows skip the lookups. Every field is
 * written again on each bind, so a reused row keeps no old data.
 */
package com.dalsavo.yhh.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.user.UserMyRecordBean
import com.dalsavo.yhh.utils.TextStyleUtils

class UserRepaymentRecordAdapter(private var context:Context,private var records:List<UserMyRecordBean>):BaseAdapter() {


    override fun getItem(position: Int): Any {
        return  records[position]
    }

    override fun getItemId(position: Int): Long {
        return  position.toLong()
    }

    override fun getCount(): Int {
        return  records.size

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View?
        val viewHolder: RepayRecordViewHolder?
        if (convertView == null) {
            // Inflated against parent without attaching it, so the layout params apply while the
            // list still adds the row itself.
            v = LayoutInflater.from(context).inflate(R.layout.item_applyrecord, parent,false)

            viewHolder = RepayRecordViewHolder(
                icon = v.findViewById<View>(R.id.user_repay_icon) as ImageView,
                title = v.findViewById<View>(R.id.user_repay_title) as TextView,
                sumMoney = v.findViewById<View>(R.id.user_repay_summoney) as TextView,
                count = v.findViewById<View>(R.id.user_repay_count) as TextView,
                date = v.findViewById<View>(R.id.user_repay_date) as TextView
            )
            v.tag = viewHolder
        } else {
            v = convertView
            viewHolder = v.tag as RepayRecordViewHolder
        }

        val record=records[position]
        viewHolder.sumMoney.text = "总金额：${record.amount}"

        viewHolder.count.text="${record.term}期"
        // paymentTime goes to TextStyleUtils.formatTimestamp with a year-month-day pattern. A new
        // TextStyleUtils is created on every bind.
        viewHolder.date.text="还款时间：${TextStyleUtils().formatTimestamp(record.paymentTime,"yyyy年MM月dd日")}"
        // Flag 1 selects the first icon and title pair. Any other value, such as 0 or 2, takes the
        // second pair.
        if(record.flag==1){
            viewHolder.icon.setBackgroundResource(R.mipmap.apply_novcice_ious)
            viewHolder.title.text="新手体验白条"
        }else{
            viewHolder.icon.setBackgroundResource(R.mipmap.apply_ordinary_ious)
            viewHolder.title.text="普通白条"
        }

        return v!!
    }
    inner class RepayRecordViewHolder(val icon: ImageView, val title: TextView, val sumMoney: TextView, val count: TextView, val date: TextView)
}
