/*
 * Binds authentication-centre entries to rows, each with an icon, a name, a state text and a state
 * icon. getView inflates a row once, keeps its four views in an AuthenticationViewHolder stored in
 * the row's tag, and reads that holder back when a row is recycled. The main icon comes from a
 * fixed array by position, while the name, the state text and the status styling come from the
 * item.
 */
package com.dalsavo.yhh.ui.user.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.bean.user.UserACenterBean
import org.jetbrains.anko.textColor

class UserAuthAdapter (private val items:List<UserACenterBean>,private var context:Context):BaseAdapter() {


    /**
     * Indexed by list position, so the list must have no more than four items, or getView fails on
     * this array.
     */
    private val icons= arrayOf(
                R.mipmap.user_ico_real_name,
                R.mipmap.user_ico_face,
                R.mipmap.user_ico_bank_card,
                R.mipmap.user_ico_travel
            )
    /**
     * Both colours are resolved once, when the adapter is built, instead of on every bind.
     */
    private  val orangeColor=ContextCompat.getColor(context, R.color.textcolor_main_orange_lite)
    private  val blackColor=ContextCompat.getColor(context, R.color.textcolor_main_black)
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
        var v: View? = null
        var viewHolder: AuthenticationViewHolder? = null
        if (convertView==null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_user_authenticationcenter, parent,false)
            viewHolder = AuthenticationViewHolder(
                icon = v.findViewById<View>(R.id.user_authentication_icon) as ImageView,
                realName = v.findViewById<View>(R.id.user_authentication_realname) as TextView,
                state = v.findViewById<View>(R.id.user_authentication_state) as TextView,
                stateIcon = v.findViewById<View>(R.id.user_authentication_icon1) as ImageView
            )
            v.tag = viewHolder
        } else {
            v = convertView
            viewHolder = v.tag as AuthenticationViewHolder
        }

        viewHolder.icon.setBackgroundResource(icons[position])
        viewHolder.realName.text = items[position].realName
        viewHolder.state.text = items[position].authenticationState
        // A status of 1 hides the state icon. Any other status, including 0, shows it.
        viewHolder.stateIcon.visibility=if(items[position].status==1)View.GONE else View.VISIBLE

        // Status 1 pairs the state view with blackColor and any other value with orangeColor, and
        // the colour is set as the state text colour.
        viewHolder.state.textColor = if(items[position].status==1)blackColor else orangeColor
        return v!!
    }

    inner class AuthenticationViewHolder(val icon: ImageView, val realName: TextView, val state: TextView, val stateIcon: ImageView)
}
