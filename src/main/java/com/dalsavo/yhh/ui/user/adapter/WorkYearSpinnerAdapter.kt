/*
 * Supplies an array of strings as spinner rows, each shown in a single TextView. The first
 * inflation stores a WorkYearViewHolder in the row's tag, and recycled rows read it back instead
 * of searching again.
 */
package com.dalsavo.yhh.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dalsavo.yhh.R

open class WorkYearSpinnerAdapter(private val context:Context,private val items: Array<String>):BaseAdapter(){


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
        var view=convertView
        var viewHolder: WorkYearViewHolder?=null
        if (convertView==null){
            view = LayoutInflater.from(context).inflate(R.layout.spinner_work_year,null)
            viewHolder= WorkYearViewHolder(textView = view!!.findViewById<View>(R.id.text_spinner) as TextView)
            view.tag=viewHolder
        }else{
            // Reached only for a recycled row, whose tag was set by the branch above, so the cast
            // finds the holder this adapter stored.
            viewHolder=view?.tag as WorkYearViewHolder
        }
        viewHolder.textView.text=items[position]
        return view!!
    }

    private class WorkYearViewHolder(val textView: TextView)


}
