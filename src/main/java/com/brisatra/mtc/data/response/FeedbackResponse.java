/*
 * Adds a feedback field typed as BusDriverInfo, which getFeedback returns.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.BusDriverInfo;

public class FeedbackResponse extends BaseResponse {

    private BusDriverInfo feedback;

    public BusDriverInfo getFeedback() {
        return feedback;
    }
}
