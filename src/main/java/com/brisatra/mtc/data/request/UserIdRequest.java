/*
 * Wraps a single user_id set by the constructor, with no getter.
 */
package com.brisatra.mtc.data.request;

public class UserIdRequest extends BaseRequest {

    private int user_id;

    public UserIdRequest(int userId) {
        user_id = userId;
    }
}
