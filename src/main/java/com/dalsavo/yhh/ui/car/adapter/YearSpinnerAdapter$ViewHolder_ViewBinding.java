/*
 * Wires the single TextView of a YearSpinnerAdapter.ViewHolder: the constructor finds
 * text_location in the given row view and stores it on the holder, and unbind clears that field
 * and the target, throwing IllegalStateException if called again.
 */
package com.dalsavo.yhh.ui.car.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsavo.yhh.R;

public class YearSpinnerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YearSpinnerAdapter.ViewHolder target;

  @UiThread
  public YearSpinnerAdapter$ViewHolder_ViewBinding(YearSpinnerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.text_location = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'text_location'", TextView.class);
  }

  @Override
  public void unbind() {
    YearSpinnerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_location = null;
  }
}
