/*
 * The start: runs MainActivity under Robolectric and plays the Dart side, sending one call per
 * channel through the stand-in messenger and printing every reply and event that comes back.
 * Inputs are system properties (see README); it asserts nothing.
 */
package online.fenletro.pineapple_app;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugins.videoplayer.MessagesKt;
import io.flutter.plugins.videoplayer.VideoEventsEventChannel;
import io.flutter.plugins.videoplayer.VideoEventsStreamHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Runs as a Robolectric test so the activity, its engine and the shadows exist; its output is the
 * printed lines.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static void print(String what, Object reply) {
        // An Answer prints as "no reply", "notImplemented", "error code: message" or "success
        // value"; other objects print their own text.
        System.out.println(what + " -> " + reply);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity);

        // The image property is required: with it unset, new File(null) throws
        // NullPointerException.
        File image = new File(System.getProperty("image"));
        // The file's own name, suffix included, is sent as the name, and its bytes are read whole
        // into memory.
        print("saveImage", dart.call("pineapple/gallery", "saveImage",
                DartSide.args("bytes", Files.readAllBytes(image.toPath()), "name", image.getName())));
        // Lists each media store insert the resolver recorded, with its name, path and pending
        // flag.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements())
            print("  media store insert", insert.getContentValues());
        // A qr path that is blank, or that names an image without a code, answers success null.
        print("decodeQrFromFile", dart.call("pineapple/qr", "decodeQrFromFile",
                DartSide.args("path", System.getProperty("qr"))));

        // The device's decoder part: the metadata and a frame it would report for the video file.
        String video = System.getProperty("video");
        // Integer.getInteger gives null for a missing or non-numeric property, and unboxing it
        // into an int then throws, so width and height are required.
        int width = Integer.getInteger("width"), height = Integer.getInteger("height");
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_DURATION, System.getProperty("duration"));
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_HEIGHT, "" + height);
        // Rotation defaults to 0; the duration is passed through as given.
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_ROTATION, System.getProperty("rotation", "0"));
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One frame of the given size is registered at both times, so the inspection finds it
        // whether it asks at the start or at 100_000 microseconds.
        for (long timeUs : new long[]{0, 100_000}) ShadowMediaMetadataRetriever.addFrame(video, timeUs, frame);
        print("inspectAndPrepareVideo", dart.call("pineapple/video", "inspectAndPrepareVideo", DartSide.args("path", video)));

        // Enables and then disables the keepalive; the print after each call shows the next
        // service intent the application recorded.
        print("setEnabled true", dart.call("pineapple/keepalive", "setEnabled", DartSide.args("enabled", true)));
        print("  started service", shadowOf(activity.getApplication()).getNextStartedService());
        print("setEnabled false", dart.call("pineapple/keepalive", "setEnabled", DartSide.args("enabled", false)));
        print("  stopped service", shadowOf(activity.getApplication()).getNextStoppedService());
        print("canInstall", dart.call("pineapple/keepalive", "canInstall", null));
        print("openInstallSettings", dart.call("pineapple/keepalive", "openInstallSettings", null));
        print("  started activity", shadowOf(activity).getNextStartedActivity());
        // If openUrl answers false, the next print shows null, since no activity started.
        print("openUrl", dart.call("pineapple/keepalive", "openUrl", DartSide.args("url", System.getProperty("url"))));
        print("  started activity", shadowOf(activity).getNextStartedActivity());

        // The platform end; the channel with a null suffix listens on the bare name used below.
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        new VideoEventsEventChannel(messenger, null, 2, null).setStreamHandler(new VideoEventsStreamHandler() {
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                sink.success("initialized");
            }

            public void onCancel(Object arguments) {
            }
        });
        String name = "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents";
        MethodCodec codec = MessagesKt.getMessagesPigeonMethodCodec();
        // The peer's handler prints the events the stream handler sends, and the send's callback
        // prints the reply to the listen call.
        dart.messenger.setMessageHandler(name, (message, reply) -> print("video event", codec.decodeEnvelope(message)));
        dart.messenger.send(name, codec.encodeMethodCall("listen", null), bytes -> print("listen", codec.decodeEnvelope(bytes)));
    }
}
