/*
 * Feeds a RecyclerView with repayments from a List of RepaymentListBean, and each item shows the
 * planned date and amount. The constructor computes one width so that four items fill the screen
 * width minus a margin, and binding applies that shared LayoutParams to each item's container.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to the typed create
 * and bind helpers.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.bean.oilapply.RepaymentListBean;
import com.dalsavo.yhh.utils.TextStyleUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.List;

public class UserRepaymentMiddleAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<RepaymentListBean> repayments;
    private TextStyleUtils formatter;
    private ViewGroup.LayoutParams itemParams;

    public UserRepaymentMiddleAdapter(Context context, List<RepaymentListBean> repayments) {
        inflater = LayoutInflater.from(context);
        this.repayments = repayments;
        // Four items share the screen width left after the margin
        int availableWidth = context.getResources().getDisplayMetrics().widthPixels
                - (int) context.getResources().getDimension(R.dimen.margin_home_left);
        // Integer division drops the remainder: a 1080 px screen minus a 30 px margin leaves 1050
        // px, which gives 262 px per item and 2 px left over.
        int itemWidth = availableWidth / 4;
        // Every item gets this one LayoutParams object, so a change to it later would affect all
        // items bound with it.
        itemParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        formatter = new TextStyleUtils();
    }

    @Override
    public int getItemCount() {
        return repayments.size();
    }

    public UserRepaymentViewHolder createRepaymentViewHolder(ViewGroup container, int type) {
        // Inflated with a null parent, so layout attributes on the XML root are not applied; the
        // width set at bind time takes their place.
        View view = inflater.inflate(R.layout.list_repayment_middle, null);
        return new UserRepaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only UserRepaymentViewHolder items,
        // whatever the viewType.
        bindRepaymentViewHolder((UserRepaymentViewHolder) holder, position);
    }

    public void bindRepaymentViewHolder(UserRepaymentViewHolder holder, final int position) {
        // Applied on every bind, so recycled items also get the computed quarter width.
        holder.layout_repayment_middle.setLayoutParams(itemParams);

        RepaymentListBean item = repayments.get(position);
        // A null entry skips the text updates, and a recycled item keeps its previous date and
        // price.
        if (null != item) {
            holder.text_repayment_predict.setText(formatter.formatTimestamp(
                    item.getPlanpayTime(), "MM-dd"));
            holder.text_repayment_price.setText(item.getAmount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRepaymentViewHolder(parent, viewType);
    }

    class UserRepaymentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_repayment_predict) TextView text_repayment_predict;
        @BindView(R.id.text_repayment_price) TextView text_repayment_price;
        @BindView(R.id.layout_repayment_middle) LinearLayout layout_repayment_middle;

        UserRepaymentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
