/*
 * RecyclerView adapter for the feedback cards, built on the list it shares with the activity. Each
 * bind copies the item's name, text and rating into the card, chooses its icon and label by type,
 * and wires the submit button. A submit tap first writes the card's current text and rating back
 * into the item, then passes the item and position to the listener. setSubmitListener must be
 * called before the first tap.
 */
package com.brisatra.mtc.ui.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.FeedbackItem;
import com.brisatra.mtc.util.ImageUtils;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FeedbackItem> feedbackItems;
    private SubmitListener submitListener;

    /**
     * The list is stored by reference, so the activity's changes to its items reach this adapter.
     */
    FeedbackAdapter(Context context, List<FeedbackItem> feedbackItems) {
        this.context = context;
        this.feedbackItems = feedbackItems;
    }

    @Override
    public int getItemCount() {
        return feedbackItems.size();
    }

    public FeedbackViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, null);
        return new FeedbackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FeedbackViewHolder) holder, position);
    }

    public void bindItem(FeedbackViewHolder holder, int position) {
        FeedbackItem feedbackItem = feedbackItems.get(position);
        holder.tvName.setText(feedbackItem.getName());
        // Text and rating come from the item each time, so a recycled holder never keeps another
        // card's input.
        holder.etFeedback.setText(feedbackItem.getFeedback());
        holder.ratingBar.setRating(feedbackItem.getRate());
        // Types 4 and 1 use fixed icons. Types 2 and 3 load the item's image. Any other type
        // leaves the icon and label from whatever the holder showed before.
        if (feedbackItem.getType() == 4) {
            holder.ivImage.setImageResource(R.drawable.ic_app_icon);
            holder.tvTypeName.setText(context.getString(R.string.app_name));
        } else if (feedbackItem.getType() == 1) {
            holder.ivImage.setImageResource(R.drawable.ic_bus);
            holder.tvTypeName.setText(context.getString(R.string.bus_number));
        } else if (feedbackItem.getType() == 2) {
            holder.tvTypeName.setText(context.getString(R.string.supervisor));
            // An empty image string loads the default picture; otherwise the image loads with a
            // grey placeholder.
            if (feedbackItem.getImage().isEmpty())
                ImageUtils.loadDefaultImage(context, holder.ivImage);
            else
                ImageUtils.loadImage(context, feedbackItem.getImage(), R.color.backgroundGray, holder.ivImage, true);
        } else if (feedbackItem.getType() == 3) {
            holder.tvTypeName.setText(context.getString(R.string.driver));
            if (feedbackItem.getImage().isEmpty())
                ImageUtils.loadDefaultImage(context, holder.ivImage);
            else
                ImageUtils.loadImage(context, feedbackItem.getImage(), R.color.backgroundGray, holder.ivImage, true);
        }
        // The listener is replaced on every bind, so it always captures the item and position from
        // the latest bind.
        holder.btnSubmitFeedback.setOnClickListener(view -> onSubmitClick(feedbackItem, holder, position, view));
    }

    private void onSubmitClick(FeedbackItem feedbackItem, FeedbackViewHolder holder, int position, View view) {
        // The item is updated before the listener runs, because FeedbackActivity.submitFeedback
        // reads the rating and text from the item, not from the views.
        feedbackItem.setFeedback(holder.etFeedback.getText().toString());
        feedbackItem.setRate(holder.ratingBar.getRating());
        // Throws NullPointerException if setSubmitListener has not been called.
        submitListener.onSubmitClicked(feedbackItem, position);
    }


    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Callback that the activity uses to receive a card's updated item together with its position.
     */
    public interface SubmitListener {
        void onSubmitClicked(FeedbackItem feedbackItem, int position);
    }

    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rating_bar)
        ScaleRatingBar ratingBar;
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.et_feedback)
        EditText etFeedback;
        @BindView(R.id.type_name)
        TextView tvTypeName;
        @BindView(R.id.btn_submit_feedback)
        Button btnSubmitFeedback;

        FeedbackViewHolder(View itemView) {
            super(itemView);
            // Binds the six view fields from this card's item layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
