/*
 * Pairs the notifications screen with its presenter. The presenter takes the token to load with,
 * and the view receives either the list or an error type with a message.
 */
package com.brisatra.mtc.ui.notifications;

import com.brisatra.mtc.data.entity.NotificationData;
import com.brisatra.mtc.ui.base.BaseContract;

import java.util.List;

public interface NotificationsContract {

    interface Presenter extends BaseContract.Presenter {

        void loadNotifications(String token);
    }

    interface View extends BaseContract.BaseView<Presenter> {

        void showError(int type, String message);

        void showNotifications(List<NotificationData> notifications);

    }

}
