/*
 * Defines the two sides of the chat screen: the presenter loads a conversation and sends direct
 * messages, station broadcasts or broadcasts to all, and the view receives the loaded list, an
 * error type, and each message once its send succeeds.
 */
package com.brisatra.mtc.ui.messages.chat;

import com.brisatra.mtc.data.request.GeneralMessageRequest;
import com.brisatra.mtc.data.request.ReceiverMessageRequest;
import com.brisatra.mtc.data.request.StationMessageRequest;
import com.brisatra.mtc.data.entity.Message;
import com.brisatra.mtc.ui.base.BaseContract;

import java.util.List;

public interface ChatContract {

    interface ChatPresenter extends BaseContract.Presenter {
        void loadMessages(int userId);

        /**
         * message is the locally added message. The presenter hands it back through
         * markMessageSent on success.
         */
        void sendStationBroadcast(StationMessageRequest request, Message message);

        void sendBroadcastToAll(GeneralMessageRequest request, Message message);

        void sendMessage(ReceiverMessageRequest request, Message message);
    }

    interface ChatView extends BaseContract.BaseView<ChatPresenter> {
        void showError(int erorType, String message);

        void showMessages(List<Message> messages);

        void markMessageSent(Message message);
    }
}
