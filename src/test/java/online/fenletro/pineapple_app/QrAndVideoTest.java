/*
 * Checks the QR and video channels from the Dart end. Test inputs are written as files in the
 * activity's cache directory. For videos, the decoder's view of a file is set through
 * ShadowMediaMetadataRetriever, keyed by the file's path: its duration, size, rotation, a frame or
 * an exception. The QR test decodes a generated code and two inputs without one. The video tests
 * check the reported size, duration and poster, and each error code the inspection returns.
 */
package online.fenletro.pineapple_app;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QrAndVideoTest {
    private static final String QR = "pineapple/qr";
    private static final String VIDEO = "pineapple/video";
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity);
    }

    private String pngFile(String name, Bitmap bitmap) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void decodesQrFromFileAndAnswersNullWithoutOne() throws Exception {
        // Generates a 240 by 240 module matrix with ZXing and paints it pixel for pixel, black for
        // set bits and white otherwise.
        BitMatrix matrix = new QRCodeWriter().encode("pineapple://chat/42", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 240; x++) code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);

        assertEquals("pineapple://chat/42", dart.call(QR, "decodeQrFromFile", DartSide.args("path", pngFile("qr.png", code))).value);
        DartSide.Answer none = dart.call(QR, "decodeQrFromFile", DartSide.args("path", pngFile("blank.png", blank)));
        // A readable image with no code and a blank path both answer success with null, not an
        // error.
        assertEquals("success null", none.toString());
        assertEquals("success null", dart.call(QR, "decodeQrFromFile", DartSide.args("path", " ")).toString());
    }

    private String video(String name, long length, String durationMs) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file an exact size without writing content, which is what the
            // size check looks at.
            out.setLength(length);
        }
        // The duration is given in milliseconds as a string, the form in which the retriever
        // reports metadata.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_DURATION, durationMs);
        return file.getPath();
    }

    @Test
    public void inspectsVideoAndWritesSmallPoster() throws Exception {
        String path = video("clip.mp4", 1000, "30000");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "1080");
        // With a rotation of 90 the reported width and height come back swapped: 1920 by 1080 is
        // reported as width 1080 and height 1920.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_ROTATION, "90");
        // The only frame is registered at 100_000 microseconds, and the poster is made from it.
        ShadowMediaMetadataRetriever.addFrame(path, 100_000L, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));

        DartSide.Answer answer = dart.call(VIDEO, "inspectAndPrepareVideo", DartSide.args("path", path));

        Map<?, ?> info = (Map<?, ?>) answer.value;
        assertEquals(answer.toString(), path, info.get("video_path"));
        assertEquals(30000, info.get("duration_ms"));
        assertEquals(1080, info.get("width"));
        assertEquals(1920, info.get("height"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) info.get("poster_path"), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // Only the bounds are decoded: the 1920 by 1080 frame comes back as a 640 by 360 JPEG, a
        // third of each side, and not rotated.
        assertEquals(640, bounds.outWidth);
        assertEquals(360, bounds.outHeight);
    }

    @Test
    public void videoErrors() throws Exception {
        String broken = video("broken.mp4", 1000, "1000");
        // Makes the retriever throw for this file's data source, so the inspection fails while
        // parsing.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken), new IllegalArgumentException("bad"));

        assertEquals("bad_args", dart.call(VIDEO, "inspectAndPrepareVideo", DartSide.args("path", "")).errorCode);
        assertEquals("file_missing", dart.call(VIDEO, "inspectAndPrepareVideo", DartSide.args("path", "/no/such.mp4")).errorCode);
        // One byte over 30 MiB, 31457281 bytes, is rejected; its duration of 1000 would pass, so
        // only the size trips.
        assertEquals("file_too_large", dart.call(VIDEO, "inspectAndPrepareVideo",
                DartSide.args("path", video("big.mp4", 30L * 1024 * 1024 + 1, "1000"))).errorCode);
        // At 1000 bytes only the duration of 60501 ms is over the limit; the 30000 ms clip in the
        // test above passes.
        assertEquals("duration_exceeded", dart.call(VIDEO, "inspectAndPrepareVideo",
                DartSide.args("path", video("long.mp4", 1000, "60501"))).errorCode);
        assertEquals("video_parse_failed", dart.call(VIDEO, "inspectAndPrepareVideo", DartSide.args("path", broken)).errorCode);
    }
}
