/*
 * Adds a url string to the base message and status.
 */
package com.brisatra.mtc.data.response;

public class UrlResponse extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
