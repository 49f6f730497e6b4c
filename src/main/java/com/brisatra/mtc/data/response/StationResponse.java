/*
 * Adds one Station, which getStation returns.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.Station;

public class StationResponse extends BaseResponse {

    private Station station;

    public Station getStation() {
        return station;
    }
}
