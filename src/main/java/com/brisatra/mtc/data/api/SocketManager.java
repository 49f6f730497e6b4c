/*
 * Wraps a socket.io client for real-time events such as bus locations and driver violations. init
 * must run first to build the socket, because every other method reads mSocket. Subscribing with
 * on also opens the connection if it is not yet connected, so the first subscription starts the
 * session.
 */
package com.brisatra.mtc.data.api;

import android.app.ActivityManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class SocketManager {
    /**
     * Read from the mtc.realtime.url system property, falling back to the local default when the
     * property is unset.
     */
    private static final String REALTIME_SERVER_URL = System.getProperty("mtc.realtime.url", "http://127.0.0.1:9011");
    private static final int PORT = 9011;

    private Socket mSocket;
    public static final String DRIVER_VIOLATION = "driver_violation";
    public static final String SEND_BUS_LOCATION = "send_bus_location";
    public static final String GET_BUS_LOCATION = "get_bus_location";

    /**
     * Reads this process's importance and returns true when it is foreground or visible.
     */
    public boolean foregrounded() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }



    private Socket getSocket (){
        return mSocket;
    }

    public void off(String event){
        getSocket().off(event);
    }

    public void emit(String event, Object ... args){
        getSocket().emit(event, args);
    }

    public void disconnect(){
        getSocket().disconnect();
    }

    /**
     * The listener is registered before connecting, so it is in place as soon as the connection
     * opens.
     */
    public void on(String event, Emitter.Listener fn){
        getSocket().on(event, fn);
        if (!getSocket().connected()) {
            getSocket().connect();
        }

    }

    public void init(int userId){
        try {
            IO.Options options = new IO.Options();
            // With multiplex off, this socket gets its own connection manager rather than sharing
            // one for the same URL. Reconnection retries after drops, and the transports setting
            // limits the connection to websocket, with no polling.
            options.multiplex=false;
            options.reconnection=true;
            options.port=PORT;
            options.transports = new String[]{"websocket"};
            // The user id travels as a query parameter on the connection URL; user 7 gives a URL
            // ending in ?user_id=7.
            mSocket = IO.socket(REALTIME_SERVER_URL + "?user_id=" + userId, options);

        } catch (URISyntaxException e) {
            // A malformed URL is rethrown unchecked, so init fails immediately instead of
            // returning with mSocket still null.
            throw new RuntimeException(e);
        }
    }


    public void connect(){
        getSocket().connect();
    }

    public String getConnectionId() {
        return getSocket().id();
    }




}
