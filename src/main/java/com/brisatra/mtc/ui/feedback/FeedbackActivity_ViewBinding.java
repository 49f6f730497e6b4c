/*
 * Assigns FeedbackActivity's scroll view and toolbar from views found by id, failing at once if
 * either is missing or of the wrong type. unbind nulls both fields and may run only once.
 */
package com.brisatra.mtc.ui.feedback;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.discreteScrollView = Utils.findRequiredViewAsType(source, R.id.discrete_scrollview_feedback, "field 'discreteScrollView'", DiscreteScrollView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind call throw instead of silently passing.
    this.target = null;

    target.discreteScrollView = null;
    target.toolbar = null;
  }
}
