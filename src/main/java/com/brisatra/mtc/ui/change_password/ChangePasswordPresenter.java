/*
 * Checks a ChangePasswordRequest and sends it to the change-password API, reporting each outcome
 * to the view. The checks run in this order: old password, new password, confirmation, then
 * equality. Each check returns on failure, so one submit shows at most one error. Loading starts
 * only after every check passes, and each of the four network callbacks ends by hiding it.
 */
package com.brisatra.mtc.ui.change_password;

import android.text.TextUtils;

import io.reactivex.Single;

import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.request.ChangePasswordRequest;
import com.brisatra.mtc.data.response.BaseResponse;
import com.brisatra.mtc.ui.base.AbstractPresenter;

public class ChangePasswordPresenter extends AbstractPresenter<ChangePasswordContract.ChangePasswordView> implements ChangePasswordContract.ChangePasswordPresenterContract {

    /**
     * Registers itself with the view, which is how the activity obtains its presenter.
     */
    public ChangePasswordPresenter(ChangePasswordContract.ChangePasswordView view) {
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void changePassword(ChangePasswordRequest changePasswordRequest) {
        if (TextUtils.isEmpty(changePasswordRequest.getOld_password())) {
            view.showOldPasswordError();
            return;
        }
        if (TextUtils.isEmpty(changePasswordRequest.getNew_password())) {
            view.showNewPasswordError();
            return;
        }
        if (TextUtils.isEmpty(changePasswordRequest.getConfirm_password())) {
            view.showConfirmPasswordError();
            return;
        }
        // The comparison is exact and case-sensitive: new "Pass1" with confirmation "pass1" counts
        // as a mismatch.
        if (!changePasswordRequest.getConfirm_password().equals(changePasswordRequest.getNew_password())) {
            view.showMismatchError();
            return;
        }
        view.showLoading();
        Single<BaseResponse> changePasswordApiCall =
                ApiClient.getInstance().getApiService().changePassword(changePasswordRequest);
        // The built call is stored in the inherited request field before the listener is attached
        // to it.
        request = new ApiCall.Builder<BaseResponse>()
                .setApiCall(changePasswordApiCall)
                .create();
        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onCallFail() {
                // A failed call offers a retry instead of an error message.
                view.showRetry();
                view.hideLoading();
            }

            @Override
            public void onTokenExpired() {
                view.handleTokenExpired();
                view.hideLoading();
            }

            @Override
            public void onApiError(String error) {
                view.showErrorMessage(error);
                view.hideLoading();
            }

            @Override
            public <T> void onApiSuccess(T response, String message) {
                // Only the message is passed on; the response object itself is not used.
                view.showSuccessMessage(message);
                view.hideLoading();
            }
        });
    }
}
