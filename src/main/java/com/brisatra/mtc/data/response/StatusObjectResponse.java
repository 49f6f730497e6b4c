/*
 * Adds a TripStatus stored in the field status_object.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.TripStatus;

public class StatusObjectResponse extends BaseResponse {

    private TripStatus status_object;

    public TripStatus getStatus_object() {
        return status_object;
    }
}
