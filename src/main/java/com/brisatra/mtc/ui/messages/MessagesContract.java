/*
 * Links the chat list screen to its presenter: the presenter offers one load action, and the view
 * receives either the chat list or an error code with a message.
 */
package com.brisatra.mtc.ui.messages;

import com.brisatra.mtc.data.entity.Message;
import com.brisatra.mtc.ui.base.BaseContract;

import java.util.List;

public interface MessagesContract {

    interface MessagesPresenterContract extends BaseContract.Presenter {
        void loadChats();
    }

    interface MessagesView extends BaseContract.BaseView<MessagesPresenterContract> {
        void showChatsError(int error, String msg);

        void showChats(List<Message> chats);
    }

}
