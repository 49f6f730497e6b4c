/*
 * Adds a list of Message objects in the field messages; it is null if never set.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.Message;

import java.util.List;

public class MessagesResponse extends BaseResponse {

    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }
}
