/*
 * Wires the two text views of an OilRecordDetailAdapter row holder to the matching views under the
 * row's root, and clears them again on unbind. The constructor must run first, and unbind can
 * succeed only once.
 */
package com.dalsavo.yhh.ui.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsavo.yhh.R;

public class OilRecordDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OilRecordDetailAdapter.ViewHolder holder;

  @UiThread
  public OilRecordDetailAdapter$ViewHolder_ViewBinding(OilRecordDetailAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.text_oilrecord_key = Utils.findRequiredViewAsType(source, R.id.text_oilrecord_key, "field 'text_oilrecord_key'",
        TextView.class);
    holder.text_oilrecord_value = Utils.findRequiredViewAsType(source, R.id.text_oilrecord_value, "field 'text_oilrecord_value'",
        TextView.class);
  }

  @CallSuper
  public void unbind() {
    OilRecordDetailAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the holder already nulled and fails here, so a double unbind does not
    // pass silently.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.text_oilrecord_key = null;
    holder.text_oilrecord_value = null;
  }
}
