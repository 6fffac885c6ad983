/*
 * Binds PasswordLoginActivity's five view fields by id, failing with the field's name when a
 * required view is missing or of another type, and nulls them on unbind. The single-argument
 * constructor searches the activity's whole window; unbind may run once, and a second call throws.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class PasswordLoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind.
   */
  private PasswordLoginActivity target;

  public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target, View source) {
    this.target = target;

    target.pwdTitleTV = Utils.findRequiredViewAsType(source, R.id.pwd_title_tv, "field 'pwdTitleTV'", TextView.class);
    target.pwdMobileET = Utils.findRequiredViewAsType(source, R.id.pwd_mobile_et, "field 'pwdMobileET'", EditText.class);
    target.pwdET = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwdET'", EditText.class);
    target.pwdLoginBtn = Utils.findRequiredViewAsType(source, R.id.pwd_login, "field 'pwdLoginBtn'", Button.class);
    target.pwdSwitchBtn = Utils.findRequiredViewAsType(source, R.id.switch_user_btn, "field 'pwdSwitchBtn'", Button.class);
  }

  @Override
  public void unbind() {
    // Read into a local first, so the view fields can still be nulled after the field itself is
    // cleared.
    PasswordLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwdTitleTV = null;
    target.pwdMobileET = null;
    target.pwdET = null;
    target.pwdLoginBtn = null;
    target.pwdSwitchBtn = null;
  }
}
