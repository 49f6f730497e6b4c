/*
 * Binds UserListActivity's toolbar, recycler, progress bar, reload button, hint texts and state
 * containers to its layout, and nulls them all on unbind.
 */
package com.brisatra.mtc.ui.user_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a layout missing any of these ids fails at bind time; fields
    // typed as plain View skip the type cast.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyViewContainer = Utils.findRequiredView(source, R.id.empty_view_container, "field 'emptyViewContainer'");
    target.internetErrorViewContainer = Utils.findRequiredView(source, R.id.internet_error_view_container, "field 'internetErrorViewContainer'");
    target.reloadBtn = Utils.findRequiredView(source, R.id.reload_btn, "field 'reloadBtn'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.noInternetHint = Utils.findRequiredViewAsType(source, R.id.no_internet_hint, "field 'noInternetHint'", TextView.class);
    target.noResultHint = Utils.findRequiredViewAsType(source, R.id.no_result_hint, "field 'noResultHint'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // target marks the bound state: a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners are set here, so unbind only clears fields; the activity adds its own click
    // handlers in code.
    target.toolbar = null;
    target.emptyViewContainer = null;
    target.internetErrorViewContainer = null;
    target.reloadBtn = null;
    target.progressBar = null;
    target.noInternetHint = null;
    target.noResultHint = null;
    target.recyclerView = null;
  }
}
