/*
 * Stand-in for the Flutter embedding's event channel (see BinaryMessenger). A "listen" call from the other end
 * reaches the stream handler with a sink whose events go back on the same channel name; "cancel"
 * reaches onCancel. setStreamHandler sets the handler; null clears it.
 */
package io.flutter.plugin.common;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            switch (call.method) {
                case "listen" -> {
                    handler.onListen(call.arguments,
                            event -> messenger.send(name, codec.encodeSuccessEnvelope(event), null));
                    reply.reply(codec.encodeSuccessEnvelope(null));
                }
                case "cancel" -> {
                    handler.onCancel(call.arguments);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                }
                default -> reply.reply(null);
            }
        });
    }
}
