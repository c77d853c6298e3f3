/*
 * Supplies gas station rows to a list widget from a fixed list of GasListBean. Row views are
 * reused, and each one keeps its ViewHolder in its tag. The host context is also the selection
 * listener: tapping a row's image sends that station's yzmc to it.
 */
package com.dalsavo.yhh.ui.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.gas.GasListBean
import com.dalsavo.yhh.ui.main.activity.GasStationActivity
import com.dalsavo.yhh.ui.main.listener.GasStationCallback
import java.text.DecimalFormat

class GasStationAdapter(private val context: Context, private val list: List<GasListBean>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var longitude = ""
    private var latitude = ""
    /**
     * The context must be a GasStationActivity. Any other Context makes this cast throw when the
     * adapter is built.
     */
    private val listener: GasStationCallback = context as GasStationActivity

    fun setLocation(longitude: String, latitude: String) {
        this.longitude = longitude
        this.latitude = latitude
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is simply the position, so ids change if the list order changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: ViewHolder

        // A row is inflated and its views looked up only when there is no recycled view to reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.list_gas_station, null)
            val nameView = view.findViewById<TextView>(R.id.text_gas_name)
            val companyView = view.findViewById<TextView>(R.id.text_gas_company)
            val addrView = view.findViewById<TextView>(R.id.text_gas_addr)
            val imageView = view.findViewById<ImageView>(R.id.image_gas_there)

            holder = ViewHolder(nameView, companyView, addrView, imageView)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        // The listener is set again on every bind. Otherwise a recycled row would still report the
        // station of the position it was first bound to.
        holder.imageView.setOnClickListener { listener.onStationSelected(list[position].yzmc) }

        // Two fixed decimals: a distance of 1234 is shown as "1.23", and 500 as "0.50".
        val decimalFormat = DecimalFormat("0.00")
        val bean = list[position]
        holder.nameView.text = bean.yzmc
        // Distance comes in metres and is shown in kilometres
        holder.companyView.text = decimalFormat.format(bean.distance.toDouble() / 1000) + "公里"
        holder.addrView.text = bean.lxdz

        // The view is non-null here because both branches above either receive it or inflate it.
        return view!!
    }

    inner class ViewHolder(val nameView: TextView, val companyView: TextView, val addrView: TextView, val imageView: ImageView)
}
