/*
 * Presenter and view interfaces for the rider home screen, on top of the shared home contract. The
 * activity calls loadStation and refreshStatus and receives bus positions and stations through the
 * view methods.
 */
package com.brisatra.mtc.ui.home.userHome;

import com.brisatra.mtc.data.entity.BusLocation;
import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.ui.home.HomeContract;

public interface UserHomeContract {
    interface Presenter extends HomeContract.HomePresenter {

        void loadStation(int stationId);

        void refreshStatus();
    }

    interface UserHomeView extends HomeContract.HomeView<UserHomeContract.Presenter> {
        void showSnackbar(String message);

        void onBusLocationUpdated(BusLocation location);

        void onStationUpdated(Station station);
    }

}
