/*
 * Looks up the driver home screen's views by id and assigns them to the activity's fields. It
 * routes clicks on the check button to checkInOut through a debounced listener. unbind undoes all
 * of this once.
 */
package com.brisatra.mtc.ui.home.driverHome;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisatra.mtc.R;

public class DriverHomeActivity_ViewBinding implements Unbinder {
    private DriverHomeActivity target;

    /**
     * Kept only so that unbind can remove the click listener from this button.
     */
    private View checkInOutView;

    public DriverHomeActivity_ViewBinding(final DriverHomeActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        // A required lookup: if the layout has no view with this id, binding fails at once and the
        // description names the field and the method.
        view = Utils.findRequiredView(source, R.id.btn_checkIn_checkOut, "field 'btn_checkIn_checkOut' and method 'checkInOut'");
        target.btn_checkIn_checkOut = Utils.castView(view, R.id.btn_checkIn_checkOut, "field 'btn_checkIn_checkOut'", Button.class);
        checkInOutView = view;
        // The debouncing listener drops rapid repeated taps, so one press triggers one checkInOut
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkInOut();
            }
        });
        target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    }

    @Override
    public void unbind() {
        DriverHomeActivity target = this.target;
        // A second call to unbind throws, because target is set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.navView = null;
        target.drawerLayout = null;
        target.btn_checkIn_checkOut = null;
        target.tv_timer = null;

        checkInOutView.setOnClickListener(null);
        checkInOutView = null;
    }
}
