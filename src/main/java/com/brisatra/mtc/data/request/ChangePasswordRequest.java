/*
 * Holds the three password fields set once by the constructor; getOld_password returns
 * current_password, so that getter's name differs from its field's.
 */
package com.brisatra.mtc.data.request;

public class ChangePasswordRequest extends BaseRequest {

    private String current_password;
    private String new_password;
    private String confirm_password;

    public ChangePasswordRequest(String oldPassword, String newPassword, String confirmPassword) {
        current_password = oldPassword;
        new_password = newPassword;
        confirm_password = confirmPassword;
    }

    public String getConfirm_password() {
        return confirm_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public String getOld_password() {
        return current_password;
    }
}
