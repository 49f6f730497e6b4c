/*
 * Adds a UserProfile stored in the field user.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.UserProfile;

public class UserResponse extends BaseResponse {

    private UserProfile user;

    public UserProfile getUser() {
        return user;
    }
}
