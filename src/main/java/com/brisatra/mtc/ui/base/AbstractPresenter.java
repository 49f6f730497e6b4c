/*
 * Base presenter that holds its view and the current API request. dispose releases the request, if
 * there is one, and drops the view reference.
 */
package com.brisatra.mtc.ui.base;

import com.brisatra.mtc.data.api.ApiCall;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractPresenter<V extends BaseContract.BaseView> implements BaseContract.Presenter {

    public ApiCall request;
    protected V view;

    public AbstractPresenter(V view) {
        this.view = view;
    }

    @Override
    public void dispose() {
        if (request != null)
            request.dispose();
        view = null;
    }
}
