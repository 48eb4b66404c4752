/*
 * Stand-in for the Flutter embedding's method channel (see BinaryMessenger): calls arriving on the messenger
 * under this name are decoded and handed to the call handler; invokeMethod sends a call the other way.
 */
package io.flutter.plugin.common;

/**
 * Unlike Flutter's MethodChannel, which defaults to StandardMethodCodec, this stub always uses the
 * Java-serialization MethodCodec below.
 */
public final class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec = new MethodCodec();

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new Result() {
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

    public void invokeMethod(String method, Object arguments, Result callback) {
        // Flutter's invokeMethod accepts a null callback, but here the reply would then throw
        // NullPointerException.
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
