/*
 * Stand-in for the Flutter embedding's event channel (see hc). A "listen" call from the other end
 * reaches the stream handler with a sink whose events go back on the same channel name; "cancel"
 * reaches onCancel. a(handler) sets the handler; null clears it.
 */
package unnamed;

public final class nx {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }

    private final hc messenger;
    private final String name;
    private final MethodCodec codec;

    public nx(hc messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void a(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Channel.Call call = codec.decodeMethodCall(message);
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
