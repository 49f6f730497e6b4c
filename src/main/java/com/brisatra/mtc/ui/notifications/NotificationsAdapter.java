/*
 * Renders NotificationData items as rows. Each row shows the message, a formatted time, the
 * sender's name and photo for user notifications, and a navigate button only for items that carry
 * a location. The adapter reads the list passed in by its owner live, so the owner must call a
 * notify method after changing it. Navigate clicks go up through OnNavigateListener with the
 * item's latitude and longitude.
 */
package com.brisatra.mtc.ui.notifications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.NotificationData;
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter {

    private List<NotificationData> items;
    private Context context;
    private OnNavigateListener listener;


    NotificationsAdapter(List<NotificationData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    private void navigateTo(NotificationData item, View view) {
        listener.onNavigateClicked(item.getLat(), item.getLng());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public MessagesViewHolder createMessagesViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, null);
        return new MessagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates MessagesViewHolder, so this cast matches every
        // holder the list hands back.
        bindViewHolder((MessagesViewHolder) holder, position);
    }

    public void bindViewHolder(MessagesViewHolder holder, int position) {
        NotificationData item = items.get(position);

        holder.tvMessage.setText(item.getMessage());
        holder.tvTime.setText(AppUtils.formatTime(item.getTime()));

        // types 8 and 9 come from a user and show that user's name and photo
        if(item.getNotification_type() == 8 || item.getNotification_type() == 9){
            // Holders are recycled, so every branch sets the name and image explicitly. Otherwise
            // a row could keep the name or photo of whichever item used this holder before.
            holder.tvName.setText(item.getUser_name());
            if(!item.getUser_photo().isEmpty())
            ImageUtils.loadImage(context, item.getUser_photo(), R.drawable.ic_user_sqaure, holder.ivUserImage, true);
            else {
                ImageUtils.clearImage(context, holder.ivUserImage);
                holder.ivUserImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_logo));
            }
        } else {
            holder.tvName.setText("");
            ImageUtils.clearImage(context, holder.ivUserImage);
            holder.ivUserImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_logo));
        }



        // A value of 1 shows the button, and any other value hides it. Hiding matters on recycled
        // rows where the button was shown earlier.
        if(item.is_location()==1){
            holder.btnNavigate.setVisibility(View.VISIBLE);
            // The lambda captures this row's item, so a click sends the coordinates of the item
            // last bound to this holder.
            holder.btnNavigate.setOnClickListener(view -> navigateTo(item,view));
        }else {
            holder.btnNavigate.setVisibility(View.GONE);
        }
    }

    /**
     * This must be set before any navigate button is clicked, because navigateTo calls the
     * listener without checking for null.
     */
    public void setOnNavigateListener(OnNavigateListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessagesViewHolder(parent, viewType);
    }

    public interface OnNavigateListener {
        void onNavigateClicked(Double lat, Double lng);
    }

    class MessagesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_user_image)
        RoundedImageView ivUserImage;
        @BindView(R.id.tv_message)
        TextView tvMessage;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.btn_navigate)
        View btnNavigate;

        MessagesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
