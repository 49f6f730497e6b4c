/*
 * Pairs a support_type int with message text, both fixed at construction and read back through
 * getters.
 */
package com.brisatra.mtc.data.request;

public class SupportRequest extends BaseRequest {

    private int support_type;
    private String message;

    public SupportRequest(int supportType, String message) {
        this.support_type = supportType;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getSupport_type() {
        return support_type;
    }
}
