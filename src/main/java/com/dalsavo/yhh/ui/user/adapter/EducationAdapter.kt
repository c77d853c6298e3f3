/*
 * Supplies the education choices as spinner rows, each shown in a single TextView, like
 * WorkYearSpinnerAdapter but from a list. Rows are inflated in getView, so the adapter may be built
 * before the activity is created.
 */
package com.dalsavo.yhh.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dalsavo.yhh.R

class EducationAdapter(private val context: Context, private val items: List<String>) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.spinner_work_year, parent, false)
        (view.findViewById<View>(R.id.text_spinner) as TextView).text = items[position]
        return view
    }
}
