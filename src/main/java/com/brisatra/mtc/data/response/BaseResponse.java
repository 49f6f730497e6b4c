/*
 * Shared message and status fields; with no setters or constructor they stay null and 0 unless
 * written reflectively.
 */
package com.brisatra.mtc.data.response;

public class BaseResponse {

    private String message;

    private int status;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
