/*
 * Declares both sides of the feedback screen. The presenter has a start entry point and submits
 * requests tagged with the card position. The view offers callbacks for success at a given
 * position, trip details, server errors, and missing-rating and missing-text errors.
 */
package com.brisatra.mtc.ui.feedback;

import com.brisatra.mtc.data.request.FeedbackRequest;
import com.brisatra.mtc.data.entity.BusDriverInfo;
import com.brisatra.mtc.ui.base.BaseContract;

public interface FeedbackContract {
    interface FeedbackPresenterContract extends BaseContract.Presenter {
        void submitFeedback(FeedbackRequest feedbackRequest, int position);

        void start();
    }

    interface FeedbackView extends BaseContract.BaseView<FeedbackPresenterContract> {
        void onFeedbackSubmitted(int position, String message);

        void showTripDetails(BusDriverInfo busDriverInfo);

        void showErrorMessage(String message);

        void showRatingError();

        void showFeedbackError();
    }
}
