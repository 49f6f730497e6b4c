/*
 * Adds a list of Message chats to the base message and status; it is null if never set.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.Message;

import java.util.List;

public class ChatsResponse extends BaseResponse {

    private List<Message> chats;

    public List<Message> getChats() {
        return chats;
    }
}
