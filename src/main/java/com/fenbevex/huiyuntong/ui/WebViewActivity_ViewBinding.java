/*
 * ButterKnife binder that assigns WebViewActivity's back button and web view from a root view,
 * which defaults to the window's decor view. unbind nulls both fields, and calling it twice throws
 * IllegalStateException.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.web_back_btn, "field 'backBtn'", ImageButton.class);
    // The view with this id must be a WebView; otherwise binding throws instead of leaving the
    // field null.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.webView = null;
  }
}
