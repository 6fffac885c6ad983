/*
 * Finds the six views of the business login screen by id and stores them in its fields. It stops
 * with an error naming the field when a view is missing or has another type, and unbind sets them
 * all back to null.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class BusinessCodeLoginActivity_ViewBinding implements Unbinder {
  private BusinessCodeLoginActivity target;

  public BusinessCodeLoginActivity_ViewBinding(BusinessCodeLoginActivity target) {
    // Uses the activity window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public BusinessCodeLoginActivity_ViewBinding(BusinessCodeLoginActivity target, View source) {
    this.target = target;

    // A missing id fails here, at bind time, not later at first use.
    target.mobileET = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mobileET'", EditText.class);
    target.codeET = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeET'", EditText.class);
    target.codeBtn = Utils.findRequiredViewAsType(source, R.id.code_btn, "field 'codeBtn'", Button.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_user_btn, "field 'switchBtn'", Button.class);
    target.registTV = Utils.findRequiredViewAsType(source, R.id.regist_tv, "field 'registTV'", TextView.class);
  }

  @Override
  public void unbind() {
    BusinessCodeLoginActivity target = this.target;
    // Calling unbind a second time throws, because the first call cleared target on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileET = null;
    target.codeET = null;
    target.codeBtn = null;
    target.loginBtn = null;
    target.switchBtn = null;
    target.registTV = null;
  }
}
