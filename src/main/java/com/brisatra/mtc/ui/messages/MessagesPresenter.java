/*
 * Fetches all chats and turns every outcome into one of two view calls: showChats for a non-empty
 * list, or an error code otherwise. Code 0 covers an API error, an empty list and an expired
 * token. A failed call becomes 1 when the device has no network and 2 otherwise. Loading is never
 * toggled here; the activity shows its own loading view before calling.
 */
package com.brisatra.mtc.ui.messages;

import io.reactivex.Single;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.response.ChatsResponse;
import com.brisatra.mtc.ui.base.AbstractPresenter;
import com.brisatra.mtc.util.NetworkUtils;

public class MessagesPresenter extends AbstractPresenter<MessagesContract.MessagesView> implements MessagesContract.MessagesPresenterContract {

    MessagesPresenter(MessagesContract.MessagesView view) {
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void loadChats() {
        Single<ChatsResponse> apiCall=ApiClient.getInstance().getApiService().getAllChats();
                request=new ApiCall.Builder<ChatsResponse>()
                        .setApiCall(apiCall)
                        .create();


        ApiCall.NetworkListener networkListener=new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String errorMsg) {
                view.showChatsError(0,errorMsg);
            }

            @Override
            public <V> void onApiSuccess(V body, String msg) {
                ChatsResponse response=(ChatsResponse) body;
                // An empty result is reported as code 0, which leads to the empty view rather than
                // an empty list.
                if(response.getChats().size()!=0){
                    view.showChats(response.getChats());
                }else {
                    view.showChatsError(0,"");
                }
            }

            @Override
            public void onCallFail() {
                // Network state is checked after the failure to choose between no connection (1)
                // and a generic failure (2).
                if(! NetworkUtils.isNetworkAvailable(MyApplication.getInstance())){
                    view.showChatsError(1,null);
                }else {
                    view.showChatsError(2,null);
                }
            }

            @Override
            public void onTokenExpired() {
                // Error 0 is sent first, so the screen leaves its loading state before the view
                // handles the expired token.
                view.showChatsError(0,"");
                view.handleTokenExpired();

            }
        };

        request.setNetworkListener(networkListener);
    }
}
