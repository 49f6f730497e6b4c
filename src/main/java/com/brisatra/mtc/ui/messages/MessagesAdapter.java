/*
 * Renders the caller's message list as rows showing sender name, relative time, a preview and an
 * avatar, and reports row taps through OnMessageClickListener. onCreateViewHolder and
 * onBindViewHolder delegate to public helpers that inflate the row layout and fill a
 * MessagesViewHolder. The list belongs to the caller; the adapter reads it by position and relies
 * on the caller to notify it after changes.
 */
package com.brisatra.mtc.ui.messages;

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
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter {

    private List<Message> messages;
    private Context context;
    private OnMessageClickListener listener;

    MessagesAdapter(List<Message> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    private void onItemClick(int position, View view) {
        // Looks up the captured position in the current list and forwards that message to the
        // listener.
        listener.onMessageClicked(messages.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return messages != null ? messages.size() : 0;
    }

    public MessagesViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row root's layout_width and layout_height have no parent to apply
        // against, so RecyclerView supplies default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, null);
        return new MessagesViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessagesViewHolder) holder, position);
    }

    public void bindMessage(MessagesViewHolder holder, int position) {
        Message message = messages.get(position);
        holder.tvUsername.setText(message.getUser_name());
        holder.tvTime.setText(AppUtils.parseDateTimeToTimeAgo(message.getTime()));
        // An isLocation of 0 marks a text message whose body is shown; any other value shows the
        // my-location title instead of the body.
        if(message.isLocation() == 0)
        holder.tvLastMessage.setText(message.getMessage());
        else holder.tvLastMessage.setText(context.getResources().getString(R.string.title_my_location));

        // A non-empty photo value is loaded with the square user icon as placeholder; an empty one
        // gets the default image.
        if (!message.getUser_photo().isEmpty())
            ImageUtils.loadImage(context, message.getUser_photo(), R.drawable.ic_user_sqaure, holder.IvUserImage,true);
        else
            ImageUtils.loadDefaultImage(context, holder.IvUserImage);

        // Set on every bind, replacing the listener from the view's previous row and capturing
        // this bind's position.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }


    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    /**
     * Holds one row's views, filled by ButterKnife at construction so bindMessage can set them
     * directly.
     */
    class MessagesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_username)
        TextView tvUsername;
        @BindView(R.id.tv_user_last_message)
        TextView tvLastMessage;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.unread_mark_iv)
        View unReadMarkIv;
        @BindView(R.id.iv_user_image)
        RoundedImageView IvUserImage;

        MessagesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public interface OnMessageClickListener {
        void onMessageClicked(Message message);
    }
}
