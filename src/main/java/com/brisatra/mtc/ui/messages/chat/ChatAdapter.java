/*
 * Displays chat messages in a RecyclerView with one row type whose layout holds both a sent and a
 * received bubble. bindMessage picks the bubble by comparing the message's user id with the
 * logged-in user, fills text and time, then shows either a spinner for unsent own messages or the
 * other user's photo, and makes location rows clickable. The list is the caller's own instance, so
 * callers change it and then call notifyDataSetChanged. Taps on location rows go to the listener
 * set through setOnMyLocationClickListener.
 */
package com.brisatra.mtc.ui.messages.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.Message;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Shared with ChatActivity rather than copied; a null list counts as empty in getItemCount.
     */
    private List<Message> messages;
    private Context context;

    private OnMyLocationClickListener locationClickListener;

    ChatAdapter(List<Message> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * viewType is ignored: every row uses the same layout.
     */
    public MessagesViewHolder createMessagesViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list, so the row's root keeps its XML layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_new_design, parent, false);
        return new MessagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessagesViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessagesViewHolder(parent, viewType);
    }

    public void bindMessage(MessagesViewHolder viewHolder, int position) {
        Message message = messages.get(position);
        // Own messages use the sender bubble and all others the receiver bubble; the unused bubble
        // is set GONE on every bind because holders are reused.
        if (message.getUser_id() == AppPreferences.getInstance().getLoggedInUser().getId()) {
            viewHolder.receiverContainer.setVisibility(View.GONE);
            viewHolder.senderContainer.setVisibility(View.VISIBLE);
            viewHolder.senderDate.setText(AppUtils.formatTime(message.getTime()));
            // isLocation 0 shows the message text; any other value shows the fixed location label
            // instead.
            if (message.isLocation() == 0) {
                viewHolder.senderText.setText(message.getMessage());
            } else {
                viewHolder.senderText.setText(context.getResources().getText(R.string.my_location));
            }
            // The spinner stays until isSent is true: the presenter marks server-loaded messages
            // sent on load, and local ones only after their send succeeds.
            if (message.isSent()) {
                viewHolder.progressBar.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.senderContainer.setVisibility(View.GONE);
            viewHolder.receiverContainer.setVisibility(View.VISIBLE);
            viewHolder.receiverDate.setText(AppUtils.formatTime(message.getTime()));
            if (message.isLocation() == 0) {
                viewHolder.receiverText.setText(message.getMessage());
            } else {
                viewHolder.receiverText.setText(context.getResources().getText(R.string.my_location));
            }
            // An empty photo string falls back to the default image.
            if (!message.getUser_photo().isEmpty()) {
                ImageUtils.loadImage(context, message.getUser_photo(), R.drawable.ic_user_sqaure, viewHolder.receiverImage, true);
            } else {
                ImageUtils.loadDefaultImage(context, viewHolder.receiverImage);
            }
        }
        // Only the value 1 makes the row clickable; other non-zero values show the location label
        // but get no listener.
        if (message.isLocation() == 1) {
            viewHolder.itemView.setOnClickListener(view -> onMessageClicked(message, view));
        } else {
            // recycled holders may still carry a listener from a location message
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Calls the listener the activity set; it must be set before any location row is tapped.
     */
    private void onMessageClicked(Message message, View view) {
        locationClickListener.onMyLocationClicked(message.getLat(), message.getLng());
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        this.locationClickListener = listener;
    }

    /**
     * Receives a tapped location row's latitude and longitude.
     */
    public interface OnMyLocationClickListener {
        void onMyLocationClicked(Double lat, Double lng);
    }

    class MessagesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.receiver_text)
        TextView receiverText;
        @BindView(R.id.receiver_date)
        TextView receiverDate;
        @BindView(R.id.receiver_image)
        RoundedImageView receiverImage;
        @BindView(R.id.receiver_container)
        View receiverContainer;
        @BindView(R.id.sender_text)
        TextView senderText;
        @BindView(R.id.sender_date)
        TextView senderDate;
        @BindView(R.id.sender_container)
        View senderContainer;
        @BindView(R.id.progress_bar)
        View progressBar;


        MessagesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }


}
