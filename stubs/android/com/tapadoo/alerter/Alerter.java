// Stand-in for the Alerter library, which is not served here: show() puts a dark banner with the
// title and text (white TextViews) at the top of the activity's content FrameLayout and removes
// it after three seconds or on a tap. The banner is a LinearLayout tagged
// "com.tapadoo.alerter.Alert"; a newer banner replaces an older one.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Alerter {
    private static final String ALERT_TAG = "com.tapadoo.alerter.Alert";
    private static final long DURATION_MILLIS = 3000L;

    private final Activity activity;
    private CharSequence title;
    private CharSequence text;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public void show() {
        // The banner goes into the content view, whereas Alerter adds it to the window's decor
        // view.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent == null) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (ALERT_TAG.equals(parent.getChildAt(i).getTag())) {
                parent.removeViewAt(i);
            }
        }

        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout alert = new LinearLayout(activity);
        alert.setOrientation(LinearLayout.VERTICAL);
        alert.setBackgroundColor(0xF0303030);
        alert.setPadding(padding, padding, padding, padding);
        alert.setTag(ALERT_TAG);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = newTextView(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            alert.addView(titleView);
        }
        if (!TextUtils.isEmpty(text)) {
            alert.addView(newTextView(text));
        }
        alert.setOnClickListener(Alerter::dismiss);

        parent.addView(alert, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The banner appears and leaves at once, with none of Alerter's slide animation.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismiss(alert), DURATION_MILLIS);
    }

    private TextView newTextView(CharSequence content) {
        TextView view = new TextView(activity);
        view.setTextColor(0xFFFFFFFF);
        view.setText(content);
        return view;
    }

    private static void dismiss(View alert) {
        ViewGroup parent = (ViewGroup) alert.getParent();
        if (parent != null) {
            parent.removeView(alert);
        }
    }
}
