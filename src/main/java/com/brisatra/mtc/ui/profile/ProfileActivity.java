/*
 * Reads the stored user once when the screen is created and fills the name and picture. The button
 * opens the password-change screen on top, so back returns here.
 */
package com.brisatra.mtc.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.UserProfile;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.ui.base.BaseContract;
import com.brisatra.mtc.ui.change_password.ChangePasswordActivity;
import com.brisatra.mtc.util.ImageUtils;

/**
 * Shows the logged-in user's name and picture, and leads to the password change.
 */
public class ProfileActivity extends BaseActivity<BaseContract.Presenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        // The toolbar arrow behaves exactly like the system back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        setTitle(R.string.profile);

        // getDataManager returns the stored preferences, and the user must be there: a null user
        // would throw on the next line.
        UserProfile user = getDataManager().getLoggedInUser();
        ((TextView) findViewById(R.id.tv_username)).setText(user.getName());
        // An empty image URL shows the placeholder. The last argument asks for center-crop, so the
        // picture fills the view.
        ImageUtils.loadImage(this, user.getImage(), R.drawable.ic_user_sqaure, findViewById(R.id.iv_user_image), true);
        findViewById(R.id.btn_change_password).setOnClickListener(view ->
                startActivity(new Intent(this, ChangePasswordActivity.class)));
    }
}
