/*
 * Runs the chat screen's network calls: loading a conversation and sending a direct message, a
 * station broadcast or a broadcast to all. Each method builds an ApiCall for the matching API
 * service call, stores it in the inherited request field and attaches a listener that reports back
 * to the view. A successful load marks every received message sent before showing them; a
 * successful send hands the caller's message to markMessageSent. Call failures are split by
 * current connectivity into error types 1 and 2, and an expired token shows type 0 before the view
 * handles the expiry.
 */
package com.brisatra.mtc.ui.messages.chat;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.request.GeneralMessageRequest;
import com.brisatra.mtc.data.request.ReceiverMessageRequest;
import com.brisatra.mtc.data.request.StationMessageRequest;
import com.brisatra.mtc.data.request.UserIdRequest;
import com.brisatra.mtc.data.response.MessagesResponse;
import com.brisatra.mtc.data.entity.Message;
import com.brisatra.mtc.ui.base.AbstractPresenter;
import com.brisatra.mtc.util.NetworkUtils;

public class ChatPresenterImpl extends AbstractPresenter<ChatContract.ChatView> implements ChatContract.ChatPresenter {
    /**
     * Registers itself with the view here, so constructing it is enough to wire both sides, which
     * ChatActivity.onCreate relies on.
     */
    ChatPresenterImpl(ChatContract.ChatView view) {
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void loadMessages(int id) {
        // Overwrites request, so the field only ever holds the most recent call.
        request = new ApiCall.Builder()
                .setApiCall(ApiClient.getInstance().getApiService().getChat(new UserIdRequest(id))).create();

        ApiCall.NetworkListener listener = new ApiCall.NetworkListener() {

            @Override
            public void onApiError(String str) {
                view.showError(0, str);
            }

            @Override
            public <V> void onApiSuccess(V result, String str) {
                MessagesResponse response = (MessagesResponse) result;
                // Server messages are already delivered, so each is marked sent to keep the
                // adapter's spinner hidden.
                for (Message message : response.getMessages()) {
                    message.setSent(true);
                }
                view.showMessages(response.getMessages());
            }

            @Override
            public void onCallFail() {
                // 1: no internet connection, 2: call failed while connected
                if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                    view.showError(1, null);
                } else {
                    view.showError(2, null);
                }
            }

            @Override
            public void onTokenExpired() {
                // Type 0 with an empty message switches the view to its empty state before the
                // expiry is handled.
                view.showError(0, "");
                view.handleTokenExpired();
            }
        };
        request.setNetworkListener(listener);
    }

    @Override
    public void sendBroadcastToAll(GeneralMessageRequest req, Message message) {
        request = new ApiCall.Builder<>()
                .setApiCall(ApiClient.getInstance().getApiService().sendBroadCastToAll(req)).create();

        ApiCall.NetworkListener listener = new ApiCall.NetworkListener() {

            @Override
            public void onApiError(String str) {
                view.showError(str);
            }

            @Override
            public <V> void onApiSuccess(V result, String str) {
                // The message from send time is returned, wherever a reload has moved its row.
                view.markMessageSent(message);
            }

            @Override
            public void onCallFail() {
                if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                    view.showError(1, null);
                } else {
                    view.showError(2, null);
                }
            }

            @Override
            public void onTokenExpired() {
                view.showError(0, "");
                view.handleTokenExpired();
            }
        };
        this.request.setNetworkListener(listener);

    }

    /**
     * Same listener shape as the two broadcast sends; only the API call and the request type
     * differ.
     */
    @Override
    public void sendMessage(ReceiverMessageRequest req, Message message) {
        request = new ApiCall.Builder<>()
                .setApiCall(ApiClient.getInstance().getApiService().sendMessage(req)).create();

        ApiCall.NetworkListener listener = new ApiCall.NetworkListener() {

            @Override
            public void onApiError(String str) {
                view.showError(str);
            }

            @Override
            public <V> void onApiSuccess(V result, String str) {
                view.markMessageSent(message);
            }

            @Override
            public void onCallFail() {
                if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                    view.showError(1, null);
                } else {
                    view.showError(2, null);
                }
            }

            @Override
            public void onTokenExpired() {
                view.showError(0, "");
                view.handleTokenExpired();
            }
        };
        this.request.setNetworkListener(listener);

    }

    /**
     * Sends to the station given in the request; the result is reported exactly as for
     * sendMessage.
     */
    @Override
    public void sendStationBroadcast(StationMessageRequest req, Message message) {
        request = new ApiCall.Builder<>()
                .setApiCall(ApiClient.getInstance().getApiService().sendStationBroadCast(req)).create();

        ApiCall.NetworkListener listener = new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String str) {
                view.showError(str);
            }

            @Override
            public <V> void onApiSuccess(V result, String str) {
                view.markMessageSent(message);
            }

            @Override
            public void onCallFail() {
                if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                    view.showError(1, null);
                } else {
                    view.showError(2, null);
                }
            }

            @Override
            public void onTokenExpired() {
                view.showError(0, "");
                view.handleTokenExpired();
            }
        };
        this.request.setNetworkListener(listener);
    }

}
