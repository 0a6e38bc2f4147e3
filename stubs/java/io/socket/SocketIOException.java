package io.socket;

/**
 * Stand-in (see SocketIO): a connection error reported to IOCallback.onError.
 */
public class SocketIOException extends Exception {

    public SocketIOException(String message) {
        super(message);
    }
}
