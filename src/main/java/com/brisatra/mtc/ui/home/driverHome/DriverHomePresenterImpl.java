/*
 * Subscribes to the socket's "get_bus_location" event and parses each payload into a BusLocation.
 * Updates for the logged-in user's bus are posted to the main thread, where they are passed to the
 * view. dispose removes both pending updates and the listener.
 */
package com.brisatra.mtc.ui.home.driverHome;

import android.os.Handler;
import android.os.Looper;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.data.entity.BusLocation;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.ui.home.HomePresenterBase;
import com.google.gson.Gson;

public class DriverHomePresenterImpl extends HomePresenterBase<DriverHomeContract.DriverHomeView> implements DriverHomeContract.DriverHomePresenter {

    private Handler mainHandler;

    public DriverHomePresenterImpl(DriverHomeContract.DriverHomeView view) {
        super(view);
        // Posting through the main looper runs view updates on the UI thread, whatever thread the
        // socket listener is called on.
        mainHandler = new Handler(Looper.getMainLooper());
        // This registration is how the view gets its presenter, so creating the instance is
        // enough.
        view.setPresenter(this);
    }

    @Override
    public void subscribeToBusLocation() {
        // One listener per home: an earlier trip's listener is removed first.
        MyApplication.getInstance().getSocketManager().off("get_bus_location");
        MyApplication.getInstance().getSocketManager().on("get_bus_location", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... args) {
                timber.log.Timber.i("onbBusLocation", args[0].toString());
                // Only the first argument is read; it is the JSON text of a BusLocation.
                BusLocation data = new Gson().fromJson(args[0].toString(), BusLocation.class);
                // The bus id is converted from the payload and compared with the logged-in user's
                // bus id; positions of other buses are dropped here.
                if (Integer.valueOf(data.getBus_id()) ==
                        AppPreferences.getInstance().getLoggedInUser().getBus_id()) {

                    // dispose removes every update still queued.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showBusLocation(data);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void dispose() {
        // Pending updates and the listener are removed before base disposal so no queued or later
        // position reaches the view afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        MyApplication.getInstance().getSocketManager().off("get_bus_location");
        // The base disposal runs last, after no update can still reach the view.
        super.dispose();
    }
}
