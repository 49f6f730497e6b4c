/*
 * Binds the supervisor home activity's views and click handlers for ButterKnife. The constructor
 * looks up each required view by id, assigns it to the activity's fields, and wires the users icon
 * and the two trip buttons to their activity methods. unbind reverses this by nulling the fields
 * and detaching the listeners. A second unbind throws.
 */
package com.brisatra.mtc.ui.home.supervisorHome;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;

public class SupervisorHomeActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks the bindings as cleared.
     */
    private SupervisorHomeActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View ivUsersView;
    private View startEndTripView;
    private View checkInOutView;

    public SupervisorHomeActivity_ViewBinding(SupervisorHomeActivity target, View source) {
        this.target = target;

        // Fails with an exception if the id is missing from the layout or has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_users, "field 'iv_users' and method 'usersIconClick'");
        target.iv_users = Utils.castView(view, R.id.iv_users, "field 'iv_users'", ImageView.class);
        ivUsersView = view;
        // The debouncing listener ignores rapid repeated taps, so a double tap cannot start or end
        // a trip twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.usersIconClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_start_end_trip, "field 'btn_start_end_trip' and method 'startEndTrip'");
        target.btn_start_end_trip = Utils.castView(view, R.id.btn_start_end_trip, "field 'btn_start_end_trip'", Button.class);
        startEndTripView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startEndTrip();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_checkIn_checkOut, "field 'btn_checkIn_checkOut' and method 'checkInOut'");
        target.btn_checkIn_checkOut = Utils.castView(view, R.id.btn_checkIn_checkOut, "field 'btn_checkIn_checkOut'", Button.class);
        checkInOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkInOut();
            }
        });
        target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    }

    @Override
    public void unbind() {
        SupervisorHomeActivity target = this.target;
        // Calling unbind twice is an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.navView = null;
        target.drawerLayout = null;
        target.iv_users = null;
        target.btn_start_end_trip = null;
        target.btn_checkIn_checkOut = null;
        target.tv_timer = null;

        // Removing the listeners stops the views from keeping the activity reachable.
        ivUsersView.setOnClickListener(null);
        ivUsersView = null;
        startEndTripView.setOnClickListener(null);
        startEndTripView = null;
        checkInOutView.setOnClickListener(null);
        checkInOutView = null;
    }
}
