package com.brisatra.mtc.ui.user_list;

public interface UserListActions {
    interface AttendResultCallback {
        void onResult(int attended, int action, int tripType);//1 attended,
    }

    /**
     * UserViewHolder passes 0 as the third argument when the box is checked and 1 when it is
     * unchecked.
     */
    void attend(int stationId, String stationName, int tripType, AttendResultCallback callback);

    void arrive(int stationId, String stationName, int tripType, AttendResultCallback callback);
}
