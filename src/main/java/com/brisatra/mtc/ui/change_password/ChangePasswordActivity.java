/*
 * Collects the old, new and confirmation passwords from three text fields and hands them to the
 * presenter, which checks them and submits them. The presenter reports back through the view
 * methods here: an error on one field, a general error, or a success toast. On success the fields
 * are emptied and the screen closes. onCreate binds the views before setupToolbar uses the
 * toolbar. Constructing ChangePasswordPresenter passes it to setPresenter, and the later
 * presenter.changePassword call relies on that.
 */
package com.brisatra.mtc.ui.change_password;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.request.ChangePasswordRequest;
import com.brisatra.mtc.ui.base.BaseActivity;

public class ChangePasswordActivity extends BaseActivity<ChangePasswordContract.ChangePasswordPresenterContract> implements ChangePasswordContract.ChangePasswordView {

    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_confirm_new_password)
    EditText etConfirmPassword;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Each value is trimmed, so a field holding only spaces reaches the presenter as empty and
     * gets that field's error, and "abc " is sent as "abc".
     */
    @OnClick(R.id.btn_submit)
    void onSubmitClick() {
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(
                etOldPassword.getText().toString().trim(),
                etNewPassword.getText().toString().trim(),
                etConfirmPassword.getText().toString().trim());
        presenter.changePassword(changePasswordRequest);
    }

    /**
     * The toolbar's back arrow leads here, so it behaves exactly like the system back button.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up-button flags are set only when an action
        // bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        setTitle(R.string.change_password);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
    }

    @Override
    public void showSuccessMessage(String message) {
        // The server's message is shown before the fields are cleared and the screen closes.
        showToast(message);
        etOldPassword.setText("");
        etNewPassword.setText("");
        etConfirmPassword.setText("");
        finish();
    }

    @Override
    public void showErrorMessage(String message) {
        showError(message);
    }

    @Override
    public void showOldPasswordError() {
        etOldPassword.setError(getString(R.string.error_old_password));
    }

    @Override
    public void showNewPasswordError() {
        etNewPassword.setError(getString(R.string.error_new_password));
    }

    @Override
    public void showConfirmPasswordError() {
        etConfirmPassword.setError(getString(R.string.error_confirm_password));
    }


    /**
     * The presenter calls this only after every check has passed, so field errors from an earlier
     * failed attempt stay visible until a valid submission clears them here.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        etOldPassword.setError(null);
        etNewPassword.setError(null);
        etConfirmPassword.setError(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The toolbar field stays null until ButterKnife fills it, so binding must come before
        // setupToolbar.
        setUnbinder(ButterKnife.bind(this));
        setupToolbar();
        new ChangePasswordPresenter(this);
    }

    /**
     * A mismatch appears as a general error, unlike the empty-field errors, which attach to a
     * single field.
     */
    @Override
    public void showMismatchError() {
        showError(getString(R.string.error_password_mismatch));
    }
}
