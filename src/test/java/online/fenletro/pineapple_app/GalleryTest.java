/*
 * Drives the gallery channel's saveImage call from the Dart end and checks what reaches the media
 * store. It reads the values of the insert, the bytes written to the new entry's output stream,
 * and the update that follows. setUp builds a fresh activity and resolver shadow and routes the
 * first inserted image's stream into written, which each test reads back. The cases cover naming,
 * rejected arguments and methods, and the permission round trip below Q. That platform level is
 * set through a static field, which restoreSdk puts back after every test.
 */
package online.fenletro.pineapple_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final String GALLERY = "pineapple/gallery";
    /**
     * A short payload; only its exact bytes matter, compared with what the save writes.
     */
    private final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
    private MainActivity activity;
    private DartSide dart;
    private ShadowContentResolver resolver;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity);
        resolver = shadowOf(activity.getContentResolver());
        // The first insert is given id 1.
        resolver.registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
    }

    @After
    public void restoreSdk() {
        // SDK_INT is a static that outlives the test, so lowering it in one test would otherwise
        // carry into the next.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void saveImageWritesPendingEntryUnderPicturesPineapple() {
        DartSide.Answer answer = dart.call(GALLERY, "saveImage", DartSide.args("bytes", jpeg, "name", "photo"));

        // Passing the answer's text as the message shows the error code or "no reply" when the
        // save fails.
        assertEquals(answer.toString(), Boolean.TRUE, answer.value);
        assertArrayEquals(jpeg, written.toByteArray());
        // The entry is inserted with IS_PENDING 1, and the name gets a .jpg suffix, so "photo"
        // becomes "photo.jpg"; the first update then sets IS_PENDING to 0 once the bytes are in.
        ContentValues inserted = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("photo.jpg", inserted.getAsString(MediaColumns.DISPLAY_NAME));
        assertEquals("Pictures/Pineapple", inserted.getAsString(MediaColumns.RELATIVE_PATH));
        assertEquals(1, (int) inserted.getAsInteger(MediaColumns.IS_PENDING));
        ContentValues done = resolver.getUpdateStatements().get(0).getContentValues();
        assertEquals(0, (int) done.getAsInteger(MediaColumns.IS_PENDING));
    }

    @Test
    public void namesKeepImageSuffixesAndFallBackToTimestamp() {
        // Names that already end in .png or .jpg are kept as given; with no name, the save makes
        // one from a fixed prefix, digits and .jpg.
        dart.call(GALLERY, "saveImage", DartSide.args("bytes", jpeg, "name", "shot.png"));
        dart.call(GALLERY, "saveImage", DartSide.args("bytes", jpeg, "name", "shot.jpg"));
        dart.call(GALLERY, "saveImage", DartSide.args("bytes", jpeg));

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals("shot.png", inserts.get(0).getContentValues().getAsString(MediaColumns.DISPLAY_NAME));
        assertEquals("shot.jpg", inserts.get(1).getContentValues().getAsString(MediaColumns.DISPLAY_NAME));
        assertTrue(inserts.get(2).getContentValues().getAsString(MediaColumns.DISPLAY_NAME)
                .matches("pineapple_\\d+\\.jpg"));
    }

    @Test
    public void missingBytesAndOtherMethodsAreRejected() {
        // Without bytes the call fails with bad_args, an unknown method is not implemented, and
        // neither call inserts anything.
        assertEquals("bad_args", dart.call(GALLERY, "saveImage", DartSide.args("name", "x")).errorCode);
        assertTrue(dart.call(GALLERY, "deleteImage", DartSide.args()).notImplemented);
        assertTrue(resolver.getInsertStatements().isEmpty());
    }

    @Test
    public void beforeQSaveWaitsForThePermissionAnswer() {
        // Below Q the save needs the storage permission, which is denied here, so the call must
        // wait for the answer to its request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        DartSide.Answer refused = dart.send(GALLERY, "saveImage", DartSide.args("bytes", jpeg, "name", "a"));
        // The reply is held until onRequestPermissionsResult runs; the test feeds that result
        // itself, with the request code the activity asked with.
        assertFalse(refused.done);
        assertEquals(4811, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(4811, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", refused.errorCode);

        // The framework takes one request at a time, so the granted case runs on a new activity.
        setUp();
        DartSide.Answer granted = dart.send(GALLERY, "saveImage", DartSide.args("bytes", jpeg, "name", "b"));
        // The granted answer is read right after this call, with no looper idling.
        activity.onRequestPermissionsResult(4811, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(granted.toString(), Boolean.TRUE, granted.value);
        ContentValues inserted = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("b.jpg", inserted.getAsString(MediaColumns.DISPLAY_NAME));
        // Below Q the insert carries no relative path, unlike the case on Q and later.
        assertNull(inserted.getAsString(MediaColumns.RELATIVE_PATH));
        assertArrayEquals(jpeg, written.toByteArray());
    }
}
