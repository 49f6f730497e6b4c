/*
 * Stores the app's local state in two SharedPreferences files through one lazily created shared
 * instance. The session file holds the logged-in user profile and the last notification message as
 * Gson JSON, along with push-token values, notification settings and trip status. The settings
 * file holds only the first-time flag. Login and role checks rebuild the user from that JSON on
 * every call. Every setter writes with apply(), so later reads in the process see the new value at
 * once while the disk write happens in the background.
 */
package com.brisatra.mtc.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.data.entity.NotificationData;
import com.brisatra.mtc.data.entity.UserProfile;
import com.brisatra.mtc.util.NotificationHelper;
import com.google.gson.Gson;

public class AppPreferences {

    private static final String PREF_USER_SESSION = "PREF_USER_SESSION";
    private static final String PREF_APP_SETTINGS = "PREF_APP_SETTINGS";
    /**
     * Holds everything except the first-time flag, and is the only file clearPreferences empties.
     */
    private final SharedPreferences mSessionPrefs;
    /**
     * Kept as a separate file so the first-time flag survives clearPreferences.
     */
    private final SharedPreferences mAppPrefs;
    private static AppPreferences instance;
    private static final String KEY_FIREBASE_TOKEN = "KEY_FIREBASE_TOKEN";
    private static final String KEY_PUSH_TOKEN_IS_SENT = "KEY_PUSH_TOKEN_IS_SENT";
    private static final String KEY_NOTIFICATION_ENABLED = "KEY_NOTIFICATION_ENABLED";
    private static final String KEY_NOTIFICATION_VIBRATION = "KEY_NOTIFICATION_VIBRATION";
    private static final String KEY_TRIP_RUNNING_STATUS = "KEY_TRIP_RUNNING_STATUS";
    private static final String KEY_USER_DATA = "KEY_USER_DATA";
    private static final String KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE";
    private static final String KEY_FIRST_TIME = "KEY_FIRST_TIME";
    private static final String KEY_MESSAGE_NOTIFICATION = "KEY_MESSAGE_NOTIFICATION";
    private static final String KEY_NOTIFICATION_RINGTONE = "KEY_NOTIFICATION_RINGTONE";


    private AppPreferences() {
        Context context = MyApplication.getInstance();

        // MODE_PRIVATE limits both files to this app; the context comes from
        // MyApplication.getInstance() and is used only here.
        mSessionPrefs = context.getSharedPreferences(PREF_USER_SESSION, Context.MODE_PRIVATE);

        mAppPrefs = context.getSharedPreferences(PREF_APP_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Wipes only the session file, so isFirstTime keeps its value; after this, isLoggedIn is false
     * and getToken returns null.
     */
    public void clearPreferences() {
        mSessionPrefs.edit().clear().apply();
    }


    public String getFirebaseToken() {
        return mSessionPrefs.getString(KEY_FIREBASE_TOKEN, "");
    }

    /**
     * Returns null when nothing is stored, since Gson gives null for empty input. Otherwise it
     * builds a new object on each call, so edits to it are kept only by passing it back to
     * setLoggedInUser.
     */
    public UserProfile getLoggedInUser() {
        String userData = mSessionPrefs.getString(KEY_USER_DATA, "");
        Gson gson = new Gson();
        return gson.fromJson(userData, UserProfile.class);
    }

    public NotificationData getNotificationMessageData() {
        String userData = mSessionPrefs.getString(KEY_MESSAGE_NOTIFICATION, "");
        Gson gson = new Gson();
        return gson.fromJson(userData, NotificationData.class);
    }

    public String getNotificationRingtone() {
        // The default ringtone is fetched from NotificationHelper on every call, even when a value
        // is stored, because Java evaluates the argument before getString runs.
        return mSessionPrefs.getString(KEY_NOTIFICATION_RINGTONE, NotificationHelper.getInstance().getDefaultRingtone().toString());
    }

    public int getNotificationType() {
        return mSessionPrefs.getInt(KEY_NOTIFICATION_TYPE, 0);
    }

    /**
     * Gives null when no user is logged in or the stored profile has no api_token; otherwise it
     * adds a Bearer prefix, so a token abc becomes "Bearer abc".
     */
    public String getToken() {
        String token = null;
        if (isLoggedIn()) {
            token = getLoggedInUser().getApi_token();
        }
        return token == null ? null : "Bearer " + token;
    }

    public boolean isDriver() {
        // Checks role_id 3, while isSupervisor checks 2 and isUser checks 1, so at most one of the
        // three is true for a profile.
        return getLoggedInUser() != null && getLoggedInUser().getRole_id() == 3;
    }

    public boolean isFirstTime() {
        // Defaults to true, so a fresh install, or a settings file never written, reports first
        // time.
        return mAppPrefs.getBoolean(KEY_FIRST_TIME, true);
    }

    public boolean isLoggedIn() {
        // A stored profile whose id is 0 counts as logged out.
        return getLoggedInUser() != null && getLoggedInUser().getId() != 0;
    }

    public boolean isNotificationEnabled() {
        return mSessionPrefs.getBoolean(KEY_NOTIFICATION_ENABLED, false);
    }

    public boolean isNotificationVibrationEnabled() {
        return mSessionPrefs.getBoolean(KEY_NOTIFICATION_VIBRATION, false);
    }

    public boolean isSupervisor() {
        return getLoggedInUser() != null && getLoggedInUser().getRole_id() == 2;
    }

    public boolean isTokenSentBefore() {
        return mSessionPrefs.getBoolean(KEY_PUSH_TOKEN_IS_SENT, false);
    }

    public boolean isTripRunning() {
        return mSessionPrefs.getBoolean(KEY_TRIP_RUNNING_STATUS, false);
    }

    public boolean isUser() {
        return getLoggedInUser() != null && getLoggedInUser().getRole_id() == 1;
    }

    public void setFirebaseToken(String token) {
        mSessionPrefs.edit().putString(KEY_FIREBASE_TOKEN, token).apply();
    }

    public void setFirstTime(boolean isFirstTime) {
        mAppPrefs.edit().putBoolean(KEY_FIRST_TIME, isFirstTime).apply();
    }

    public void setLoggedInUser(UserProfile userProfile) {
        Gson gson = new Gson();
        String userData = gson.toJson(userProfile);
        mSessionPrefs.edit().putString(KEY_USER_DATA, userData).apply();
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        mSessionPrefs.edit().putBoolean(KEY_NOTIFICATION_ENABLED, notificationEnabled).apply();
    }

    public void setNotificationMessageData(NotificationData data) {
        Gson gson = new Gson();
        String userData = gson.toJson(data);
        mSessionPrefs.edit().putString(KEY_MESSAGE_NOTIFICATION, userData).apply();
    }

    public void setNotificationRingtone(String ringtonePath) {
        mSessionPrefs.edit().putString(KEY_NOTIFICATION_RINGTONE, ringtonePath).apply();
    }

    public void setNotificationType(int notificationType) {
        mSessionPrefs.edit().putInt(KEY_NOTIFICATION_TYPE, notificationType).apply();
    }

    public void setNotificationVibrationEnabled(boolean vibration) {
        mSessionPrefs.edit().putBoolean(KEY_NOTIFICATION_VIBRATION, vibration).apply();
    }

    public void setPushTokenSent(boolean sent) {
        mSessionPrefs.edit().putBoolean(KEY_PUSH_TOKEN_IS_SENT, sent).apply();
    }

    public void setTripRunningStatus(boolean isRunning) {
        mSessionPrefs.edit().putBoolean(KEY_TRIP_RUNNING_STATUS, isRunning).apply();
    }
}
