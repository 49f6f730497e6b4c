/*
 * Binds the home screen's views to UserHomeActivity's fields by id and routes clicks on the users
 * icon and the check button to its methods through debouncing listeners. unbind clears every field
 * and listener, and a second unbind throws.
 */
package com.brisatra.mtc.ui.home.userHome;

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

public class UserHomeActivity_ViewBinding implements Unbinder {
    private UserHomeActivity target;
    private View usersView;
    private View checkInOutView;

    /**
     * Each required view must exist in the layout, or binding fails with the field named in the
     * message.
     */
    public UserHomeActivity_ViewBinding(final UserHomeActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        // This view is both bound to a field and given a click handler, so it is kept for unbind.
        View view = Utils.findRequiredView(source, R.id.iv_users, "field 'iv_users' and method 'usersIconClick'");
        target.iv_users = Utils.castView(view, R.id.iv_users, "field 'iv_users'", ImageView.class);
        this.usersView = view;
        // The debouncing listener drops a click that comes too soon after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.usersIconClick();
            }
        });
        target.tv_user_status = Utils.findRequiredViewAsType(source, R.id.tv_user_status, "field 'tv_user_status'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_checkIn_checkOut, "field 'btn_checkIn_checkOut' and method 'checkInOut'");
        target.btn_checkIn_checkOut = Utils.castView(view, R.id.btn_checkIn_checkOut, "field 'btn_checkIn_checkOut'", Button.class);
        this.checkInOutView = view;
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
        UserHomeActivity target = this.target;
        // A second unbind throws, because the target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.toolbar = null;
        target.navView = null;
        target.drawerLayout = null;
        target.iv_users = null;
        target.tv_user_status = null;
        target.btn_checkIn_checkOut = null;
        target.tv_timer = null;
        // Listeners are removed, so the views no longer hold the activity after unbind.
        this.usersView.setOnClickListener(null);
        this.usersView = null;
        this.checkInOutView.setOnClickListener(null);
        this.checkInOutView = null;
    }
}
