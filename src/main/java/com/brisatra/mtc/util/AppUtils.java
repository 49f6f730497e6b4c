/*
 * Static helpers shared by the screens. They cover a tracked progress dialog, the keyboard,
 * toasts, logout and login navigation, blocking image download, server time parsing and
 * formatting, and intents for maps and the dialer. Only one progress dialog is tracked at a time.
 * dismissDialogs uses its owner activity to decide whether a stopping screen should close it.
 */
package com.brisatra.mtc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.R;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.ui.login.LoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    /**
     * The format of every time the API sends and the app stamps on new messages.
     */
    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The progress dialog on screen, if any, so a screen can close it when it stops.
     */
    private static ProgressDialog shownDialog;

    public static ProgressDialog showProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        dialog.show();
        // Only the newest dialog is tracked; a dialog shown earlier stays open but is no longer
        // reachable through dismissDialogs.
        shownDialog = dialog;
        return dialog;
    }

    public static void hideProgressDialog(ProgressDialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Tracking is cleared only for the tracked dialog, so hiding an older one does not forget
        // the newer one.
        if (dialog == shownDialog) {
            shownDialog = null;
        }
    }

    /**
     * Closes the progress dialog shown over this activity.
     */
    public static void dismissDialogs(Activity activity) {
        if (shownDialog != null && shownDialog.getOwnerActivity() == activity) {
            hideProgressDialog(shownDialog, activity);
        }
    }

    public static void hideKeyboard(Activity activity) {
        // Falls back to the window's root view when nothing has focus, so a window token is always
        // available.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Ends the session: the socket is closed, the stored session cleared and the login screen
     * opened in a new task.
     */
    public static void logout(Activity activity) {
        // The socket is closed before the session is cleared, while it is still connected with
        // that session.
        MyApplication.getInstance().getSocketManager().disconnect();
        AppPreferences.getInstance().clearPreferences();
        navigateToLogin(activity);
    }

    public static void navigateToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Clearing the task empties the back stack, so back cannot return to the logged-in
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Reads a picture from the network on the calling thread. Gives null when it cannot be read.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        // Try-with-resources closes the stream whether decoding succeeds or not. On Android's main
        // thread, opening the stream throws NetworkOnMainThreadException, which is not caught
        // here.
        try (InputStream input = new URL(url).openStream()) {
            // BitmapFactory returns null for data that is not a picture, so callers see null for
            // that case as well.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getCurrentTime() {
        // Locale.ENGLISH keeps the digits ASCII on any device. A new formatter is made on each
        // call, so no formatter state is shared between threads.
        return new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * A server time as the clock time of the day, for example "09:30 AM". Text in another format
     * is shown as it is.
     */
    public static String formatTime(String time) {
        Date date = parse(time);
        // Example: a server time at 14:05:00 gives "02:05 PM" in an English locale; the output
        // pattern follows the device locale.
        return date == null ? time : new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
    }

    /**
     * A server time as the time since then, for example "5 minutes ago".
     */
    public static String parseDateTimeToTimeAgo(String time) {
        Date date = parse(time);
        // MINUTE_IN_MILLIS is the smallest unit shown, so gaps under a minute are not given in
        // seconds.
        return date == null ? time : DateUtils.getRelativeTimeSpanString(date.getTime(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    private static Date parse(String time) {
        try {
            // null yields null without throwing. A string that starts with a valid time but has
            // extra text after it still parses.
            return time == null ? null : new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static void openMap(Activity activity, Double lat, Double lng) {
        // The q part drops a marker at the same point the map is centred on.
        startView(activity, "geo:" + lat + "," + lng + "?q=" + lat + "," + lng);
    }

    public static void openMapNavigation(Activity activity, Double lat, Double lng) {
        // This scheme starts turn-by-turn navigation in an app that handles it; with no such app,
        // startView shows an error toast.
        startView(activity, "google.navigation:q=" + lat + "," + lng);
    }

    public static void dial(Activity activity, String phone) {
        // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    private static void startView(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            showToast(activity, activity.getString(R.string.some_error));
        }
    }
}
