/*
 * Fills the five view fields of one notification row holder from its item view and sets them back
 * to null on unbind. Each lookup is required, so every row layout must contain all five ids with
 * matching view types.
 */
package com.brisatra.mtc.ui.notifications;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class NotificationsAdapter$MessagesViewHolder_ViewBinding implements Unbinder {
    private NotificationsAdapter.MessagesViewHolder target;

    public NotificationsAdapter$MessagesViewHolder_ViewBinding(NotificationsAdapter.MessagesViewHolder target, View source) {
        this.target = target;

        target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", RoundedImageView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.btnNavigate = Utils.findRequiredView(source, R.id.btn_navigate, "field 'btnNavigate'");
    }

    @Override
    public void unbind() {
        NotificationsAdapter.MessagesViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the check above and throw.
        this.target = null;

        target.ivUserImage = null;
        target.tvMessage = null;
        target.tvTime = null;
        target.tvName = null;
        target.btnNavigate = null;
    }
}
