/*
 * Pairs the home view and presenter: the presenter runs the server calls and reports each result
 * back through the matching view method.
 */
package com.brisatra.mtc.ui.home;

import android.location.Location;

import com.brisatra.mtc.data.entity.TripStatus;
import com.brisatra.mtc.ui.base.BaseContract;

public interface HomeContract{
    interface HomeView<P extends HomePresenter> extends BaseContract.BaseView{


        void setPresenter(P presenter);

        /**
         * Called with the check-in type the server has just accepted.
         */
        void setCheckInStatus(int status);

        void onPushTokenSent();

        void onPushTokenFailure(String message);

        void showLogoutError(String message);

        void showCheckInError(String message);

        void showStatusError(String message);

        void onTripDataReceived(TripStatus tripStatus);

        void onLogoutSuccess();

        void onLocationRequested();
    }

    interface HomePresenter extends BaseContract.Presenter{

        /**
         * mobileTypeId is sent as mobile_type_id. HomeActivityBase passes 1.
         */
        void sendPushToken(String token, int mobileTypeId);

        void sendLogout(String pushToken);

        /**
         * A null location sends nothing and calls onLocationRequested instead.
         */
        void sendCheckInOut(Location location, int type);

        void sendPushAppLanguage(String firebaseToken, String languageCode);

        /**
         * On success the status object arrives through onTripDataReceived.
         */
        void fetchCurrentStatus(String firebaseToken);
    }
}
