/*
 * Runs one Retrofit Single request and routes its outcome to a NetworkListener. Creating through
 * the Builder starts the request at once on the IO scheduler. Results are observed on the main
 * thread, so a listener set right after create on the main thread is in place before any callback
 * runs. Every outcome disposes the subscription, so each ApiCall serves a single request.
 */
package com.brisatra.mtc.data.api;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import com.brisatra.mtc.data.response.BaseResponse;

public class ApiCall <V extends BaseResponse> {

  private Single<V> apiCall;
  private Disposable disposable;
  private NetworkListener networkListener;



  public static class Builder<V extends BaseResponse> {
    private Single<V> apiCall;

    public Builder setApiCall(Single<V> apiCall) {
      this.apiCall = apiCall;
      return this;
    }

    public ApiCall<V> create() {
      return new ApiCall<>(this);
    }
  }

  private ApiCall(Builder<V> builder) {
    this.apiCall = builder.apiCall;
    callAPI();
  }

  private void callAPI() {
    disposable =
        apiCall.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<V>() {
              @Override
              public void onError(Throwable throwable) {
                // Once the caller has disposed the call, failures are dropped and nothing reaches
                // the listener.
                if (!disposable.isDisposed()) {
                  timber.log.Timber.d("onCallFail >> " + throwable.getMessage());
                  networkListener.onCallFail();
                  dispose();
                }
              }

              @Override
              public void onSuccess(V v) {
                if (!disposable.isDisposed()) {
                  // status 1 is success, -1 means the session token has expired
                  if (v.getStatus() == 1) {
                    networkListener.onApiSuccess(v, v.getMessage());
                  } else if (v.getStatus() == -1) {
                    networkListener.onTokenExpired();
                  } else {
                    // Any status other than 1 or -1, for example 0, is reported as an API error
                    // carrying the server's message.
                    networkListener.onApiError(v.getMessage());
                  }
                  dispose();
                }
              }
            });
  }

  /**
   * Disposing stops later callbacks from reaching the listener, and calling it again has no
   * further effect.
   */
  public void dispose() {
    if (disposable != null) disposable.dispose();
  }

  public void setNetworkListener(NetworkListener networkListener) {
    this.networkListener = networkListener;
  }

  public interface NetworkListener {
    <V> void onApiSuccess(V data, String message);
    void onTokenExpired();
    void onCallFail();
    void onApiError(String message);
  }
}
