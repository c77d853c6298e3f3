/*
 * Looks up the four views of an OilRecordListAdapter row, one image and three texts, under the row
 * root and assigns them to the holder; unbind nulls those fields again. The holder reference
 * doubles as the bound flag: it is non-null from construction until the first unbind.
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

public class OilRecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OilRecordListAdapter.ViewHolder holder;

  @UiThread
  public OilRecordListAdapter$ViewHolder_ViewBinding(OilRecordListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws when the id is absent from the layout or the view is not of
    // the given class, so a broken layout shows up as soon as the row is bound.
    holder.iamge_oilrecord_way = Utils.findRequiredViewAsType(source, R.id.iamge_oilrecord_way, "field 'iamge_oilrecord_way'",
        ImageView.class);
    holder.text_oilrecord_name = Utils.findRequiredViewAsType(source, R.id.text_oilrecord_name, "field 'text_oilrecord_name'",
        TextView.class);
    holder.text_oilrecord_time = Utils.findRequiredViewAsType(source, R.id.text_oilrecord_time, "field 'text_oilrecord_time'",
        TextView.class);
    holder.text_oilrecord_amount = Utils.findRequiredViewAsType(source, R.id.text_oilrecord_amount, "field 'text_oilrecord_amount'",
        TextView.class);
  }

  @CallSuper
  public void unbind() {
    OilRecordListAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.iamge_oilrecord_way = null;
    holder.text_oilrecord_name = null;
    holder.text_oilrecord_time = null;
    holder.text_oilrecord_amount = null;
  }
}
