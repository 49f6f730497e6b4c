/*
 * Shows one horizontally swiped card for each thing the user can rate, and sends that card's
 * rating and text to the presenter. onCreate binds the views, sets up the toolbar, creates the
 * presenter and calls start. showTripDetails builds the cards through populateFeedbackItems. A
 * card's submit goes from the adapter's listener to submitFeedback, then to
 * presenter.submitFeedback with the card's position, and onFeedbackSubmitted later resets that
 * card. The adapter shares feedbackItems, so changes made here appear once the adapter is
 * notified.
 */
package com.brisatra.mtc.ui.feedback;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.request.FeedbackRequest;
import com.brisatra.mtc.data.entity.BusDriverInfo;
import com.brisatra.mtc.data.entity.FeedbackItem;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity<FeedbackContract.FeedbackPresenterContract> implements FeedbackContract.FeedbackView {

    @BindView(R.id.discrete_scrollview_feedback)
    DiscreteScrollView discreteScrollView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The adapter holds this same list, so items changed here are what it shows on its next bind.
     */
    List<FeedbackItem> feedbackItems = new ArrayList<>();
    FeedbackAdapter feedbackAdapter;

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The position goes along with the request so that onFeedbackSubmitted can reset the matching
     * card.
     */
    private void submitFeedback(FeedbackItem feedbackItem, int position) {
        FeedbackRequest feedbackRequest = new FeedbackRequest(feedbackItem.getType(),
                feedbackItem.getFeedback(),
                feedbackItem.getRate());
        presenter.submitFeedback(feedbackRequest, position);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // The up-button flags are set only when getSupportActionBar returns an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        setTitle(R.string.feedback_title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
    }

    @Override
    public void onFeedbackSubmitted(int position, String message) {
        // The shared item is reset in place, rating 0 and empty text, and then only that card is
        // rebound.
        feedbackItems.get(position).setRate(0f);
        feedbackItems.get(position).setFeedback("");
        feedbackAdapter.notifyItemChanged(position);
        showToast(message);
    }

    @Override
    public void showTripDetails(BusDriverInfo busDriverInfo) {
        populateFeedbackItems(busDriverInfo);
    }

    @Override
    public void showErrorMessage(String message) {
        showError(message);
    }

    @Override
    public void showRatingError() {
        showError(getString(R.string.error_rating));
    }

    @Override
    public void showFeedbackError() {
        showError(getString(R.string.error_feedback));
    }

    public void populateFeedbackItems(BusDriverInfo busDriverInfo) {
        // Item types: 1 bus, 2 supervisor, 3 driver, 4 the app itself
        if (getDataManager().getLoggedInUser().getBus_id() != 0) {
            if (getDataManager().getLoggedInUser().getRole_id() == 1) {
                feedbackItems.add(new FeedbackItem(3, busDriverInfo.getDriver_name(), busDriverInfo.getDriver_image()));
                feedbackItems.add(new FeedbackItem(2, busDriverInfo.getSupervisor_name(), busDriverInfo.getSupervisor_image()));
            } else if (getDataManager().getLoggedInUser().getRole_id() == 3) {
                feedbackItems.add(new FeedbackItem(2, busDriverInfo.getSupervisor_name(), busDriverInfo.getSupervisor_image()));
            } else if (getDataManager().getLoggedInUser().getRole_id() == 2) {
                feedbackItems.add(new FeedbackItem(3, busDriverInfo.getDriver_name(), busDriverInfo.getDriver_image()));
            }
            // The empty image string is never read for the bus card, because the adapter always
            // draws a fixed bus icon for type 1.
            feedbackItems.add(new FeedbackItem(1, busDriverInfo.getBus_number(), ""));
        }
        feedbackItems.add(new FeedbackItem(4, "", ""));
        feedbackAdapter = new FeedbackAdapter(getApplicationContext(), feedbackItems);
        discreteScrollView.setOrientation(com.yarolegovich.discretescrollview.DSVOrientation.HORIZONTAL);

        feedbackAdapter = new FeedbackAdapter(getApplicationContext(), feedbackItems);
        // Cards change over 190 ms, and cards away from the centre shrink to at least 80% of their
        // size.
        discreteScrollView.setAdapter(feedbackAdapter);
        discreteScrollView.setItemTransitionTimeMillis(190);
        discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        // Submit taps in the adapter come back here with the card's item and position.
        feedbackAdapter.setSubmitListener((feedbackItem, position) -> submitFeedback(feedbackItem, position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setUnbinder(ButterKnife.bind(this));
        setupToolbar();
        new FeedbackPresenter(this);
        // start depends on the presenter field, which the constructor above fills through
        // setPresenter.
        presenter.start();
    }
}
