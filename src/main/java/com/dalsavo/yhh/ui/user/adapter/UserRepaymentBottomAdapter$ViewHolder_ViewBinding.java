/*
 * Resolves the four text views of a UserRepaymentBottomAdapter row (planned date, price, result
 * and paid time) from the row root and stores them in the holder; unbind nulls them. The private
 * holder field records whether the binding is still live, so unbind works only once after
 * construction.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsavo.yhh.R;

public class UserRepaymentBottomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserRepaymentBottomAdapter.ViewHolder holder;

  @UiThread
  public UserRepaymentBottomAdapter$ViewHolder_ViewBinding(UserRepaymentBottomAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws if the id is missing from the inflated layout or the view is not a
    // TextView, so a layout that lacks any of these ids fails when its first row is created.
    holder.text_repayment_predict = Utils.findRequiredViewAsType(source, R.id.text_repayment_predict, "field 'text_repayment_predict'",
        TextView.class);
    holder.text_repayment_price = Utils.findRequiredViewAsType(source, R.id.text_repayment_price, "field 'text_repayment_price'",
        TextView.class);
    holder.text_repayment_result = Utils.findRequiredViewAsType(source, R.id.text_repayment_result, "field 'text_repayment_result'",
        TextView.class);
    holder.text_repayment_paytime = Utils.findRequiredViewAsType(source, R.id.text_repayment_paytime, "field 'text_repayment_paytime'",
        TextView.class);
  }

  @CallSuper
  public void unbind() {
    UserRepaymentBottomAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.text_repayment_predict = null;
    holder.text_repayment_price = null;
    holder.text_repayment_result = null;
    holder.text_repayment_paytime = null;
  }
}
