/*
 * Binds MainActivity's view fields to views found by id in a root view, and nulls them again on
 * unbind. Each lookup goes through ButterKnife's Utils, which fails with the quoted field name in
 * its message when a required view is missing or of another type. A constructor must run before
 * any field is used, and unbind may run only once.
 */
package com.fenbevex.huiyuntong.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevex.huiyuntong.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private MainActivity target;

  /**
   * Uses the window's decor view as the root, so each id is searched in the whole activity layout.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.drawer_button = Utils.findRequiredViewAsType(source, R.id.drawer_button, "field 'drawer_button'", ImageButton.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'linearLayout'", LinearLayout.class);
    target.login_out_button = Utils.findRequiredViewAsType(source, R.id.login_out_btn, "field 'login_out_button'", Button.class);
    target.userMobileTV = Utils.findRequiredViewAsType(source, R.id.user_mobile_tv, "field 'userMobileTV'", TextView.class);
    target.versionTV = Utils.findRequiredViewAsType(source, R.id.version_count_tv, "field 'versionTV'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity once unbind
    // starts nulling them.
    this.target = null;

    target.drawer_button = null;
    target.listView = null;
    target.drawerLayout = null;
    target.linearLayout = null;
    target.login_out_button = null;
    target.userMobileTV = null;
    target.versionTV = null;
  }
}
