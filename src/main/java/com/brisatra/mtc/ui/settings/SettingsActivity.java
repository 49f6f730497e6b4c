/*
 * Shows the three notification preferences and writes each change straight to the stored
 * preferences, so there is no save step. The ringtone is chosen in the system ringtone picker. Its
 * answer comes back in onActivityResult, which stores the chosen URI and refreshes the label.
 */
package com.brisatra.mtc.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.ui.base.BaseContract;

/**
 * The notification settings: on or off, vibration, and the ringtone.
 */
public class SettingsActivity extends BaseActivity<BaseContract.Presenter> {
    /**
     * Matches the picker's answer in onActivityResult; any other request code is ignored there.
     */
    private static final int REQUEST_RINGTONE = 1;
    private TextView tvRingtone;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        setTitle(R.string.settings);

        AppPreferences prefs = getDataManager();
        SwitchCompat notification = findViewById(R.id.switch_notification);
        // The stored value is applied before the listener is attached, so filling the switch does
        // not write it back.
        notification.setChecked(prefs.isNotificationEnabled());
        notification.setOnCheckedChangeListener((view, checked) -> prefs.setNotificationEnabled(checked));
        SwitchCompat vibration = findViewById(R.id.switch_vibration);
        vibration.setChecked(prefs.isNotificationVibrationEnabled());
        vibration.setOnCheckedChangeListener((view, checked) -> prefs.setNotificationVibrationEnabled(checked));
        tvRingtone = findViewById(R.id.tv_ringtone);
        showRingtone(Uri.parse(prefs.getNotificationRingtone()));
        findViewById(R.id.ll_ringtone).setOnClickListener(view -> pickRingtone());
    }

    private void pickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // Passing the stored URI makes the picker open with the current ringtone already selected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(getDataManager().getNotificationRingtone()));
        startActivityForResult(intent, REQUEST_RINGTONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK, or no data, and leaves the
        // setting unchanged.
        if (requestCode == REQUEST_RINGTONE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // The picker returns a null URI when "Silent" is chosen; in that case nothing is
            // stored and the label stays as it was.
            if (uri != null) {
                getDataManager().setNotificationRingtone(uri.toString());
                showRingtone(uri);
            }
        }
    }

    private void showRingtone(Uri uri) {
        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
        // When the URI resolves to no ringtone, the raw URI text is shown instead of a title.
        tvRingtone.setText(ringtone != null ? ringtone.getTitle(this) : uri.toString());
    }
}
