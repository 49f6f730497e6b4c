/*
 * Stand-ins for the app's backends, which can't be had here: starts the REST backend
 * (stub.backend.BackendServer, http://127.0.0.1:8080/) and the socket.io realtime server
 * (stub.realtime.RealtimeServer, http://127.0.0.1:9011) for a manual run; they run until killed.
 * Optional arguments: the backend port and the realtime port.
 */
package stub;

import stub.backend.BackendServer;
import stub.realtime.RealtimeServer;

public final class StubServers {
    private StubServers() {
    }

    public static void main(String[] args) {
        int backendPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int realtimePort = args.length > 1 ? Integer.parseInt(args[1]) : 9011;
        BackendServer backend = BackendServer.start(backendPort);
        RealtimeServer realtime = RealtimeServer.start(realtimePort);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            realtime.stop();
            backend.stop();
        }));
        System.out.println("Backend stand-in on " + backend.baseUrl()
                + " (logins supervisor, driver, rider, rider2, rider3, rider_nobus; password 123456)");
        System.out.println("Realtime stand-in on " + realtime.url());
    }
}
