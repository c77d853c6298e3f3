/*
 * Binds the planned-date text, the price text and the container layout of a
 * UserRepaymentMiddleAdapter item holder to views found under the item root, and nulls them on
 * unbind. The container is bound as a LinearLayout so the adapter can give it the shared width
 * params.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsavo.yhh.R;

public class UserRepaymentMiddleAdapter$UserRepaymentViewHolder_ViewBinding implements Unbinder {
  private UserRepaymentMiddleAdapter.UserRepaymentViewHolder holder;

  @UiThread
  public UserRepaymentMiddleAdapter$UserRepaymentViewHolder_ViewBinding(
      UserRepaymentMiddleAdapter.UserRepaymentViewHolder holder, View source) {
    this.holder = holder;

    holder.text_repayment_predict = Utils.findRequiredViewAsType(source, R.id.text_repayment_predict, "field 'text_repayment_predict'",
        TextView.class);
    holder.text_repayment_price = Utils.findRequiredViewAsType(source, R.id.text_repayment_price, "field 'text_repayment_price'",
        TextView.class);
    holder.layout_repayment_middle = Utils.findRequiredViewAsType(source, R.id.layout_repayment_middle, "field 'layout_repayment_middle'",
        LinearLayout.class);
  }

  @CallSuper
  public void unbind() {
    UserRepaymentMiddleAdapter.UserRepaymentViewHolder holder = this.holder;
    // The holder field is the only state here; once it is null, any further unbind call throws
    // IllegalStateException.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.text_repayment_predict = null;
    holder.text_repayment_price = null;
    holder.layout_repayment_middle = null;
  }
}
