/*
 * Binds the seven views of the messages layout to MessagesActivity's fields by id, and clears them
 * again on unbind. The lookups are required, so a layout lacking any of these ids fails during
 * binding rather than later with a null field. No listeners are registered here; the activity
 * attaches its own in setupList and setupToolbar. unbind may run only once, and a second call
 * throws.
 */
package com.brisatra.mtc.ui.messages;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;

public class MessagesActivity_ViewBinding implements Unbinder {
  private MessagesActivity target;

  public MessagesActivity_ViewBinding(MessagesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Views that only change visibility are bound as plain View, with no type cast.
    target.emptyViewContainer = Utils.findRequiredView(source, R.id.empty_view_container, "field 'emptyViewContainer'");
    target.internetErrorViewContainer = Utils.findRequiredView(source, R.id.internet_error_view_container, "field 'internetErrorViewContainer'");
    target.reloadBtn = Utils.findRequiredView(source, R.id.reload_btn, "field 'reloadBtn'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // Typed lookups also check the view's class, so an id bound to a different widget type fails
    // at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MessagesActivity target = this.target;
    // A second unbind throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.emptyViewContainer = null;
    target.internetErrorViewContainer = null;
    target.reloadBtn = null;
    target.progressBar = null;
    target.recyclerView = null;
    target.swipeToRefresh = null;
  }
}
