/*
 * Defines the MVP contract for the supervisor home screen. The presenter side takes the activity's
 * trip commands and each location fix for checking. The view side lets the presenter reset the
 * trip, show messages, raise speed and route warnings, and report a started trip.
 */
package com.brisatra.mtc.ui.home.supervisorHome;

import android.location.Location;

import com.brisatra.mtc.data.entity.Alert;
import com.brisatra.mtc.data.entity.GeoPoint;
import com.brisatra.mtc.data.entity.LocationData;
import com.brisatra.mtc.data.entity.Trip;
import com.brisatra.mtc.ui.home.HomeContract;

import java.util.List;

public interface SupervisorHomeContract {

    interface SupervisorHomePresenter extends HomeContract.HomePresenter {
        /**
         * 1 is outward and 2 is return.
         */
        void selectTripDirection(int trip_direction);
        void onLocationChanged(Location location);
        /**
         * Checks a fix against the trip's route path for deviation.
         */
        void checkRoute(Location location, List<GeoPoint> routePath);
        /**
         * Takes a pair of consecutive fixes.
         */
        void processMovement(LocationData locationData);
        void reportAlert(Alert alert);
        void endTrip(int trip_id);
    }

    interface SupervisorHomeView extends HomeContract.HomeView<SupervisorHomePresenter> {
        /**
         * Clears the trip state and redraws a route after a trip ends.
         */
        void resetTrip();
        void showInfoMessage(String message);
        void showSnackbar(String message);
        void showToastMessage(String message);
        /**
         * The warnings become Alert reports sent back through reportAlert.
         */
        void showOutOfRouteWarning(double warningDistance);
        void showSpeedHighWarning(double speed);
        void showSpeedLowWarning(double speed);
        /**
         * Marks the trip as running and draws it.
         */
        void onTripStarted(Trip trip);
    }
}
