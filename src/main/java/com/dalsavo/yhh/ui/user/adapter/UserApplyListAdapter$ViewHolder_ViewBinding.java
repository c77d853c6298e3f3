/*
 * Binds the four text views of a UserApplyListAdapter row (time, mouth, amount and state) to the
 * holder by resource id, and releases them on unbind. unbind must follow the constructor and
 * succeeds only once; afterwards the holder's fields are null.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsavo.yhh.R;

public class UserApplyListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserApplyListAdapter.ViewHolder holder;

  @UiThread
  public UserApplyListAdapter$ViewHolder_ViewBinding(UserApplyListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.text_apply_time = Utils.findRequiredViewAsType(source, R.id.text_apply_time, "field 'text_apply_time'",
        TextView.class);
    holder.text_apply_mouth = Utils.findRequiredViewAsType(source, R.id.text_apply_mouth, "field 'text_apply_mouth'",
        TextView.class);
    holder.text_apply_amount = Utils.findRequiredViewAsType(source, R.id.text_apply_amount, "field 'text_apply_amount'",
        TextView.class);
    holder.text_apply_state = Utils.findRequiredViewAsType(source, R.id.text_apply_state, "field 'text_apply_state'",
        TextView.class);
  }

  @CallSuper
  public void unbind() {
    UserApplyListAdapter.ViewHolder holder = this.holder;
    // A null holder means unbind has already run; throwing makes a double unbind visible.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.text_apply_time = null;
    holder.text_apply_mouth = null;
    holder.text_apply_amount = null;
    holder.text_apply_state = null;
  }
}
