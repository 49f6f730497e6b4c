/*
 * Declares both sides of the change-password screen. The presenter accepts a request. The view
 * offers one error callback for each field, plus a mismatch error, a general error and a success
 * message.
 */
package com.brisatra.mtc.ui.change_password;

import com.brisatra.mtc.data.request.ChangePasswordRequest;
import com.brisatra.mtc.ui.base.BaseContract;

public interface ChangePasswordContract {
    interface ChangePasswordPresenterContract extends BaseContract.Presenter {
        void changePassword(ChangePasswordRequest changePasswordRequest);
    }

    interface ChangePasswordView extends BaseContract.BaseView<ChangePasswordPresenterContract> {
        void showSuccessMessage(String message);

        void showErrorMessage(String message);

        void showOldPasswordError();

        void showNewPasswordError();

        void showConfirmPasswordError();

        void showMismatchError();
    }
}
