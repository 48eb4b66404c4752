/*
 * Each call builds a method channel on the peer end and records its single reply in an Answer. The
 * blocking variant then idles the main looper until that answer is done or a time limit passes.
 * args builds the argument maps that the tests pass with their calls.
 */
package online.fenletro.pineapple_app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Dart side for the tests and the start example: sends a method call through the peer
 * of MainActivity's engine messenger and runs the main looper until the reply arrives.
 */
final class DartSide {
    /**
     * Filled by the Result callback of one call; each branch sets done last, and done stays false
     * while no reply has come.
     */
    static final class Answer {
        boolean done;
        boolean notImplemented;
        Object value;
        String errorCode;
        String errorMessage;

        @Override
        public String toString() {
            // The checks run in this order, so a finished error reads as "error bad_args: message"
            // and a finished success with null reads as "success null", the form the tests compare
            // against.
            if (!done) return "no reply";
            if (notImplemented) return "notImplemented";
            return errorCode != null ? "error " + errorCode + ": " + errorMessage : "success " + value;
        }
    }

    final BinaryMessenger messenger;

    DartSide(MainActivity activity) {
        this.messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().peer;
    }

    Answer call(String channel, String method, Object arguments) {
        Answer answer = send(channel, method, arguments);
        // Gives up after 20 seconds of wall-clock time and returns the answer as it stands, so a
        // missing reply shows as "no reply" instead of a hang.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!answer.done && System.currentTimeMillis() < deadline) {
            // Each idle runs everything queued on the main looper; the yield lets other threads
            // move between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return answer;
    }

    /** Sends without waiting; the reply lands in the answer once the main looper runs. */
    Answer send(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        new MethodChannel(messenger, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                answer.value = result;
                answer.done = true;
            }

            public void error(String code, String message, Object details) {
                answer.errorCode = code;
                answer.errorMessage = message;
                answer.done = true;
            }

            public void notImplemented() {
                answer.notImplemented = true;
                answer.done = true;
            }
        });
        return answer;
    }

    /**
     * Reads the arguments in pairs as key, then value: args("name", "x") gives {name=x}. A later
     * duplicate key overwrites the earlier value. An odd count fails on the last key's missing
     * value, and a non-String key throws ClassCastException.
     */
    static HashMap<String, Object> args(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
