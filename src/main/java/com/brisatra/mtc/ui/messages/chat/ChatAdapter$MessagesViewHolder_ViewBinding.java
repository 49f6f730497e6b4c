/*
 * Fills ChatAdapter.MessagesViewHolder's view fields from one inflated row, covering both the
 * received and the sent bubble inside it, and clears them again in unbind. Every lookup is
 * required, so a row layout missing any of these ids fails when the holder is built. unbind throws
 * if called a second time.
 */
package com.brisatra.mtc.ui.messages.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChatAdapter$MessagesViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.MessagesViewHolder target;

  public ChatAdapter$MessagesViewHolder_ViewBinding(ChatAdapter.MessagesViewHolder target,
      View source) {
    this.target = target;

    target.receiverText = Utils.findRequiredViewAsType(source, R.id.receiver_text, "field 'receiverText'", TextView.class);
    target.receiverDate = Utils.findRequiredViewAsType(source, R.id.receiver_date, "field 'receiverDate'", TextView.class);
    target.receiverImage = Utils.findRequiredViewAsType(source, R.id.receiver_image, "field 'receiverImage'", RoundedImageView.class);
    target.receiverContainer = Utils.findRequiredView(source, R.id.receiver_container, "field 'receiverContainer'");
    target.senderText = Utils.findRequiredViewAsType(source, R.id.sender_text, "field 'senderText'", TextView.class);
    target.senderDate = Utils.findRequiredViewAsType(source, R.id.sender_date, "field 'senderDate'", TextView.class);
    target.senderContainer = Utils.findRequiredView(source, R.id.sender_container, "field 'senderContainer'");
    // Only the sender bubble has a progress bar; the adapter shows it for own messages not yet
    // sent.
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    ChatAdapter.MessagesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiverText = null;
    target.receiverDate = null;
    target.receiverImage = null;
    target.receiverContainer = null;
    target.senderText = null;
    target.senderDate = null;
    target.senderContainer = null;
    target.progressBar = null;
  }
}
