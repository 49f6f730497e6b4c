/*
 * Binds ChatActivity's annotated view fields from the given root view and wires the share-location
 * and send buttons to the activity's click methods. The constructor fills the fields and keeps
 * both button views so unbind can clear their listeners. unbind then nulls every field and works
 * once only, throwing on a second call.
 */
package com.brisatra.mtc.ui.messages.chat;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View sendBtnView;

  private View shareMyLocationBtnView;

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyViewContainer = Utils.findRequiredView(source, R.id.empty_view_container, "field 'emptyViewContainer'");
    target.internetErrorViewContainer = Utils.findRequiredView(source, R.id.internet_error_view_container, "field 'internetErrorViewContainer'");
    target.reloadBtn = Utils.findRequiredView(source, R.id.reload_btn, "field 'reloadBtn'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.chatMessageView = Utils.findRequiredViewAsType(source, R.id.chat_message_view, "field 'chatMessageView'", EditText.class);
    // One lookup serves both the field and the click handler; the description names both uses, so
    // a missing view reports both.
    view = Utils.findRequiredView(source, R.id.share_my_location_btn, "field 'shareMyLocationBtn' and method 'onShareMyLocationBtnClicked'");
    target.shareMyLocationBtn = Utils.castView(view, R.id.share_my_location_btn, "field 'shareMyLocationBtn'", ImageView.class);
    shareMyLocationBtnView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a rapid
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareMyLocationBtnClicked();
      }
    });
    // send_btn has no field, only a click method, so the view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.send_btn, "method 'onSendBtnClicked'");
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above.
    this.target = null;

    target.toolbar = null;
    target.emptyViewContainer = null;
    target.internetErrorViewContainer = null;
    target.reloadBtn = null;
    target.progressBar = null;
    target.recyclerView = null;
    target.chatMessageView = null;
    target.shareMyLocationBtn = null;

    shareMyLocationBtnView.setOnClickListener(null);
    shareMyLocationBtnView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}
