/*
 * Connects a UserCenterAdapter row holder to its title text, divider view and icon, each found
 * under the row root by id, and clears those three fields on unbind. The divider is kept as a
 * plain View because only its layout parameters are changed.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsavo.yhh.R;

public class UserCenterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserCenterAdapter.ViewHolder holder;

  @UiThread
  public UserCenterAdapter$ViewHolder_ViewBinding(UserCenterAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.text_usercenter_item = Utils.findRequiredViewAsType(source, R.id.text_usercenter_item, "field 'text_usercenter_item'",
        TextView.class);
    // Unlike the typed lookups, findRequiredView does no cast, so any view class in the layout
    // works for the divider.
    holder.line_usercenter_item = Utils.findRequiredView(source, R.id.line_usercenter_item, "field 'line_usercenter_item'");
    holder.icon_usercenter_item = Utils.findRequiredViewAsType(source, R.id.icon_usercenter_item, "field 'icon_usercenter_item'",
        ImageView.class);
  }

  @CallSuper
  public void unbind() {
    UserCenterAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.text_usercenter_item = null;
    holder.line_usercenter_item = null;
    holder.icon_usercenter_item = null;
  }
}
