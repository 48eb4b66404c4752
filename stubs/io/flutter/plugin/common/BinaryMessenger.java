/*
 * Stand-in for the Flutter embedding's binary messenger (no registry serves the embedding). It is
 * an in-process pair: a message sent on one end reaches the handler set for that channel name on
 * its peer, and the peer's reply is handed back to the sender. The engine's messenger is the
 * platform end; its peer plays the Dart end.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {
    public interface BinaryMessageHandler {
        void onMessage(byte[] message, BinaryReply reply);
    }

    public interface BinaryReply {
        void reply(byte[] reply);
    }

    /** The other end of this messenger. */
    public final BinaryMessenger peer;
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public BinaryMessenger() {
        this.peer = new BinaryMessenger(this);
    }

    private BinaryMessenger(BinaryMessenger peer) {
        this.peer = peer;
    }

    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** With no handler on the peer for the channel, the reply is empty (null). */
    public void send(String channel, byte[] message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (peer) {
            handler = peer.handlers.get(channel);
        }
        BinaryReply reply = callback != null ? callback : bytes -> { };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
