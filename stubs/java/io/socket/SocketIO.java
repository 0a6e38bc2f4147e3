/*
 * Connects on construction. Every incoming event, plain messages too, goes to IOCallback.on with a
 * null acknowledgement, whereas the old client called onMessage for messages and passed an
 * acknowledgement when the server asked for one.
 */
package io.socket;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Arrays;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Stand-in for the old socket.io client that network/ was written against, which no registry
 * serves: only the members network/ uses. The work is handed on to io.socket:socket.io-client.
 * It connects on construction and delivers every server event to IOCallback.on.
 */
public class SocketIO {

    private final Socket socket;
    private final IOCallback callback;
    private boolean disconnected;

    public SocketIO(String url, final IOCallback callback) throws MalformedURLException {
        this.callback = callback;
        IO.Options options = new IO.Options();
        // A reconnect after disconnect() must get its own connection, not the closed one.
        options.forceNew = true;
        try {
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
        socket.on(Socket.EVENT_CONNECT, args -> callback.onConnect());
        socket.on(Socket.EVENT_DISCONNECT, args -> callback.onDisconnect());
        socket.on(Socket.EVENT_CONNECT_ERROR,
                args -> callback.onError(new SocketIOException(args.length > 0 ? String.valueOf(args[0]) : url)));
        socket.onAnyIncoming(args -> callback.on((String) args[0], null, Arrays.copyOfRange(args, 1, args.length)));
        socket.connect();
    }

    public IOCallback getCallback() {
        return callback;
    }

    public void emit(String event, Object... args) {
        socket.emit(event, args);
    }

    public boolean isConnected() {
        return !disconnected && socket.connected();
    }

    /** The socket closes on its own thread; from here on this connection counts as closed. */
    public void disconnect() {
        disconnected = true;
        socket.disconnect();
    }
}
