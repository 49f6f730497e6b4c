/*
 * After a three-second delay it opens language choice on first run, the home screen for the stored
 * user's role when logged in, or login otherwise, and then finishes itself. Before scheduling
 * that, it converts the launch intent's extras to JSON. When they look like a push payload, it
 * saves the message sender or the notification type in the data manager. The presenter only
 * registers itself with the view.
 */
package com.brisatra.mtc.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import butterknife.ButterKnife;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.R;
import com.brisatra.mtc.data.response.push.NotificationUser;
import com.brisatra.mtc.data.response.push.PushPayload;
import com.brisatra.mtc.data.entity.NotificationData;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.ui.choose_language.ChooseLanguageActivity;
import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.brisatra.mtc.util.BundleTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class SplashActivity extends BaseActivity<SplashContract.SplashPresenter> implements SplashContract.SplashView {

    /**
     * Bound to the looper of the thread that creates the activity; onDestroy clears anything it
     * still holds.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setUnbinder(ButterKnife.bind(this));
        new SplashPresenterImpl(this);
        // Runs before the delayed jump, so notification data is already saved when the next screen
        // opens three seconds later.
        handleNotificationExtras();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // First run is checked before login, so a first launch goes to language choice
                // even if a user is stored.
                if (getDataManager().isFirstTime())
                    openChooseLanguage();
                else if (getDataManager().isLoggedIn())
                    navigateToHome();
                else
                    openLogin();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        // A splash closed before the delay ends opens no screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Picks the home screen from the stored user's role id: 1 opens UserHomeActivity, 2
     * SupervisorHomeActivity, 3 DriverHomeActivity. Any other id starts nothing, but the splash
     * still finishes.
     */
    void navigateToHome() {
        switch (getDataManager().getLoggedInUser().getRole_id()) {
            case 1:
                UserHomeActivity.start(getActivity());
                break;
            case 2:
                SupervisorHomeActivity.start(getActivity());
                break;
            case 3:
                DriverHomeActivity.launch(getActivity());
                break;
        }
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    void openChooseLanguage() {
        Intent intent = new Intent(getActivity(), ChooseLanguageActivity.class);
        startActivity(intent);
        finish();
    }

    private void handleNotificationExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                timber.log.Timber.d("raw_bundle===>" + bundle.toString());
                // Only bundles whose text mentions the app's package name are treated as a push
                // payload; other extras are logged and left alone.
                if (bundle.toString().contains(MyApplication.getInstance().getPackageName())) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // BundleTypeAdapter lets Gson walk the Bundle into a JSON tree, which plain
                    // Gson instances then read into the payload classes below.
                    Gson gson = gsonBuilder.registerTypeAdapterFactory(new BundleTypeAdapter()).create();
                    JsonObject jsonObject = gson.toJsonTree(bundle).getAsJsonObject();
                    timber.log.Timber.d("converted_bundle===>" + jsonObject.toString());
                    PushPayload pushPayload = new Gson().fromJson(jsonObject, PushPayload.class);
                    int type = pushPayload.getNotification_type();
                    // For type 7 the same JSON is also read as a NotificationUser and its id and
                    // name are saved; every other type saves only the number.
                    if (type == 7) {
                        NotificationUser user = new Gson().fromJson(jsonObject, NotificationUser.class);
                        String senderName = user.getUser_name();
                        int senderId = user.getUser_id();
                        getDataManager().setNotificationMessageData(new NotificationData(senderId, senderName));
                    } else
                        getDataManager().setNotificationType(type);
                }
            }
        }
    }
}
