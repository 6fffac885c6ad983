/*
 * Binds CodeLoginActivity's six view fields by id, and unbind hands them back as null so the
 * activity no longer holds its views.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class CodeLoginActivity_ViewBinding implements Unbinder {
  private CodeLoginActivity target;

  public CodeLoginActivity_ViewBinding(CodeLoginActivity target) {
    // This form looks the views up in the activity window's decor view, so it must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CodeLoginActivity_ViewBinding(CodeLoginActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, makes ButterKnife throw
    // with the field's description in the message.
    target.switch_user_btn = Utils.findRequiredViewAsType(source, R.id.switch_user_btn, "field 'switch_user_btn'", Button.class);
    target.sendCodeBtn = Utils.findRequiredViewAsType(source, R.id.code_btn, "field 'sendCodeBtn'", Button.class);
    target.mMobileEt = Utils.findRequiredViewAsType(source, R.id.driver_mobile_et, "field 'mMobileEt'", EditText.class);
    target.driverLoginBtn = Utils.findRequiredViewAsType(source, R.id.driver_login_btn, "field 'driverLoginBtn'", Button.class);
    target.codeET = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeET'", EditText.class);
    target.registTV = Utils.findRequiredViewAsType(source, R.id.regist_tv, "field 'registTV'", TextView.class);
  }

  @Override
  public void unbind() {
    CodeLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the check above and
    // throws instead of running twice.
    this.target = null;

    target.switch_user_btn = null;
    target.sendCodeBtn = null;
    target.mMobileEt = null;
    target.driverLoginBtn = null;
    target.codeET = null;
    target.registTV = null;
  }
}
