/*
 * Binds RegistActivity's annotated view fields by id and nulls them on unbind, failing with the
 * field's name when a required view is missing or of another type. backBtn is not among them; the
 * activity finds it itself inside the bound navigation bar. Only one unbind is allowed, and a
 * second throws IllegalStateException.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null.
   */
  private RegistActivity target;

  public RegistActivity_ViewBinding(RegistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistActivity_ViewBinding(RegistActivity target, View source) {
    this.target = target;

    // navigation_bar is a plain View, so it is looked up without a type check, unlike the fields
    // below.
    target.navigation_bar = Utils.findRequiredView(source, R.id.navi_bar, "field 'navigation_bar'");
    target.usernameET = Utils.findRequiredViewAsType(source, R.id.user_name_et, "field 'usernameET'", EditText.class);
    target.codeET = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeET'", EditText.class);
    target.mobileET = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mobileET'", EditText.class);
    target.serviceTV = Utils.findRequiredViewAsType(source, R.id.service_tv, "field 'serviceTV'", TextView.class);
    target.registBtn = Utils.findRequiredViewAsType(source, R.id.regist_btn, "field 'registBtn'", Button.class);
    target.codeBtn = Utils.findRequiredViewAsType(source, R.id.regist_code_btn, "field 'codeBtn'", Button.class);
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation_bar = null;
    target.usernameET = null;
    target.codeET = null;
    target.mobileET = null;
    target.serviceTV = null;
    target.registBtn = null;
    target.codeBtn = null;
  }
}
