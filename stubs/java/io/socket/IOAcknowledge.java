package io.socket;

/**
 * Stand-in (see SocketIO): the acknowledgement handed to IOCallback. The server asks for none, so
 * it is always null here.
 */
public interface IOAcknowledge {
}
