/*
 * Builds the user-center menu: titles come from a string array resource, and icons come from a
 * fixed array matched by position. Each reused row gets its title, its icon and a divider whose
 * height marks the end of a group. The row count follows the title array, so the title array and
 * the icons array must stay in the same order.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsavo.yhh.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class UserCenterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] titles;
    private Context context;

    public UserCenterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        titles = context.getResources().getStringArray(R.array.array_user_center);
    }

    /**
     * One icon per menu row, in title order. getView reads icons[position] for every row, so this
     * array needs an entry for each title.
     */
    private int[] icons = new int[]{
            R.mipmap.ico_user_baseinfo,
            R.mipmap.ico_user_work,
            R.mipmap.ico_user_car,
            R.mipmap.ico_user_invoice,
            R.mipmap.user_auth_auth,
            R.mipmap.ico_user_bank,
            R.mipmap.user_auth_pwd,
            R.mipmap.ico_user_myapply,
            R.mipmap.ico_user_stages,
            R.mipmap.ico_user_invest,
            R.mipmap.user_auth_mycode,

    };
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_user_center,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text_usercenter_item.setText(titles[position]);
        // Thicker divider after the rows that close a group
        ViewGroup.LayoutParams params = holder.line_usercenter_item.getLayoutParams();
        // Rows 5, 8 and 11 get a 2dp divider converted to pixels, and every other row gets 1
        // pixel. The height is set on every call because rows are recycled: a view reused at
        // position 6 must lose the thick divider it had at position 5.
        params.height = (position == 5 || position == 8 ||position==11)?
                UIUtil.dip2px(context,2):1;
        // The params object is passed back to the view after it is edited, so the view takes the
        // new height into its next layout.
        holder.line_usercenter_item.setLayoutParams(params);
        holder.icon_usercenter_item.setImageResource(icons[position]);
        return convertView;
    }

    class ViewHolder{
        @BindView(R.id.text_usercenter_item) TextView text_usercenter_item;
        @BindView(R.id.line_usercenter_item) View line_usercenter_item;
        @BindView(R.id.icon_usercenter_item) ImageView icon_usercenter_item;
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
