/*
 * Adds one Trip to the base message and status.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.Trip;

public class TripResponse extends BaseResponse {

    private Trip trip;

    public Trip getTrip() {
        return trip;
    }
}
