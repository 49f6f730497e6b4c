/*
 * Shows one user as a row: picture, online indicator, name, chat button and, for supervisors, a
 * checkbox that marks attendance or arrival. bind stores the trip type and adapter, sets the
 * checkbox from the user's flags by trip type and the static HomeActivityBase.insideGeofence, then
 * attaches a listener that calls attend or arrive. The result callback updates the user's flag and
 * refreshes the adapter, which rebinds the rows from the flags. Chat opens only for a connected
 * user; otherwise a toast says the user is offline.
 */
package com.brisatra.mtc.ui.user_list;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.UserProfile;
import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;
import com.brisatra.mtc.util.ImageUtils;

public class UserViewHolder extends SectionedViewHolder {
    @BindView(R.id.iv_user_image)
    ImageView ivUserImage;
    @BindView(R.id.iv_user_connection_status)
    ImageView ivUserConnectionStatus;
    /**
     * Taken from the item view in the constructor and used for strings, image loading, chat and
     * toasts.
     */
    Context context;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.iv_chat)
    ImageView ivChat;

    @BindView(R.id.ll_attend)
    LinearLayout llAttend;

    @BindView(R.id.cb_attend)
    CheckBox cbAttend;

    @BindView(R.id.tv_user_trip_status)
    TextView tvUserTripStatus;
    /**
     * Overwritten on each bind; the result callback reads it when the result arrives, not when the
     * request was made.
     */
    int tripType;
    /**
     * Set on each bind so the callback can refresh every row after a result.
     */
    UserListAdapter adapter;

    public UserViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context=itemView.getContext();
    }

    void bind(final UserProfile user, final UserListActions actions, final int tripType, final UserListAdapter adapter, boolean supervisor) {
        this.tripType = tripType;
        this.adapter = adapter;
        if (supervisor) {
            llAttend.setVisibility(View.VISIBLE);
            // The label says arrived only for trip type 2 outside the geofence, the same case in
            // which the checkbox sends arrive.
            setTripStatusText(tripType, HomeActivityBase.insideGeofence);
            // Cleared before the setChecked calls below, so restoring a reused row's state does
            // not fire a request.
            cbAttend.setOnCheckedChangeListener(null);
            // A reused row may have been dimmed and disabled for its previous user.
            this.itemView.setAlpha(1.0f);
            cbAttend.setEnabled(true);
            //if goto trip or inside geofence in return trip
            if (tripType == 2) {
                // Inside the geofence the box shows back-trip attendance; outside it, a user not
                // attended for the back trip is dimmed and locked unchecked, and an attended one
                // shows arrival.
                if (HomeActivityBase.insideGeofence) {
                    this.itemView.setAlpha(1.0f);
                    cbAttend.setEnabled(true);
                    cbAttend.setChecked(user.isStatus_attend_back_trip());
                }else if(!user.isStatus_attend_back_trip()){
                    this.itemView.setAlpha(0.5f);
                    cbAttend.setEnabled(false);
                    cbAttend.setChecked(false);
                }else{
                    cbAttend.setChecked(user.isStatus_arrived());
                }

            } else {
                // Any trip type other than 2 shows on-going attendance.
                cbAttend.setChecked(user.isStatus_attend_on_going());
            }
            // Attached after the state is set, so it fires only for later changes to the box.
            cbAttend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked sends 0 and unchecked sends 1; for example, unticking a trip-type-2
                    // row outside the geofence calls arrive(id, name, 1, callback).
                    if (isChecked) {
                        if (tripType == 2 && !HomeActivityBase.insideGeofence) {//for aribal in return trip
                            actions.arrive(user.getId(), user.getName(), 0, attendCallback(user));
                        } else
                            actions.attend(user.getId(), user.getName(), 0, attendCallback(user));
                    } else {
                        if (tripType == 2 && !HomeActivityBase.insideGeofence) {//for arrived in return trip
                            actions.arrive(user.getId(), user.getName(), 1, attendCallback(user));

                        } else
                            actions.attend(user.getId(), user.getName(), 1, attendCallback(user));
                    }
                }
            });
        } else {
            llAttend.setVisibility(View.GONE);
        }
        ImageUtils.loadImage(context,
                user.getImage(),
                R.drawable.ic_user_sqaure,
                ivUserImage,true);


        // The online indicator and the chat tap check both read status_connection.
        if (user.isStatus_connection())
            ivUserConnectionStatus.setVisibility(View.VISIBLE);
        else
            ivUserConnectionStatus.setVisibility(View.GONE);
        tvUserName.setText(user.getName());

        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time from the user bound here, so a later change to that user's
                // connection flag is seen.
                if (user.isStatus_connection())
                    ChatActivity.start(context,user.getName(),user.getId(),false);
                else
                    Toast.makeText(context,user.getName()+" "+context.getString(R.string.is_offline),Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The label changes only when the row is bound, so a geofence change shows after the next
     * rebind.
     */
    private void setTripStatusText(int tripType,boolean insideGeofence) {
        if (tripType == 2 && !insideGeofence) {
            tvUserTripStatus.setText(context.getString( R.string.user_Arrived));
        } else {
            tvUserTripStatus.setText(context.getString( R.string.user_attended));
        }
    }

    /**
     * A flag is set true only when success is 1 and status is 0. For example,
     * onResult(1, 1, 0) on a type-2 holder sets the back-trip flag true, while onResult(1, 1, 1)
     * sets it false. Any action other than 1 or 2 changes nothing. The flags are those of the user
     * the request was for, even when the row has since been bound to another user.
     */
    private UserListActions.AttendResultCallback attendCallback(final UserProfile user) {
        return new UserListActions.AttendResultCallback() {
            @Override
            public void onResult(int success, int action, int status) {//1 attended, 2 arrive

                if (action == 1) {//attend
                    // This is the holder's own trip type, which chooses the flag.
                    if (UserViewHolder.this.tripType == 2) {
                        user.setStatus_attend_back_trip(success == 1 && status == 0);
                    } else {
                        user.setStatus_attend_on_going(success == 1 && status == 0);
                    }
                } else if (action == 2) {
                    user.setStatus_arrived(success == 1 && status == 0);
                }
                // Refreshes every row, which rebinds each checkbox from the flags just set.
                adapter.notifyDataSetChanged();
            }
        };
    }
}
