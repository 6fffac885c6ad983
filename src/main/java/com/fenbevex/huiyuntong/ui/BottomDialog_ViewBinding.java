/*
 * Finds the dialog's two choice buttons and its cancel button by id. It stops with an error naming
 * the field if a view is missing or has the wrong type, and nulls the fields again on unbind.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class BottomDialog_ViewBinding implements Unbinder {
  private BottomDialog target;

  public BottomDialog_ViewBinding(BottomDialog target) {
    // The dialog window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public BottomDialog_ViewBinding(BottomDialog target, View source) {
    this.target = target;

    target.first_btn = Utils.findRequiredViewAsType(source, R.id.user_type_first_btn, "field 'first_btn'", Button.class);
    target.second_btn = Utils.findRequiredViewAsType(source, R.id.user_type_second_btn, "field 'second_btn'", Button.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_choose_btn, "field 'cancelBtn'", Button.class);
  }

  @Override
  public void unbind() {
    BottomDialog target = this.target;
    // Unbinding twice throws rather than silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.first_btn = null;
    target.second_btn = null;
    target.cancelBtn = null;
  }
}
