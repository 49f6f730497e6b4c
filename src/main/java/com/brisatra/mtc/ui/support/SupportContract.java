package com.brisatra.mtc.ui.support;

import com.brisatra.mtc.data.entity.Organization;
import com.brisatra.mtc.ui.base.BaseContract;

public interface SupportContract {
    interface SupportView extends BaseContract.BaseView<SupportPresenter> {
        /**
         * Called with the loaded organization. The phone it carries becomes the number dialed.
         */
        void showOrganizationInfo(Organization organization);

        /**
         * Error path for a failed support-info request or support message.
         */
        void showSupportError(String message);

        /**
         * Called with the server's answer once a support message is sent.
         */
        void onSupportMessageSent(String message);
    }

    interface SupportPresenter extends BaseContract.Presenter {
        void loadSupportInfo();

        /**
         * support_type 1 goes to the organization, 2 to the app team.
         */
        void sendSupportMessage(int supportType, String message);
    }
}
