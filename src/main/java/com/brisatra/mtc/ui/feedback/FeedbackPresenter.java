/*
 * Validates and sends trip feedback, and loads the feedback data the view shows, each through one
 * ApiCall whose listener maps the four outcomes (API error, success, call failure, expired token)
 * onto view methods. Every outcome ends by hiding the loading indicator the request started, and
 * each call replaces the presenter's shared request field.
 */
package com.brisatra.mtc.ui.feedback;

import android.text.TextUtils;

import io.reactivex.Single;

import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.request.FeedbackRequest;
import com.brisatra.mtc.data.response.BaseResponse;
import com.brisatra.mtc.data.response.FeedbackResponse;
import com.brisatra.mtc.ui.base.AbstractPresenter;

public class FeedbackPresenter extends AbstractPresenter<FeedbackContract.FeedbackView> implements FeedbackContract.FeedbackPresenterContract{

  /**
   * Registers this presenter with the view so the view can call back into it.
   */
  public FeedbackPresenter(FeedbackContract.FeedbackView view){
    super(view);
    view.setPresenter(this);
  }

  @Override
  public void start(){

    view.showLoading();
    // The success branch casts the response to FeedbackResponse and passes its feedback to
    // showTripDetails.
    Single<FeedbackResponse> call = ApiClient.getInstance().getApiService().getFeedbackInfo();

    request = new ApiCall.Builder()
        .setApiCall(call)
        .create();
    request.setNetworkListener(new ApiCall.NetworkListener() {
      @Override
      public void onApiError(String message){
        view.showErrorMessage(message);
        view.hideLoading();
      }
      @Override
      public <V> void onApiSuccess(V response, String message){
        final FeedbackResponse dataResponse = (FeedbackResponse) response;
        view.showTripDetails(dataResponse.getFeedback());
        view.hideLoading();
      }
      @Override
      public void onCallFail(){
        view.showRetry();
        view.hideLoading();
      }
      @Override
      public void onTokenExpired(){
        view.handleTokenExpired();
        view.hideLoading();
      }
    });
  }

  @Override
  public void submitFeedback(final FeedbackRequest feedback, final int position){
    // Rating is checked first, so when both rating and review are missing only the rating error
    // shows; a rate of 0 counts as not rated.
    if(feedback.getRate() == 0){
      view.showRatingError();
      return;
    }
    // TextUtils.isEmpty treats both null and "" as empty, so either stops the submit before any
    // loading or network work.
    if(TextUtils.isEmpty(feedback.getReview())){
      view.showFeedbackError();
      return;
    }

    view.showLoading();

    Single<BaseResponse> call = ApiClient.getInstance().getApiService().sendFeedback(feedback);

    request = new ApiCall.Builder<>()
        .setApiCall(call)
        .create();
    request.setNetworkListener(new ApiCall.NetworkListener() {
      @Override
      public void onApiError(String message){
        view.showErrorMessage(message);
        view.hideLoading();
      }
      @Override
      public <V> void onApiSuccess(V response, String message){
        // position is passed back unchanged so the view resets the right card.
        view.onFeedbackSubmitted(position, message);
        view.hideLoading();
      }
      @Override
      public void onCallFail(){
        view.showRetry();
        view.hideLoading();
      }
      @Override
      public void onTokenExpired(){
        view.handleTokenExpired();
        view.hideLoading();
      }
    });

  }
}
