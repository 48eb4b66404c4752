/*
 * Stand-in for the Flutter embedding's method codec: method calls and reply envelopes are turned
 * into bytes with Java serialization, so they cross the stand-in messenger as messages would.
 */
package io.flutter.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

/**
 * In Flutter, MethodCodec is an interface, and StandardMethodCodec uses its own binary format;
 * this stub is a class using Java serialization, and encodeMethodCall takes the method and its
 * arguments, not a MethodCall.
 */
public class MethodCodec {
    /** Raised by decodeEnvelope for an error envelope. */
    public static final class ErrorEnvelope extends RuntimeException {
        public final String code;
        public final Object details;

        ErrorEnvelope(String code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    public byte[] encodeMethodCall(String method, Object arguments) {
        return write(new Object[]{method, arguments});
    }

    public MethodCall decodeMethodCall(byte[] message) {
        Object[] call = (Object[]) read(message);
        return new MethodCall((String) call[0], call[1]);
    }

    public byte[] encodeSuccessEnvelope(Object result) {
        return write(new Object[]{result});
    }

    public byte[] encodeErrorEnvelope(String code, String message, Object details) {
        return write(new Object[]{code, message, details});
    }

    public Object decodeEnvelope(byte[] envelope) {
        Object[] parts = (Object[]) read(envelope);
        if (parts.length == 1) return parts[0];
        // Flutter's codecs throw FlutterException here instead.
        throw new ErrorEnvelope((String) parts[0], (String) parts[1], parts[2]);
    }

    private static byte[] write(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static Object read(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
