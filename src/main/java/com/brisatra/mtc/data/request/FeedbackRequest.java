/*
 * Holds a feedback_type int, review text and a rate as a double, set once by the constructor and
 * read back through getters; no range is enforced.
 */
package com.brisatra.mtc.data.request;

public class FeedbackRequest extends BaseRequest {

    private int feedback_type;
    private String review;
    private double rate;

    public FeedbackRequest(int feedbackType, String review, double rate) {
        this.feedback_type = feedbackType;
        this.review = review;
        this.rate = rate;
    }

    public int getFeedback_type() {
        return feedback_type;
    }

    public double getRate() {
        return rate;
    }

    public String getReview() {
        return review;
    }
}
