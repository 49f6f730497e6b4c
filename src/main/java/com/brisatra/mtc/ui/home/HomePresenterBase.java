/*
 * Shared presenter logic for the home screen: each method builds one API call, wraps it in an
 * ApiCall and routes its four outcomes to the home view. All methods store their call in the same
 * request field, so a later call replaces the reference to an earlier one. Check-in, logout and
 * status fetch show and hide the loading indicator; the push-token and language calls run without
 * it.
 */
package com.brisatra.mtc.ui.home;

import android.location.Location;

import io.reactivex.Single;

import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.request.CheckInRequest;
import com.brisatra.mtc.data.response.BaseResponse;
import com.brisatra.mtc.data.response.StatusObjectResponse;
import com.brisatra.mtc.ui.base.AbstractPresenter;

public abstract class HomePresenterBase<V extends HomeContract.HomeView> extends AbstractPresenter<V> implements HomeContract.HomePresenter{

  /**
   * Kept with its own type V, set once in the constructor and used by every listener below.
   */
  protected V homeView;

  public HomePresenterBase(V view){
    super(view);
    homeView = view;
  }



  @Override
  public void sendCheckInOut(Location location, final int type){
    // With no location no request is made at all; the view is asked to get one, and the user must
    // start check-in again.
    if(location == null){
      homeView.onLocationRequested();
      return;
    }
    // Carries latitude, longitude and the type chosen by the view, for example 2 when the stored
    // status is 1.
    final CheckInRequest dataRequest = new CheckInRequest(location.getLatitude(), location.getLongitude(), type);
    homeView.showLoading();

    Single<BaseResponse> call = ApiClient.getInstance().getApiService().checkInOut(dataRequest);
    request = new ApiCall.Builder<>()
        .setApiCall(call)
        .create();

    request.setNetworkListener(new ApiCall.NetworkListener() {

      @Override
      public void onApiError(String message){
        homeView.showCheckInError(message);
        homeView.hideLoading();
      }

      @Override
      public <V> void onApiSuccess(V response, String message){
        // The status changes only after the server accepts it, so a failed call leaves the old
        // status in place.
        homeView.setCheckInStatus(type);
        homeView.hideLoading();
      }

      @Override
      public void onCallFail(){
        homeView.showRetry();
        homeView.hideLoading();
      }

      @Override
      public void onTokenExpired(){
        homeView.handleTokenExpired();
        homeView.hideLoading();
      }
    });
  }

  @Override
  public void sendLogout(String pushToken){
    homeView.showLoading();

    Single<BaseResponse> call = ApiClient.getInstance().getApiService().logout(pushToken);


    request = new ApiCall.Builder<>()
        .setApiCall(call)
        .create();

    request.setNetworkListener(new ApiCall.NetworkListener() {
      @Override
      public void onApiError(String message){
        // Unlike the other calls, loading is hidden before the outcome is shown.
        homeView.hideLoading();
        homeView.showLogoutError(message);
      }

      @Override
      public <V> void onApiSuccess(V response, String message){
        homeView.hideLoading();
        homeView.onLogoutSuccess();
      }

      @Override
      public void onCallFail(){
        homeView.hideLoading();
        homeView.showRetry();
      }

      @Override
      public void onTokenExpired(){
        homeView.hideLoading();
        homeView.handleTokenExpired();
      }
    });
  }

  @Override
  public void sendPushToken(String pushToken, int mobileTypeId){
    // Called from the token listener in the home screen, so no loading indicator is shown.
    timber.log.Timber.i("PUSH_TOKEN >> sending");
    Single<BaseResponse> call = ApiClient.getInstance().getApiService().pushToken(pushToken, mobileTypeId);
    request = new ApiCall.Builder<>()
        .setApiCall(call)
        .create();

    request.setNetworkListener(new ApiCall.NetworkListener() {
      @Override
      public void onApiError(String message){
        // Failure only reaches the view, which marks the token as not sent.
        homeView.onPushTokenFailure(message);
      }

      @Override
      public <V> void onApiSuccess(V response, String message){
        homeView.onPushTokenSent();
      }

      @Override
      public void onCallFail(){
        homeView.showRetry();
      }

      @Override
      public void onTokenExpired(){
        homeView.handleTokenExpired();
      }
    });
  }

  @Override
  public void sendPushAppLanguage(String firebaseToken, String languageCode){

    Single<BaseResponse> call = ApiClient.getInstance().getApiService().pushAppLanguage(firebaseToken, languageCode);
    request = new ApiCall.Builder<>()
        .setApiCall(call)
        .create();

    // API error and success are both ignored; only a failed call or an expired token reaches the
    // view.
    request.setNetworkListener(new ApiCall.NetworkListener() {
      @Override
      public void onApiError(String message){

      }

      @Override
      public <V> void onApiSuccess(V response, String message){

      }

      @Override
      public void onCallFail(){
        homeView.showRetry();
      }

      @Override
      public void onTokenExpired(){
        homeView.handleTokenExpired();
      }
    });
  }


  @Override
  public void fetchCurrentStatus(String firebaseToken){

    homeView.showLoading();
    Single<StatusObjectResponse> call = ApiClient.getInstance().getApiService().getCurrentStatus(firebaseToken);
    request = new ApiCall.Builder()
        .setApiCall(call)
        .create();

    request.setNetworkListener(new ApiCall.NetworkListener() {
      @Override
      public void onApiError(String message){
        homeView.showStatusError(message);
        homeView.hideLoading();
      }

      @Override
      public <V> void onApiSuccess(V response, String message){
        // The generic response is cast to the type this call was built with, and its status object
        // becomes the view's trip data.
        final StatusObjectResponse dataResponse = (StatusObjectResponse) response;

        homeView.onTripDataReceived(dataResponse.getStatus_object());
        homeView.hideLoading();
      }

      @Override
      public void onCallFail(){
        homeView.showRetry();
        homeView.hideLoading();
      }

      @Override
      public void onTokenExpired(){
        homeView.handleTokenExpired();
        homeView.hideLoading();
      }
    });
  }

}
