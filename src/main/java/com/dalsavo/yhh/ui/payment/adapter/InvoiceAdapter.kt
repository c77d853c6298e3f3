/*
 * Binds a list of InvoiceBean to rows, each with a selection icon, a name and a delete icon, and
 * reuses rows through a ViewHolder kept in the view tag. Each delete icon reports its row position
 * to the listener given to the constructor. The selection icon only reflects each invoice's
 * checked flag, which this adapter never changes.
 */
package com.dalsavo.yhh.ui.payment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.payment.InvoiceBean

class InvoiceAdapter(context: Context, private val invoices: List<InvoiceBean>,
                     listener: (Int) -> Unit): BaseAdapter(){

    private val inflater = LayoutInflater.from(context)

    val itemListener: ((Int) -> Unit)? = listener

    override fun getCount(): Int = invoices.size

    override fun getItem(pos: Int): Any = invoices[pos]

    override fun getItemId(pos: Int): Long = pos.toLong()

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        val holder: ViewHolder

        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null){
            view = inflater.inflate(R.layout.list_payment_invoice, null)
            holder = ViewHolder(view.findViewById(R.id.image_invoice_select),
                    view.findViewById(R.id.image_invoice_delete),
                    view.findViewById(R.id.text_invoice_name))
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val invoice = invoices[pos]

        holder.nameView.text = invoice.invoiceName
        holder.selectView.setImageResource(if (invoice.checked) R.mipmap.icon_radio_selet
        else R.mipmap.icon_radio_selet_un)

        // The click listener is replaced on every bind, so a recycled row reports its current
        // position rather than the one it first showed.
        holder.deleteView.setOnClickListener {
            itemListener?.invoke(pos)
        }

        return view
    }

    private inner class ViewHolder(val selectView: ImageView, val deleteView: ImageView, val nameView: TextView)

}
