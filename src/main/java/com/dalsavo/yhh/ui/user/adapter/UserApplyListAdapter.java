/*
 * Renders applications from a List of ApplyListBean, with one reused row per bean showing the
 * creation time, amount, expiring repayment and a review state. Text fields that are null or empty
 * fall back to a placeholder, and the numeric status maps to one of several fixed Chinese labels.
 * One TextStyleUtils instance formats the date for every row.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.bean.user.ApplyListBean;
import com.dalsavo.yhh.utils.TextStyleUtils;

import java.util.List;

public class UserApplyListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ApplyListBean> applies;
    private TextStyleUtils formatter;

    public UserApplyListAdapter(Context context, List<ApplyListBean> applies) {
        inflater = LayoutInflater.from(context);
        this.applies = applies;
        this.formatter = new TextStyleUtils();
    }

    @Override
    public int getCount() {
        return applies.size();
    }

    @Override
    public Object getItem(int position) {
        return applies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_user_apply,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApplyListBean bean = applies.get(position);
        // createTime holds a number as text; it is parsed to long and formatted as yyyy-MM-dd
        // HH:mm. An empty value gives an empty string, while a non-numeric value makes parseLong
        // throw NumberFormatException.
        holder.text_apply_time.setText(TextUtils.isEmpty( bean.getCreateTime())?"":formatter.formatDate(Long.parseLong( bean.getCreateTime()), "yyyy-MM-dd HH:mm"));
        // A missing amount shows the dash placeholder; a present amount is shown unchanged.
        holder.text_apply_amount.setText(TextUtils.isEmpty( bean.getAmount())?"——":bean.getAmount());
        // The repayment value gets a ￥ prefix, so "300" becomes "￥300"; an empty value shows the
        // same dash placeholder as the amount.
        holder.text_apply_mouth.setText(TextUtils.isEmpty( bean.getExpireRepayment())?"——":("￥"+bean.getExpireRepayment()));

        // Statuses 3 and 4 share one label, and 1 and 2 each have their own. Any other value, 0
        // included, falls to the default label.
        switch (bean.getStatus()){
            case 1:
                holder.text_apply_state.setText("审核中");
                break;
            case 2:
                holder.text_apply_state.setText("审核通过");
                break;
            case 3:
                holder.text_apply_state.setText("审核未通过");
                break;
            case 4:
                holder.text_apply_state.setText("审核未通过");
                break;
            default:
                holder.text_apply_state.setText("未提交");
                break;
        }
        return convertView;
    }

    class ViewHolder{
        @BindView(R.id.text_apply_time) TextView text_apply_time;
        @BindView(R.id.text_apply_mouth) TextView text_apply_mouth;
        @BindView(R.id.text_apply_amount) TextView text_apply_amount;
        @BindView(R.id.text_apply_state) TextView text_apply_state;

        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

}
