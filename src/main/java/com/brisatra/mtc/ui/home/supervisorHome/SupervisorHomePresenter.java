/*
 * Drives the supervisor home screen. It starts and ends trips through API calls, and every outcome
 * of those calls hides the loading view. It sends each location fix over the socket as the bus
 * position and watches for route and speed violations. A distance or speed over its threshold
 * starts a CountDownTimer, and the view shows a warning only if the latest fix still breaks the
 * threshold when the timer ends. Violations sent through reportAlert come back on the socket ack,
 * and then, on the main thread, they raise the route limit or lengthen the speed confirmation
 * time.
 */
package com.brisatra.mtc.ui.home.supervisorHome;

import android.location.Location;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Single;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.response.BaseResponse;
import com.brisatra.mtc.data.response.TripResponse;
import com.brisatra.mtc.data.entity.Alert;
import com.brisatra.mtc.data.entity.BusLocation;
import com.brisatra.mtc.data.entity.GeoPoint;
import com.brisatra.mtc.data.entity.LocationData;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.ui.home.HomePresenterBase;
import com.brisatra.mtc.util.LocationUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SupervisorHomePresenter extends HomePresenterBase<SupervisorHomeContract.SupervisorHomeView> implements SupervisorHomeContract.SupervisorHomePresenter {

    /**
     * The distance from the route, as distanceFromRoute gives it, compared against routeDistanceLimit.
     */
    private double routeDistance;
    /**
     * Speed from the last calculateSpeed call, compared against the fixed limit of 80.0.
     */
    private double lastSpeed;
    /**
     * While a confirmation timer runs, every call to checkRoute or processMovement only keeps its
     * fix for the timer, so at most one timer of each kind is live.
     */
    private boolean routeCheckPending;
    private boolean speedCheckPending;
    /**
     * Set by a type 1 alert whose value is over 80.0, and cleared only by a type 1 alert at or
     * under 80.0. While it is set, each movement under 80.0 that arrives with no timer running
     * shows the low speed warning.
     */
    private boolean overSpeedFlag;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 100.0 and grows by 100.0 for each type 2 alert. It drops back to 100.0 once a
     * checked distance is 100.0 or less. For example, two route alerts give 300.0, so a distance
     * of 250.0 then starts no timer.
     */
    private double routeDistanceLimit = 100.0;
    /**
     * Seconds the speed timer waits: 30 at first, then 90, 150 and so on for each over-speed alert
     * in a row. A type 1 alert at or under 80.0 sets it back to 30.
     */
    private int alertDuration = 30;
    /**
     * The latest fix and move, which a confirmation timer checks again when it ends.
     */
    private Location latestLocation;
    private LocationData latestMovement;
    /**
     * Both timers are kept only so dispose can cancel them.
     */
    private CountDownTimer routeTimer;
    private CountDownTimer speedTimer;

    /**
     * Registers itself with the view, so the view reaches the presenter through setPresenter.
     */
    public SupervisorHomePresenter(SupervisorHomeContract.SupervisorHomeView view) {
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void selectTripDirection(int direction) {
        view.showLoading();
        Single<TripResponse> call = ApiClient.getInstance().getApiService().startTrip(direction);
        // The call is stored in the inherited request field before its listener is attached.
        this.request = new ApiCall.Builder<TripResponse>().setApiCall(call).create();
        this.request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onCallFail() {
                view.showRetry();
                view.hideLoading();
            }

            @Override
            public <V> void onApiSuccess(V tripResponse, String message) {
                view.onTripStarted(((TripResponse) tripResponse).getTrip());
                view.hideLoading();
            }

            @Override
            public void onApiError(String message) {
                view.showSnackbar(message);
                view.hideLoading();
            }

            @Override
            public void onTokenExpired() {
                view.handleTokenExpired();
                view.hideLoading();
            }
        });
    }

    @Override
    public void onLocationChanged(final Location location) {
        // The bus id comes from the logged-in user and is sent as a string; the ack only logs the
        // JSON.
        final BusLocation busLocation = new BusLocation(location.getLatitude(), location.getLongitude(), String.valueOf(AppPreferences.getInstance().getLoggedInUser().getBus_id()));
        final String json = new Gson().toJson(busLocation);
        MyApplication.getInstance().getSocketManager().emit("send_bus_location", json, new io.socket.client.Ack() {
            @Override
            public void call(Object... args) {
                timber.log.Timber.i("pointSent >> " + json);
            }
        });
    }

    @Override
    public void checkRoute(final Location currentLocation, final List<GeoPoint> route) {
        this.latestLocation = currentLocation;
        if (!this.routeCheckPending) {
            // Measured only when no route timer runs; a fix that arrives during the timer just
            // replaces latestLocation.
            this.routeDistance = LocationUtils.distanceFromRoute(currentLocation, route);
            if (this.routeDistance > this.routeDistanceLimit) {
                this.routeCheckPending = true;
                // The route timer always lasts 5 seconds; its 1000 ms ticks do nothing.
                final long millis = TimeUnit.SECONDS.toMillis(5);
                this.routeTimer = new CountDownTimer(millis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // The flag is cleared first, so a fix arriving after this point can start
                        // a new timer. The recheck below uses the route passed to the call that
                        // started this timer.
                        SupervisorHomePresenter.this.routeCheckPending = false;
                        // Recomputes from the latest fix, which checkRoute keeps while this timer
                        // runs.
                        SupervisorHomePresenter.this.routeDistance = LocationUtils.distanceFromRoute(SupervisorHomePresenter.this.latestLocation, route);
                        if (SupervisorHomePresenter.this.routeDistance > SupervisorHomePresenter.this.routeDistanceLimit) {
                            view.showOutOfRouteWarning(SupervisorHomePresenter.this.routeDistance);
                        }
                    }
                }.start();
            } else if (this.routeDistance <= 100.0) {
                // Reached only when the distance is within the limit. A distance between 100.0 and
                // a raised limit leaves the limit as it is.
                this.routeDistanceLimit = 100.0;
            }
        }
    }

    @Override
    public void processMovement(final LocationData locationData) {
        this.latestMovement = locationData;
        if (!this.speedCheckPending) {
            // Speed comes from the previous and current coordinates and times of the move. It is
            // not computed while a speed timer runs.
            this.lastSpeed = LocationUtils.calculateSpeed(locationData.getLastLat(),
                    locationData.getLat(), locationData.getLastLng(), locationData.getLng(),
                    locationData.getLastLoc().getTime(), locationData.getLoc().getTime());
            if (this.lastSpeed > 80.0) {
                this.speedCheckPending = true;
                // The wait uses alertDuration as it stands when the timer starts; a later alert
                // changes only the next timer.
                final long millis = TimeUnit.SECONDS.toMillis(this.alertDuration);
                this.speedTimer = new CountDownTimer(millis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        SupervisorHomePresenter.this.speedCheckPending = false;
                        // The latest move decides, as processMovement keeps it while this timer runs.
                        LocationData movement = SupervisorHomePresenter.this.latestMovement;
                        SupervisorHomePresenter.this.lastSpeed = LocationUtils.calculateSpeed(movement.getLastLat(),
                                movement.getLat(), movement.getLastLng(), movement.getLng(),
                                movement.getLastLoc().getTime(), movement.getLoc().getTime());
                        if (SupervisorHomePresenter.this.lastSpeed > 80.0) {
                            view.showSpeedHighWarning(SupervisorHomePresenter.this.lastSpeed);
                        }
                    }
                }.start();
            } else if (this.overSpeedFlag) {
                // Shown on every such movement while overSpeedFlag stays set.
                view.showSpeedLowWarning(this.lastSpeed);
            }
        }
    }

    @Override
    public void reportAlert(final Alert alert) {
        final String json = new Gson().toJson(alert);
        MyApplication.getInstance().getSocketManager().emit("driver_violation", json, new io.socket.client.Ack() {
            @Override
            public void call(Object... args) {
                timber.log.Timber.i("ViolationObjectSocketJson >> " + json);
                // The state change and toast are posted to the main looper, the thread the Handler
                // was built on.
                SupervisorHomePresenter.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 alerts carry a speed in value, type 2 alerts widen the route
                        // limit, and any other type only shows the message.
                        if (alert.getType() == 1) {
                            SupervisorHomePresenter.this.overSpeedFlag = alert.getValue() > 80.0;
                            SupervisorHomePresenter.this.alertDuration = SupervisorHomePresenter.this.overSpeedFlag ? SupervisorHomePresenter.this.alertDuration + 60 : 30;
                        } else if (alert.getType() == 2) {
                            SupervisorHomePresenter.this.routeDistanceLimit += 100.0;
                        }
                        view.showToastMessage(alert.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void dispose() {
        // Every posted violation task and running confirmation timer is dropped.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.routeTimer != null) this.routeTimer.cancel();
        if (this.speedTimer != null) this.speedTimer.cancel();
        super.dispose();
    }

    @Override
    public void endTrip(int tripId) {
        // On success the view resets its trip. An API error here shows an info message rather than
        // the snackbar used by selectTripDirection.
        view.showLoading();
        Single<BaseResponse> call = ApiClient.getInstance().getApiService().endTrip(tripId);
        this.request = new ApiCall.Builder<BaseResponse>().setApiCall(call).create();
        this.request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onCallFail() {
                view.showRetry();
                view.hideLoading();
            }

            @Override
            public <V> void onApiSuccess(V response, String message) {
                view.resetTrip();
                view.hideLoading();
            }

            @Override
            public void onApiError(String message) {
                view.showInfoMessage(message);
                view.hideLoading();
            }

            @Override
            public void onTokenExpired() {
                view.handleTokenExpired();
                view.hideLoading();
            }
        });
    }
}
