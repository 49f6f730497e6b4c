/*
 * Adds an Organization stored in the field support.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.Organization;

public class SupportResponse extends BaseResponse {

    private Organization support;

    public Organization getSupport() {
        return support;
    }
}
