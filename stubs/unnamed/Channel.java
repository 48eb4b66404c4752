/*
 * Stand-in for the Flutter embedding's method channel (see hc): calls arriving on the messenger
 * under this name are decoded and handed to the handler; invokeMethod sends a call the other way.
 */
package unnamed;

import java.util.Map;

public final class Channel {
    public interface Handler {
        void onMethodCall(Call call, Reply result);
    }

    public static final class Call {
        public final String method;
        public final Object arguments;

        public Call(String method, Object arguments) {
            this.method = method;
            this.arguments = arguments;
        }

        public Object argument(String key) {
            return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
        }
    }

    private final hc messenger;
    private final String name;
    private final MethodCodec codec = new MethodCodec();

    public Channel(hc messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(Handler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new Reply() {
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    public void error(String code, String message, Object details) {
                        reply.reply(codec.encodeErrorEnvelope(code, message, details));
                    }

                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    public void invokeMethod(String method, Object arguments, Reply callback) {
        messenger.send(name, codec.encodeMethodCall(method, arguments), bytes -> {
            if (bytes == null) {
                callback.notImplemented();
                return;
            }
            try {
                callback.success(codec.decodeEnvelope(bytes));
            } catch (MethodCodec.ErrorEnvelope e) {
                callback.error(e.code, e.getMessage(), e.details);
            }
        });
    }
}
