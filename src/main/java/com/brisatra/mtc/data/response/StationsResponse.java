/*
 * Holds the list in a field named station, while its getter is named getStations.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.Station;

import java.util.List;

public class StationsResponse extends BaseResponse {

    private List<Station> station;

    public List<Station> getStations() {
        return station;
    }
}
