package io.socket;

import org.json.JSONObject;

/**
 * Stand-in (see SocketIO): what a SocketIO reports to. Every server event arrives in on(), with
 * the event's JSON object or array as args[0].
 */
public interface IOCallback {

    void onDisconnect();

    void onConnect();

    void onMessage(String data, IOAcknowledge ack);

    void onMessage(JSONObject json, IOAcknowledge ack);

    void on(String event, IOAcknowledge ack, Object... args);

    void onError(SocketIOException socketIOException);
}
