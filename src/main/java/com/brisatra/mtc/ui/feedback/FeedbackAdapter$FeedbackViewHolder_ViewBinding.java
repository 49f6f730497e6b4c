/*
 * Fills the six view fields of one feedback card's holder from its inflated item layout.
 * FeedbackViewHolder's constructor triggers this through ButterKnife.bind. A missing view, or one
 * of the wrong type, fails immediately and the message names the field. unbind nulls the fields
 * and throws if it is called twice.
 */
package com.brisatra.mtc.ui.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;
import com.willy.ratingbar.ScaleRatingBar;

public class FeedbackAdapter$FeedbackViewHolder_ViewBinding implements Unbinder {
  private FeedbackAdapter.FeedbackViewHolder target;

  public FeedbackAdapter$FeedbackViewHolder_ViewBinding(FeedbackAdapter.FeedbackViewHolder target, View source) {
    this.target = target;

    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", ScaleRatingBar.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.type_name, "field 'tvTypeName'", TextView.class);
    target.btnSubmitFeedback = Utils.findRequiredViewAsType(source, R.id.btn_submit_feedback, "field 'btnSubmitFeedback'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackAdapter.FeedbackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later call reaches the already-cleared check.
    this.target = null;

    target.ratingBar = null;
    target.ivImage = null;
    target.tvName = null;
    target.etFeedback = null;
    target.tvTypeName = null;
    target.btnSubmitFeedback = null;
  }
}
