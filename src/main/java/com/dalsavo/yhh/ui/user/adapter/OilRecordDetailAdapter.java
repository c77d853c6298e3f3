/*
 * Shows one transaction's details as label/value rows. Labels come from a string array resource,
 * and each row's value is read from the single UserDealDetailBean by its position. The row count
 * follows the label array, so the array's order has to match the position cases in getView. Rows
 * are inflated once and then reused through a ViewHolder stored in the view's tag.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.bean.user.UserDealDetailBean;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class OilRecordDetailAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * One label per row; the length of this array is the adapter's count, and getItem returns
     * these strings rather than bean values.
     */
    private String[] labels;
    private UserDealDetailBean detail;
    private RelativeLayout.LayoutParams keyParams;
    private RelativeLayout.LayoutParams valueParams;

    public OilRecordDetailAdapter(Context context, UserDealDetailBean detail) {
        inflater = LayoutInflater.from(context);
        this.detail = detail;
        labels = context.getResources().getStringArray(R.array.array_deal_detal);

        // The 40dp and 45dp heights and the 12dp margin below are converted to pixels for the
        // current screen density before they go into the layout params.
        int keyHeight = UIUtil.dip2px(context, 40);
        int valueHeight = UIUtil.dip2px(context, 45);

        keyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, keyHeight);
        valueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, valueHeight);

        int margin = UIUtil.dip2px(context, 12);
        valueParams.setMargins(margin, 0, 0, 0);
        keyParams.setMargins(margin, 0, 0, 0);
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no recycled row to offer, so the row is inflated
        // and its holder is kept in the tag; later calls reuse it and skip the view lookups.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_uer_oilrecord_d,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text_oilrecord_key.setText(labels[position]);
        // Starts empty so that a position with no case, or position 10, shows blank text instead
        // of the value a recycled row showed before.
        String value = "";
        // Each position reads a fixed field: 0 is the transaction type, 1 the status, 2 the
        // payment method, 3 and 4 the bank name and number, 5 and 6 the balances, 7 and 8 the send
        // and receive times, and 9 the order number.
        switch (position){
            case 0:
                value = detail.getTransType();
                break;
            case 1:
                // The status is numeric, so it is shown as its decimal text; for example, 2
                // becomes "2".
                value = String.valueOf(detail.getStatus());
                break;
            case 2:
                value = detail.getPaymentMethod();
                break;
            case 3:
                value = detail.getBankName();
                break;
            case 4:
                value = detail.getBankNum();
                break;
            case 5:
                value = detail.getBalanceBefore();
                break;
            case 6:
                value = detail.getCurrentBalance();
                break;
            case 7:
                value = detail.getSendTime();
                break;
            case 8:
                value = detail.getReceiveTime();
                break;
            case 9:
                value = detail.getOrderNo();
                break;
            case 10:
                value = "";
                break;
        }
        holder.text_oilrecord_value.setText(value);
        return convertView;
    }

    class ViewHolder{
        @BindView(R.id.text_oilrecord_key) TextView text_oilrecord_key;
        @BindView(R.id.text_oilrecord_value) TextView text_oilrecord_value;

        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
