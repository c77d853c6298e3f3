/*
 * Lists a user's deal records from a List of UserDealBean and fills each reused row with the
 * deal's name, send time and amount. The constructor keeps the caller's list by reference, and
 * count and items read it directly. Changes the caller makes to that list therefore appear once
 * the list view re-queries the adapter, for example after notifyDataSetChanged.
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
import com.dalsavo.yhh.bean.user.UserDealBean;

import java.util.List;

public class OilRecordListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<UserDealBean> deals;

    /**
     * Icon resources for four payment channels, kept in the same order as payTitles.
     */
    private int[] payIcons = new int[]{
            R.mipmap.ico_recharge_alipay,
            R.mipmap.ico_recharge_wechart,
            R.mipmap.ico_recharge_bank,
            R.mipmap.ico_recharge_lian
    };

    /**
     * Fixed Chinese titles for the same four channels, with one entry for each entry of payIcons.
     */
    private String[] payTitles = new String[]{
            "支付宝充值",
            "微信充值",
            "银行卡充值",
            "连连充值"
    };

    public OilRecordListAdapter(Context context, List<UserDealBean> deals) {
        this.deals = deals;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deals.size();
    }

    @Override
    public Object getItem(int position) {
        return deals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and bind only for a new row; a recycled row already carries its holder in the
        // tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_uer_oilrecord,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserDealBean deal = deals.get(position);
        // A null entry skips the setText calls, so the row keeps whatever text its view already
        // holds.
        if(null!=deal){

            holder.text_oilrecord_name.setText(deal.getName());

            holder.text_oilrecord_time.setText(deal.getSendTime());
            holder.text_oilrecord_amount.setText(deal.getAmount());
        }
        return convertView;
    }

    class ViewHolder{
        @BindView(R.id.text_oilrecord_time) TextView text_oilrecord_time;
        @BindView(R.id.text_oilrecord_amount) TextView text_oilrecord_amount;
        @BindView(R.id.text_oilrecord_name) TextView text_oilrecord_name;

        @BindView(R.id.iamge_oilrecord_way) ImageView iamge_oilrecord_way;
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

}
