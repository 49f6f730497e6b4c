/*
 * Looks up each of the seven views of a user row by id and assigns it to the matching holder
 * field; findRequiredViewAsType fails if a view is missing or has the wrong type, and its message
 * names the field. unbind sets those fields and the target to null, and a second unbind throws
 * IllegalStateException. The context, tripType and adapter fields are left untouched.
 */
package com.brisatra.mtc.ui.user_list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;

public class UserViewHolder_ViewBinding implements Unbinder {
  private UserViewHolder target;

  public UserViewHolder_ViewBinding(UserViewHolder target, View source) {
    this.target = target;

    target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", ImageView.class);
    target.ivUserConnectionStatus = Utils.findRequiredViewAsType(source, R.id.iv_user_connection_status, "field 'ivUserConnectionStatus'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_chat, "field 'ivChat'", ImageView.class);
    target.llAttend = Utils.findRequiredViewAsType(source, R.id.ll_attend, "field 'llAttend'", LinearLayout.class);
    target.cbAttend = Utils.findRequiredViewAsType(source, R.id.cb_attend, "field 'cbAttend'", CheckBox.class);
    target.tvUserTripStatus = Utils.findRequiredViewAsType(source, R.id.tv_user_trip_status, "field 'tvUserTripStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later call fails the null check above.
    this.target = null;

    target.ivUserImage = null;
    target.ivUserConnectionStatus = null;
    target.tvUserName = null;
    target.ivChat = null;
    target.llAttend = null;
    target.cbAttend = null;
    target.tvUserTripStatus = null;
  }
}
