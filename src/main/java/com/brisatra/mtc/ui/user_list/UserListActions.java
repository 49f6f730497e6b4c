/*
 * Lets a user row ask for a user, by id and name, to be marked attended or arrived, and get the
 * outcome through a callback.
 */
package com.brisatra.mtc.ui.user_list;

public interface UserListActions {
    interface AttendResultCallback {
        void onResult(int success, int action, int status);//1 success,
    }

    void attend(int userId, String userName, int unattend, AttendResultCallback callback);

    void arrive(int userId, String userName, int unarrive, AttendResultCallback callback);
}
