/*
 * Finds the dialog's three views by id and assigns them to its fields. It stops with an error
 * naming the field if a view is missing or has the wrong type, and unbind clears the fields again.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class AgreementDialog_ViewBinding implements Unbinder {
  private AgreementDialog target;

  public AgreementDialog_ViewBinding(AgreementDialog target) {
    // With no explicit root, views are searched in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AgreementDialog_ViewBinding(AgreementDialog target, View source) {
    this.target = target;

    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.negtive, "field 'cancelBtn'", Button.class);
    target.positiveBtn = Utils.findRequiredViewAsType(source, R.id.positive, "field 'positiveBtn'", Button.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.agreement_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    AgreementDialog target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.positiveBtn = null;
    target.webView = null;
  }
}
