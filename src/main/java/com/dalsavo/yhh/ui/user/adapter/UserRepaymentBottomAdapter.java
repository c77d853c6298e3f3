/*
 * Lists repayments from a List of RepaymentListBean; each reused row shows the planned date, the
 * amount, a fixed success label and the actual pay time. Both times go through one TextStyleUtils
 * formatter with different patterns: month and day for the plan, and month, day, hour and minute
 * for the real payment. Rows are inflated once, and their holder is stored in the view tag.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.bean.oilapply.RepaymentListBean;
import com.dalsavo.yhh.utils.TextStyleUtils;

import java.util.List;

public class UserRepaymentBottomAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<RepaymentListBean> repayments;
    private TextStyleUtils formatter;

    public UserRepaymentBottomAdapter(Context context, List<RepaymentListBean> repayments) {
        this.repayments = repayments;
        inflater = LayoutInflater.from(context);
        formatter = new TextStyleUtils();
    }

    @Override
    public int getCount() {
        return repayments.size();
    }

    @Override
    public Object getItem(int position) {
        return repayments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_repayment_bottom,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        RepaymentListBean repayment = repayments.get(position);
        // A null entry leaves the reused row showing whatever text it had before.
        if(null!=repayment) {
            // The plan time uses the MM-dd pattern, so only month and day appear, such as 03-15.
            holder.text_repayment_predict.setText(formatter.formatTimestamp(
                    repayment.getPlanpayTime(), "MM-dd"));
            holder.text_repayment_price.setText(repayment.getAmount());
            // The result text is the same fixed label for every row, whatever the bean holds.
            holder.text_repayment_result.setText("还款成功");
            // The actual pay time adds hour and minute, such as 03-15 14:30.
            holder.text_repayment_paytime.setText(formatter.formatTimestamp(
                    repayment.getRealpayTime(), "MM-dd HH:mm"));
        }
        return convertView;
    }

    class ViewHolder{
        @BindView(R.id.text_repayment_predict) TextView text_repayment_predict;
        @BindView(R.id.text_repayment_price) TextView text_repayment_price;
        @BindView(R.id.text_repayment_result) TextView text_repayment_result;
        @BindView(R.id.text_repayment_paytime) TextView text_repayment_paytime;
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
