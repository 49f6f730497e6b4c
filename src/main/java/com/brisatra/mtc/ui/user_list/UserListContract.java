/*
 * Pairs the user-list view, which shows stations and the outcome of attend and arrive requests,
 * with its presenter, which loads one station or all stations of a type and sends attend or arrive
 * changes.
 */
package com.brisatra.mtc.ui.user_list;

import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.ui.base.BaseContract;

import java.util.List;

public interface UserListContract {

    interface UserListView extends BaseContract.BaseView<UserListPresenter> {

        void showStations(List<Station> stations);

        /**
         * The presenter passes 0 for API errors, empty results and token expiry, 1 for no
         * connection, and 2 for other call failures.
         */
        void showLoadError(int networkError, String msg);

        void showAttendSuccess(String msg, int unattend);

        void showAttendError(String msg);

        void showArriveSuccess(String msg, int unarrive);

        void showArriveError(String msg);

    }

    interface UserListPresenter extends BaseContract.Presenter {
        void loadStation(int stationId);

        void attend(int userId, int unattend);

        void loadAllStations(int type);

        void arrive(int userId, int unarrive);
    }
}
