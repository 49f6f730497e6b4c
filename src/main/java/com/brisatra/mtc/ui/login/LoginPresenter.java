/*
 * Validates login input, sends it to the API, and maps each outcome onto the login view. The
 * username is checked before the password, so with both empty only the username error appears. No
 * request is made unless both are non-empty.
 */
package com.brisatra.mtc.ui.login;

import android.text.TextUtils;

import io.reactivex.Single;

import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.request.LoginRequest;
import com.brisatra.mtc.data.response.UserResponse;
import com.brisatra.mtc.ui.base.AbstractPresenter;

public class LoginPresenter extends AbstractPresenter<LoginContract.LoginView> implements LoginContract.LoginPresenterContract {

    public LoginPresenter(LoginContract.LoginView view) {
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void login(LoginRequest requestBody) {
        // TextUtils.isEmpty treats null and zero length alike, so a missing username stops here
        // before any network call.
        if (TextUtils.isEmpty(requestBody.getUsername())) {
            view.showUserNameError();
            return;
        }

        if (TextUtils.isEmpty(requestBody.getPassword())) {
            view.showPasswordError();
            return;
        }

        // Loading starts only after validation passes, and all four callbacks below hide it again.
        view.showLoading();

        Single<UserResponse> apiCall = ApiClient.getInstance().getApiService().login(requestBody);
        // Each login call replaces the inherited request reference.
        request = new ApiCall.Builder<UserResponse>()
                .setApiCall(apiCall)
                .create();

        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String errorMsg) {
                view.showLoginError(errorMsg);
                view.hideLoading();
            }

            @Override
            public <V> void onApiSuccess(V body, String msg) {
                // Only the user object is passed on; the activity persists it and navigates by its
                // role.
                view.onUserLoggedIn(((UserResponse) body).getUser());
                view.hideLoading();
            }

            @Override
            public void onCallFail() {
                view.showRetry();
                view.hideLoading();
            }

            @Override
            public void onTokenExpired() {
                view.handleTokenExpired();
                view.hideLoading();
            }
        });

    }
}
