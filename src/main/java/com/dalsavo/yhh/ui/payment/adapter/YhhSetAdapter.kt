/*
 * Lists YhhSet packages. Each row shows sellingPrice and originalPrice in several text views,
 * along with a buy button. The click listener lives in a field set through
 * setOnItemButtonClickListener and is read only at click time. It can therefore be set after the
 * adapter is attached, and clicks do nothing until it is. Rows reuse a ViewHolder kept in the view
 * tag.
 */
package com.dalsavo.yhh.ui.payment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.payment.YhhSet
import com.dalsavo.yhh.utils.TextStyleUtils

class YhhSetAdapter(private val dataList: List<YhhSet>, private val context: Context) : BaseAdapter() {
    
    private val helper = TextStyleUtils()

    private var listener: ((pos: Int, text:String) ->Unit)? = null

    fun setOnItemButtonClickListener(listener: ((pos: Int, text: String) -> Unit)?) {
        this.listener = listener
    }

    override fun getCount(): Int = dataList.size

    override fun getItem(pos: Int): Any = dataList[pos]

    override fun getItemId(pos: Int): Long = pos.toLong()

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_yhh_set, null)

            holder = ViewHolder(view.findViewById(R.id.text_set),
                    view.findViewById(R.id.text_set_give),
                    view.findViewById(R.id.text_set_rmb),
                    view.findViewById(R.id.text_set_hint),
                    view.findViewById(R.id.btn_set))
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        holder.setNameView.text = "购${dataList[pos].sellingPrice}元套餐"
        holder.giveView.text = "得${dataList[pos].originalPrice}元油费"
        holder.rmbView.text = dataList[pos].sellingPrice
        // This joins the two name lines: sellingPrice 100 and originalPrice 120 give
        // "购100元套餐得120元油费". The same string fills the hint and is passed to the listener.
        val content = "购${dataList[pos].sellingPrice}元套餐得${dataList[pos].originalPrice}元油费"
        holder.hintView.text = content
        // Rebound on each getView, so a recycled row passes its current position and text rather
        // than those of the row it first showed.
        holder.buyView.setOnClickListener {
            listener?.invoke(pos, content)
        }

        return view
    }

    private inner class ViewHolder(val setNameView: TextView, val giveView: TextView,
                                   val rmbView: TextView, val hintView: TextView, val buyView: TextView)

}
