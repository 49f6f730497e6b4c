/*
 * Carries a username and password as a request body; both are read back through getters.
 */
package com.brisatra.mtc.data.request;

/**
 * Login body. Values are fixed at construction because there are no setters.
 */
public class LoginRequest extends BaseRequest {

    private String username;
    private String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }
}
