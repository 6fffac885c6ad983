/*
 * ButterKnife binder that finds the three role panels by id and assigns them to the activity's
 * public fields, then nulls them on unbind. The one-argument constructor searches the window's
 * decor view. findRequiredViewAsType throws if an id is absent or the view is not a LinearLayout,
 * so layout and fields must stay in step.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class UserTypeChoose_ViewBinding implements Unbinder {
  private UserTypeChoose target;

  public UserTypeChoose_ViewBinding(UserTypeChoose target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserTypeChoose_ViewBinding(UserTypeChoose target, View source) {
    this.target = target;

    target.choose_driver_ll = Utils.findRequiredViewAsType(source, R.id.choose_driver, "field 'choose_driver_ll'", LinearLayout.class);
    target.choose_cargo_ll = Utils.findRequiredViewAsType(source, R.id.choose_cargo, "field 'choose_cargo_ll'", LinearLayout.class);
    target.choose_bussiness_ll = Utils.findRequiredViewAsType(source, R.id.choose_bussiness, "field 'choose_bussiness_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserTypeChoose target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choose_driver_ll = null;
    target.choose_cargo_ll = null;
    target.choose_bussiness_ll = null;
  }
}
