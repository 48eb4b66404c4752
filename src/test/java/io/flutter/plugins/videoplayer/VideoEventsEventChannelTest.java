/*
 * Checks that a VideoEventsEventChannel carries listen and cancel calls from the Dart end to a
 * VideoEventsStreamHandler and carries the handler's events back. Each test sends method calls on
 * the messenger's peer. The handler records the calls it gets, and the peer's handler for the same
 * channel name records the decoded events. The messenger hands a message straight to the receiving
 * handler, so every assertion can follow the sends with no looper work.
 */
package io.flutter.plugins.videoplayer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import online.fenletro.pineapple_app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCodec;

@RunWith(RobolectricTestRunner.class)
public class VideoEventsEventChannelTest {
    /**
     * Base channel name; a non-null suffix is joined to it after a dot, as the second test shows.
     */
    private static final String NAME = "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents";
    /**
     * Encodes the calls and decodes the event envelopes on the Dart end.
     */
    private final MethodCodec codec = MessagesKt.getMessagesPigeonMethodCodec();
    private final List<String> calls = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private BinaryMessenger messenger;

    private final VideoEventsStreamHandler handler = new VideoEventsStreamHandler() {
        public void onListen(Object arguments, EventChannel.EventSink sink) {
            calls.add("listen");
            sink.success("initialized");
        }

        public void onCancel(Object arguments) {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() {
        messenger = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** Plays the Dart side: sends the call on the channel and records the events that come back. */
    private void dart(String name, String method) {
        // Registering again on each call replaces the earlier handler in the peer's map, so each
        // event is recorded once, not once per call.
        messenger.peer.setMessageHandler(name, (message, reply) -> events.add(codec.decodeEnvelope(message)));
        messenger.peer.send(name, codec.encodeMethodCall(method, null), null);
    }

    @Test
    public void listenReachesHandlerAndEventsComeBack() {
        // With a null suffix the channel listens on the bare name.
        new VideoEventsEventChannel(messenger, null, 2, null).setStreamHandler(handler);

        dart(NAME, "listen");
        dart(NAME, "cancel");

        // Cancel sends no event, so only the one from onListen comes back.
        assertEquals(List.of("listen", "cancel"), calls);
        assertEquals(List.of("initialized"), events);
    }

    @Test
    public void suffixJoinsNameAndNullHandlerClearsIt() {
        VideoEventsEventChannel channel = new VideoEventsEventChannel(messenger, "7");
        channel.setStreamHandler(handler);
        // Nothing is registered under the bare name, so this listen gets an empty reply and
        // reaches no handler.
        dart(NAME, "listen");
        dart(NAME + ".7", "listen");
        channel.setStreamHandler(null);
        // After the handler is cleared, this listen no longer reaches it, so calls holds one
        // entry.
        dart(NAME + ".7", "listen");

        assertEquals(List.of("listen"), calls);
    }
}
