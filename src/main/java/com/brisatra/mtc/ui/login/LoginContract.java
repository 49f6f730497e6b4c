/*
 * Pairs the login screen's view callbacks with the presenter's single login action; the view is
 * told of success with a profile, a server error message, or which required field was empty.
 */
package com.brisatra.mtc.ui.login;

import com.brisatra.mtc.data.request.LoginRequest;
import com.brisatra.mtc.data.entity.UserProfile;
import com.brisatra.mtc.ui.base.BaseContract;

public interface LoginContract {

    interface LoginView extends BaseContract.BaseView<LoginPresenterContract> {

        void onUserLoggedIn(UserProfile user);
        void showLoginError(String message);
        void showUserNameError();
        void showPasswordError();
    }

    interface LoginPresenterContract extends BaseContract.Presenter {

        void login(LoginRequest requestBody);

    }
}
