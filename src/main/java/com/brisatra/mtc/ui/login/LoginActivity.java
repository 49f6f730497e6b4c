/*
 * Login screen that collects a username and password, hands them to the presenter, and on success
 * stores the returned profile and opens the home screen for that user's role. onCreate creates the
 * presenter, which registers itself back through setPresenter. It then clears stored preferences,
 * so each visit starts with no saved user.
 */
package com.brisatra.mtc.ui.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.request.LoginRequest;
import com.brisatra.mtc.data.entity.UserProfile;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.util.AppUtils;

public class LoginActivity extends BaseActivity<LoginContract.LoginPresenterContract> implements LoginContract.LoginView {

    @BindView(R.id.et_userName)
    EditText etUserName;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;


    @Override
    public void onUserLoggedIn(UserProfile user) {
        // The profile is saved before navigating because navigateToHome reads the role back from
        // the data manager, not from this argument.
        getDataManager().setLoggedInUser(user);
        navigateToHome();

    }
    @Override
    public void showLoginError(String message) {
        showError(message);
    }

    @Override
    public void showUserNameError() {
        etUserName.setError(getString(R.string.error_userName));
    }

    @Override
    public void showPasswordError() {
        etPassword.setError(getString(R.string.error_password));
    }

    @Override
    public void showLoading() {
        // Field errors from an earlier attempt are cleared whenever a new request starts loading.
        super.showLoading();
        etUserName.setError(null);
        etPassword.setError(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The instance is kept only through the activity's presenter field, which the presenter's
        // constructor sets.
        new LoginPresenter(this);
        // Runs after the presenter is wired, so reaching this screen drops any previously saved
        // user.
        getDataManager().clearPreferences();

    }


    @OnClick
    void onLoginClick() {
        AppUtils.hideKeyboard(this);
        // Both fields are trimmed, so input of only spaces arrives empty and fails the presenter's
        // emptiness checks.
        LoginRequest requestBody = new LoginRequest(
                etUserName.getText().toString().trim(),
                etPassword.getText().toString().trim());


        presenter.login(requestBody);
    }
    // Role ids: 1 user, 2 supervisor, 3 driver
    void navigateToHome(){
        switch (getDataManager().getLoggedInUser().getRole_id()){
            case 1:
                UserHomeActivity.start(getActivity());
                break;
            case 2:
                SupervisorHomeActivity.start(getActivity());
                break;
            case 3:
                DriverHomeActivity.launch(getActivity());
                break;
            default:
                break;
        }
        // Finishes in every case, including an unknown role where no home screen starts, so Back
        // does not return here.
        finish();
    }



}
