/*
 * Stand-in for the app's realtime server, which can't be had here: a socket.io server on
 * 127.0.0.1 (netty-socketio 1.7.19: Engine.IO 3 / Socket.IO 2, as spoken by the app's
 * io.socket:socket.io-client 1.0.2), for com.brisatra.mtc.data.api.SocketManager.
 *
 * Clients connect with the query user_id=<id>, which is kept per client.
 *   "send_bus_location" (a BusLocation JSON string {lat, lng, bus_id}): acknowledged, then sent on
 *       as "get_bus_location" with the same argument to every connected client (sender included).
 *   "driver_violation" (an Alert JSON string {type, value, message}): acknowledged with "received".
 * Every connect, disconnect and event is recorded for tests (events(), count(...)).
 */
package stub.realtime;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RealtimeServer {
    public static final String SEND_BUS_LOCATION = "send_bus_location";
    public static final String GET_BUS_LOCATION = "get_bus_location";
    public static final String DRIVER_VIOLATION = "driver_violation";
    private static final String USER_ID = "user_id";

    private final SocketIOServer server;
    private final int port;
    private final List<String> events = new CopyOnWriteArrayList<>();

    private RealtimeServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            client.set(USER_ID, client.getHandshakeData().getSingleUrlParam(USER_ID));
            record("connect", client, null);
        });
        server.addDisconnectListener(client -> record("disconnect", client, null));
        server.addEventListener(SEND_BUS_LOCATION, Object.class, (client, location, ack) -> {
            record(SEND_BUS_LOCATION, client, location);
            acknowledge(ack, "received");
            server.getBroadcastOperations().sendEvent(GET_BUS_LOCATION, location);
        });
        server.addEventListener(DRIVER_VIOLATION, Object.class, (client, alert, ack) -> {
            record(DRIVER_VIOLATION, client, alert);
            acknowledge(ack, "received");
        });
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static RealtimeServer start(int port) {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = probe.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        RealtimeServer realtime = new RealtimeServer(port);
        realtime.server.start();
        return realtime;
    }

    public int port() {
        return port;
    }

    /** "http://127.0.0.1:<port>", the URL to give IO.socket (plus "?user_id=<id>"). */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop();
    }

    /** What the server received, oldest first: "connect user_id=2", "disconnect user_id=2", "send_bus_location user_id=2 {json}". */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    /** How many times this event (or "connect" / "disconnect") was received. */
    public int count(String event) {
        int n = 0;
        for (String e : events) if (e.startsWith(event + " ")) n++;
        return n;
    }

    /** The user ids of the clients connected now. */
    public List<String> connectedUserIds() {
        List<String> ids = new ArrayList<>();
        for (SocketIOClient c : server.getAllClients()) ids.add(c.get(USER_ID));
        return ids;
    }

    private void record(String event, SocketIOClient client, Object data) {
        events.add(event + " user_id=" + client.get(USER_ID) + (data == null ? "" : " " + data));
    }

    private static void acknowledge(AckRequest ack, String payload) {
        if (ack.isAckRequested()) ack.sendAckData(payload);
    }

    /** Runs the stand-in on 127.0.0.1:args[0] (default 9011) until killed. */
    public static void main(String[] args) {
        RealtimeServer realtime = start(args.length > 0 ? Integer.parseInt(args[0]) : 9011);
        System.out.println("Realtime stand-in on " + realtime.url());
    }
}
