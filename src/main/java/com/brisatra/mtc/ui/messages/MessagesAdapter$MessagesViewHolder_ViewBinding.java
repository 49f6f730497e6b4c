/*
 * Binds one message row's views to a MessagesViewHolder: three text views, the rounded avatar
 * image and the unread mark, each found by id in the row layout. Required lookups throw at bind
 * time if the row layout lacks one of these ids. unbind nulls the same five fields and can run
 * once.
 */
package com.brisatra.mtc.ui.messages;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MessagesAdapter$MessagesViewHolder_ViewBinding implements Unbinder {
  private MessagesAdapter.MessagesViewHolder target;

  public MessagesAdapter$MessagesViewHolder_ViewBinding(MessagesAdapter.MessagesViewHolder target,
      View source) {
    this.target = target;

    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvLastMessage = Utils.findRequiredViewAsType(source, R.id.tv_user_last_message, "field 'tvLastMessage'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // Cast to RoundedImageView so the adapter can pass it to ImageUtils as the image target.
    target.IvUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'IvUserImage'", RoundedImageView.class);
    target.unReadMarkIv = Utils.findRequiredView(source, R.id.unread_mark_iv, "field 'unReadMarkIv'");
  }

  @Override
  public void unbind() {
    MessagesAdapter.MessagesViewHolder target = this.target;
    // Clearing target first makes any later unbind call fail instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUsername = null;
    target.tvLastMessage = null;
    target.tvTime = null;
    target.IvUserImage = null;
    target.unReadMarkIv = null;
  }
}
