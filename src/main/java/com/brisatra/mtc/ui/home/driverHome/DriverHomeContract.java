/*
 * Declares the view and presenter pair for the driver home screen, adding bus-location display and
 * subscription to the shared home contract.
 */
package com.brisatra.mtc.ui.home.driverHome;

import com.brisatra.mtc.data.entity.BusLocation;
import com.brisatra.mtc.ui.home.HomeContract;

public interface DriverHomeContract {
    interface DriverHomeView extends HomeContract.HomeView<DriverHomePresenter>{

        void showBusLocation(BusLocation data);

    }

    interface DriverHomePresenter extends HomeContract.HomePresenter{

        void subscribeToBusLocation();

    }
}
