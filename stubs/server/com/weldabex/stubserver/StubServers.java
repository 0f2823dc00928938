package com.weldabex.stubserver;

import java.io.Closeable;
import java.io.IOException;

/**
 * Starts the stub servers on loopback with one shared State: the HTTP API, the IM server and the
 * chat-room server. Port 0 picks a free port; the getters tell the ports taken. The app reaches the
 * API when started with -Dweldabex.api.host=127.0.0.1:PORT.
 */
public class StubServers implements Closeable {
    public final State state = new State();
    public final ApiServer api;
    public final ImServer im;
    public final RoomServer room;

    private StubServers(int apiPort, int imPort, int roomPort) throws IOException {
        api = new ApiServer(state, apiPort).start();
        im = new ImServer(state, imPort).start();
        room = new RoomServer(state, roomPort).start();
    }

    public static StubServers start(int apiPort, int imPort, int roomPort) throws IOException {
        return new StubServers(apiPort, imPort, roomPort);
    }

    public int apiPort() {
        return api.getPort();
    }

    public int imPort() {
        return im.getPort();
    }

    public int roomPort() {
        return room.getPort();
    }

    @Override
    public void close() throws IOException {
        api.close();
        im.close();
        room.close();
    }

    /** Ports from the arguments (API, IM, room); by default 8080, 8800 and 8900. */
    public static void main(String[] args) throws Exception {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 8800;
        int roomPort = args.length > 2 ? Integer.parseInt(args[2]) : 8900;
        StubServers s = start(apiPort, imPort, roomPort);
        System.out.println("API server on 127.0.0.1:" + s.apiPort() + " (run the app with -Dweldabex.api.host=127.0.0.1:"
                + s.apiPort() + "), IM server on " + s.imPort() + ", room server on " + s.roomPort());
        Thread.currentThread().join();
    }
}
