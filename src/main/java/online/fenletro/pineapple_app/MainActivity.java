/*
 * Hosts a Flutter engine and registers four method channels that give Dart code several native
 * features: saving images to the gallery, decoding a QR code from an image file, inspecting short
 * videos, and switching a keep-alive foreground service, along with install and URL helpers.
 * Gallery saves go through MediaStore. Before Android 10 a save may first be parked in the pending
 * fields and then finished in the permission callback. QR and video work run on fresh threads and
 * post their replies back through mainHandler. The keep-alive flag set over the channel is read
 * again by onStart and onStop, which stop the service or schedule a delayed start through the
 * shared startKeepAlive runnable.
 */
package online.fenletro.pineapple_app;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import unnamed.Reporter;

/**
 * 宿主 Activity：在 FlutterActivity 之上补齐原生能力。
 *
 * ─ 相册（pineapple/gallery）
 *    saveImage({bytes, name}) → Boolean
 *    通过 MediaStore 写入相册；Android 10 以下需先申请存储权限。
 *
 * ─ 二维码（pineapple/qr）
 *    decodeQrFromFile({path}) → String?
 *    解码在后台线程跑，结果回主线程返回。
 *
 * ─ 小视频（pineapple/video）
 *    inspectAndPrepareVideo({path}) → Map
 *    Android 端用 MediaMetadataRetriever 抽时长/尺寸/封面。
 *
 * ─ 保活（pineapple/keepalive）
 *    setEnabled({enabled}) → Void。开启时启动前台服务，关闭时停。
 *    同一通道还提供 canInstall / openInstallSettings / openUrl。
 */
public final class MainActivity extends FlutterActivity {
    /**
     * Channel names are matched exactly by the engine, so the Dart side must register the same
     * strings for calls to arrive here.
     */
    private static final String GALLERY_CHANNEL = "pineapple/gallery";
    private static final String KEEPALIVE_CHANNEL = "pineapple/keepalive";
    private static final String QR_CHANNEL    = "pineapple/qr";
    private static final String VIDEO_CHANNEL = "pineapple/video";

    // 之前的保存请求（用于权限回调后续补偿）
    private byte[]  pendingBytes;
    /**
     * Together with pendingBytes and pendingResult, this holds a single save request while the
     * permission dialog is open; onRequestPermissionsResult reads the values and then clears them.
     */
    private String  pendingName;
    private MethodChannel.Result pendingResult;
    /**
     * Identifies this permission request in onRequestPermissionsResult; results carrying any other
     * code are left to the superclass.
     */
    private static final int WRITE_REQUEST_CODE = 4811;

    // 保活开关
    private boolean keepAliveEnabled = false;
    /**
     * Bound to the main looper, so background decode and inspect threads can hand their replies
     * back here, and the delayed keep-alive start also runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, because removeCallbacks only cancels a post of this same object;
     * onStart, onStop, onDestroy and setEnabled all depend on that to cancel a pending delayed
     * start.
     */
    private final Runnable startKeepAlive = () -> startKeepAliveNow();

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        // The superclass setup runs before any channel is registered on the engine's binary
        // messenger.
        super.configureFlutterEngine(engine);

        // --- 相册 ---
        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), GALLERY_CHANNEL).setMethodCallHandler((call, result) -> {
            // Any method other than saveImage on this channel is answered with notImplemented.
            if (!Intrinsics.areEqual(call.method, "saveImage")) {
                result.notImplemented();
                return;
            }
            byte[] bytes = (byte[]) call.argument("bytes");
            String name  = (String) call.argument("name");
            // A missing name falls back to a timestamp; saveImage later appends the extension.
            // Missing bytes, by contrast, are rejected with bad_args.
            if (name == null) name = "pineapple_" + System.currentTimeMillis();
            if (bytes == null) {
                result.error("bad_args", "缺少图片数据", null);
                return;
            }
            saveWithPermission(bytes, name, result);
        });

        // --- 保活 ---
        MethodChannel keep = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), KEEPALIVE_CHANNEL);
        keep.setMethodCallHandler((call, result) -> {
            String method = call.method;
            if (method == null) {
                result.notImplemented();
                return;
            }
            switch (method) {
                // Below Android 8 nothing is opened. Launch failures are swallowed, so Dart always
                // receives null from this method.
                case "openInstallSettings" -> {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } catch (Exception e) {
                    }
                    result.success(null);
                }
                // Returns true only when startActivity did not throw. A null or blank url, or a
                // failed launch, yields false rather than an error.
                case "openUrl" -> {
                    String url = (String) call.argument("url");
                    if (url != null && !StringsKt.isBlank(url)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            result.success(Boolean.TRUE);
                        } catch (Exception e) {
                            result.success(Boolean.FALSE);
                        }
                    } else {
                        result.success(Boolean.FALSE);
                    }
                }
                // Before Android 8 there is no per-app install permission to query, so true is
                // returned unconditionally.
                case "canInstall" -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        result.success(getPackageManager().canRequestPackageInstalls());
                    } else {
                        result.success(Boolean.TRUE);
                    }
                }
                // A missing or null enabled argument counts as false. Any start that onStop has
                // already scheduled is cancelled first, so it cannot fire after this call has
                // decided the new state.
                case "setEnabled" -> {
                    Boolean enabled = (Boolean) call.argument("enabled");
                    keepAliveEnabled = enabled != null && enabled;
                    mainHandler.removeCallbacks(startKeepAlive);
                    if (keepAliveEnabled) {
                        // The isRunning check avoids issuing a second start to a service that is
                        // already up.
                        if (!KeepAliveService.Companion.isRunning()) {
                            startKeepAliveNow();
                        }
                    } else {
                        stopKeepAlive();
                    }
                    result.success(null);
                }
                default -> result.notImplemented();
            }
        });

        // --- 二维码 ---
        // MethodCallHandler 是同步接口，任何耗时工作都必须丢到后台线程，
        // 解码完再用 result.success 回主线程。
        MethodChannel qr = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), QR_CHANNEL);
        // A missing or blank path answers null, the same as "no code found", instead of an error.
        qr.setMethodCallHandler((call, result) -> {
            if (!Intrinsics.areEqual(call.method, "decodeQrFromFile")) {
                result.notImplemented();
                return;
            }
            String path = (String) call.argument("path");
            if (path == null || StringsKt.isBlank(path)) {
                result.success(null);
                return;
            }
            // Each call gets its own thread. The reply is posted to mainHandler so that
            // result.success runs on the main thread.
            new Thread(() -> {
                String text = decodeQrFromFile(path);
                mainHandler.post(() -> result.success(text));
            }).start();
        });

        // --- 短视频（原生 MediaMetadataRetriever）---
        MethodChannel video = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), VIDEO_CHANNEL);
        // Unlike the QR channel, a missing path here is an error, and all further replies come
        // from inspectAndPrepareVideo through mainHandler.
        video.setMethodCallHandler((call, result) -> {
            if (!Intrinsics.areEqual(call.method, "inspectAndPrepareVideo")) {
                result.notImplemented();
                return;
            }
            String path = (String) call.argument("path");
            if (path == null || StringsKt.isBlank(path)) {
                result.error("bad_args", "缺少视频路径", null);
                return;
            }
            new Thread(() -> inspectAndPrepareVideo(path, result)).start();
        });
    }

    /**
     * Decodes in two passes: first bounds only, then the pixels at a power-of-two sample size. Any
     * exception, including one thrown by the decoder, makes this return null.
     */
    private String decodeQrFromFile(String path) {
        try {
            // 先按原始边长估算一个 inSampleSize——原图大时直接以缩放版本解码，
            // 省掉整张原图像素数组的分配。
            BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
            boundsOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, boundsOpts);
            // The sample doubles while the longest edge divided by it exceeds 1600. For example,
            // 4000 gives 4000 (above 1600), then 2000 (above 1600), then 1000, so sample is 4.
            int maxEdge = Math.max(boundsOpts.outWidth, boundsOpts.outHeight);
            int sample = 1;
            while (maxEdge / sample > 1600) sample *= 2;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            // A null bitmap means BitmapFactory could not decode the file, and this is reported as
            // no result.
            if (bitmap == null) return null;
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // The bitmap is copied into a packed ARGB int array of w*h entries with a stride
                // of w, which is the layout RGBLuminanceSource is given.
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
                BinaryBitmap binaryImage =
                        new BinaryBitmap(new HybridBinarizer(source));
                // The hints ask the decoder for the slower, more thorough search and for UTF-8
                // text.
                Map hints =
                        MapsKt.mapOf(
                                new Pair<>(DecodeHintType.TRY_HARDER, Boolean.TRUE),
                                new Pair<>(DecodeHintType.CHARACTER_SET, "UTF-8"));
                return new QRCodeReader().decode(binaryImage, hints).getText();
            } finally {
                // Recycled in finally, so the native pixel memory is freed even when decoding
                // throws.
                bitmap.recycle();
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /** 拒绝超过 30MB 或约 60 秒的视频，生成封面并回传时长和尺寸。 */
    private void inspectAndPrepareVideo(String path, MethodChannel.Result result) {
        // Runs on a background thread. Every exit path posts exactly one reply, either success or
        // error, through mainHandler.
        File src = new File(path);
        if (!src.exists()) {
            mainHandler.post(() -> result.error("file_missing", "视频文件不存在", null));
            return;
        }
        long fileBytes = src.length();
        // 30 MiB is 31,457,280 bytes. A file of exactly that size is still accepted.
        if (fileBytes > 30L * 1024 * 1024) {
            mainHandler.post(() -> result.error(
                    "file_too_large",
                    "视频文件超过 30MB，请裁剪或降低清晰度后再发送",
                    null));
            return;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or unparsable duration becomes 0, which passes the length check, and then
            // the thumbnail is taken at time 0.
            Long parsedDuration = durationStr != null ? StringsKt.toLongOrNull(durationStr) : null;
            long durationMs = parsedDuration != null ? parsedDuration : 0L;
            // The limit allows 500 ms of slack over 60 s. For example, 61,000 ms is rejected and
            // reported as about 61 seconds, while 60,400 ms passes.
            if (durationMs > 60500L) {
                long sec = Math.round(durationMs / 1000.0);
                mainHandler.post(() -> result.error(
                        "duration_exceeded",
                        "短视频最长支持 60 秒（当前约 " + sec + " 秒）",
                        null));
                return;
            }

            // Mutable holders keep the width and height so the rotation step below can swap them
            // in place.
            Ref.IntRef width  = new Ref.IntRef();
            Ref.IntRef height = new Ref.IntRef();
            String wStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            Integer parsedWidth = wStr != null ? StringsKt.toIntOrNull(wStr) : null;
            width.element = parsedWidth != null ? parsedWidth : 0;
            String hStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Integer parsedHeight = hStr != null ? StringsKt.toIntOrNull(hStr) : null;
            height.element = parsedHeight != null ? parsedHeight : 0;

            String rotStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Integer parsedRotation = rotStr != null ? StringsKt.toIntOrNull(rotStr) : null;
            int rotation = parsedRotation != null ? parsedRotation : 0;
            // For a 90 or 270 degree rotation the reported size is swapped to match how the video
            // is displayed. For example, 1920x1080 with rotation 90 becomes width 1080 and height
            // 1920.
            if (rotation == 90 || rotation == 270) {
                int tmp = width.element;
                width.element  = height.element;
                height.element = tmp;
            }

            Ref.ObjectRef posterPath = new Ref.ObjectRef();
            // Times here are in microseconds. Videos longer than 200 ms take the cover near 0.1 s;
            // shorter ones take it at 0.
            long thumbUs = durationMs > 200 ? 100_000L : 0L;
            Bitmap frame = retriever.getFrameAtTime(thumbUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                // If no sync frame is found near that time, the no-argument call lets the
                // retriever pick a representative frame.
                frame = retriever.getFrameAtTime();
            }
            if (frame != null) {
                // 封面写入失败按解析失败处理
                try {
                    final int maxEdge = 640;
                    int w = frame.getWidth();
                    int h = frame.getHeight();
                    // Scales the longest edge down to at most 640 and never scales up. For
                    // example, 1920x1080 gives a ratio of 0.333 and a size of 640x360, while
                    // 480x360 keeps a ratio of 1.
                    float ratio = Math.min(1f, (float) maxEdge / Math.max(w, h));
                    int nw = Math.max(1, Math.round(w * ratio));
                    int nh = Math.max(1, Math.round(h * ratio));
                    // Ratios of 0.99 or more reuse the frame itself instead of making a
                    // near-identical copy.
                    Bitmap scaled = ratio < 0.99f
                            ? Bitmap.createScaledBitmap(frame, nw, nh, true)
                            : frame;
                    try {
                        // The file name is made unique by a millisecond timestamp and placed in
                        // the app cache directory.
                        File posterFile = new File(getCacheDir(),
                                "vid_" + System.currentTimeMillis() + "_poster.jpg");
                        try (FileOutputStream fos = new FileOutputStream(posterFile)) {
                            scaled.compress(Bitmap.CompressFormat.JPEG, 82, fos);
                        }
                        posterPath.element = posterFile.getAbsolutePath();
                    } finally {
                        // Only a separately created scaled copy is recycled here; the frame itself
                        // is always recycled by the outer finally.
                        if (scaled != frame) scaled.recycle();
                    }
                } finally {
                    frame.recycle();
                }
            }

            final Object finalPoster = posterPath.element;
            // The cast to int is lossless because durations above 60,500 ms have already returned.
            final int finalDuration = (int) durationMs;
            final int finalWidth = width.element;
            final int finalHeight = height.element;
            // A null poster_path means no frame could be extracted.
            mainHandler.post(() -> result.success(MapsKt.mapOf(
                    new Pair<>("video_path", path),
                    new Pair<>("poster_path", finalPoster),
                    new Pair<>("duration_ms", finalDuration),
                    new Pair<>("width", finalWidth),
                    new Pair<>("height", finalHeight)
            )));
        } catch (Exception e) {
            // A null exception message is turned into an empty string, so the error text is never
            // "null".
            mainHandler.post(() -> result.error(
                    "video_parse_failed",
                    "无法解析该视频文件：" + (e.getMessage() != null ? e.getMessage() : ""),
                    null));
        } finally {
            try {
                // Failures on release are ignored, so they cannot throw after a reply has already
                // been posted.
                retriever.release();
            } catch (Exception ignored) {}
        }
    }

    // =========================================================================
    // 相册保存
    // =========================================================================

    /** Android 10+ 不需要 WRITE_EXTERNAL_STORAGE，走 scoped storage 即可 */
    private boolean needsLegacyWritePermission() {
        // True only before Android 10 and only while the permission is not yet granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When no permission is needed, the save runs synchronously on the calling thread and is
     * answered directly.
     */
    private void saveWithPermission(byte[] bytes, String name, MethodChannel.Result result) {
        if (!needsLegacyWritePermission()) {
            try {
                result.success(saveImage(bytes, name));
            } catch (Exception e) {
                result.error("save_failed", e.getMessage(), null);
            }
            return;
        }
        // Only one save can wait for the permission dialog; a second one is refused, not parked.
        if (pendingResult != null) {
            result.error("save_failed", "上一次保存仍在等待存储权限", null);
            return;
        }
        pendingBytes = bytes;
        pendingName  = name;
        pendingResult = result;
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                WRITE_REQUEST_CODE
        );
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass is notified first, then only this class's request code is handled.
        if (requestCode != WRITE_REQUEST_CODE) return;
        byte[] bytes  = pendingBytes;
        String name   = pendingName != null ? pendingName : "pineapple_" + System.currentTimeMillis();
        MethodChannel.Result result = pendingResult;
        // The pending fields are cleared before replying, so a single stored request is answered
        // at most once.
        pendingBytes = null;
        pendingName  = null;
        pendingResult = null;
        // With no stored reply, for example after a callback that arrives without a pending save,
        // there is nothing to answer.
        if (result == null) return;
        // An empty result array is treated as a denial, like an explicit refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                result.success(bytes != null && saveImage(bytes, name));
            } catch (Exception e) {
                result.error("save_failed", e.getMessage(), null);
            }
        } else {
            result.error("denied", "相册权限被拒绝，请在系统设置中开启存储权限", null);
        }
    }

    private boolean saveImage(byte[] bytes, String name) throws IOException {
        // Names already ending in .jpg or .png are kept as they are; anything else gets .jpg
        // appended, so "photo" becomes "photo.jpg".
        String filename = name.endsWith(".jpg") || name.endsWith(".png")
                ? name : name + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, filename.endsWith(".png") ? "image/png" : "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10+ the file goes into a subfolder of the shared Pictures directory.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Pineapple");
            // Marks the entry as pending while the bytes are written; it is cleared at the end of
            // this method.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }
        ContentResolver resolver = getContentResolver();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null Uri means MediaStore refused to create the entry, and the save reports false
        // instead of throwing.
        Uri item = resolver.insert(collection, values);
        if (item == null) {
            Reporter.report("相册条目创建失败");
            return false;
        }
        // Try-with-resources closes the stream before the pending flag is cleared, so the entry is
        // only released once the data is complete; an entry that could not be written is deleted.
        try (OutputStream os = resolver.openOutputStream(item)) {
            if (os == null) {
                Reporter.report("无法写入相册文件");
                resolver.delete(item, null, null);
                return false;
            }
            os.write(bytes);
        } catch (IOException e) {
            resolver.delete(item, null, null);
            throw e;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues done = new ContentValues();
            done.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(item, done, null, null);
        }
        return true;
    }

    @Override
    public void onStart() {
        // Coming back to the foreground cancels a delayed start still waiting from onStop. It also
        // stops a service that is running even though the flag is off.
        super.onStart();
        mainHandler.removeCallbacks(startKeepAlive);
        if (!keepAliveEnabled && KeepAliveService.Companion.isRunning()) {
            stopKeepAlive();
        }
    }

    @Override
    public void onStop() {
        // When backgrounded with keep-alive enabled and no service running, the start is scheduled
        // KEEP_ALIVE_START_DELAY_MS later, so a quick return through onStart cancels it.
        super.onStop();
        mainHandler.removeCallbacks(startKeepAlive);
        if (keepAliveEnabled && !KeepAliveService.Companion.isRunning()) {
            mainHandler.postDelayed(startKeepAlive, KEEP_ALIVE_START_DELAY_MS);
        }
    }

    @Override
    public void onDestroy() {
        // The pending start is removed before teardown, so it cannot run after the activity is
        // gone.
        mainHandler.removeCallbacks(startKeepAlive);
        super.onDestroy();
    }

    /**
     * Android 8+ requires startForegroundService for a background start; any exception from
     * starting is swallowed.
     */
    private void startKeepAliveNow() {
        try {
            Intent intent = new Intent(this, KeepAliveService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Errors from stopService are swallowed, so stopping never breaks the caller.
     */
    private void stopKeepAlive() {
        try {
            stopService(new Intent(this, KeepAliveService.class));
        } catch (Exception e) {
        }
    }

    // 明暗模式切换时重新应用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The configuration has changed, and the icon contrast must follow the new night mode.
        super.onConfigurationChanged(newConfig);
        applyImmersiveSystemBars();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveSystemBars();
    }

    /**
     * Makes both system bars transparent with content drawn edge to edge, and chooses dark icons
     * in light mode and light icons in dark mode.
     */
    private void applyImmersiveSystemBars() {
        Window window = getWindow();
        if (window == null) return;

        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Translucent flags would override the transparent colors set below, so they are cleared
        // first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 状态栏/导航栏透明
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // 强制取消 contrast enforced（Android 10+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }

        // 根据亮/暗切换系统栏图标
        boolean isDark =
                (getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;

        // Android 11+ uses WindowInsetsController; older versions fall back to the deprecated
        // system UI visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                int flags = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
                // The second argument is a mask over both light-bar bits. Passing 0 in dark mode
                // clears them, giving light icons, and passing flags in light mode sets them,
                // giving dark icons.
                controller.setSystemBarsAppearance(isDark ? 0 : flags, flags);
            }
        } else {
            // 亮色模式下使用深色图标
            int visibility = 0;
            // Light navigation bar icons exist only from Android 8, so earlier versions set only
            // the status bar bit.
            if (!isDark) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            // 无论深浅都允许内容铺到边缘
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            // The visibility value is rebuilt from 0 on each call, so the light bits are dropped
            // whenever dark mode is active.
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }


    /**
     * The delay, in milliseconds, between onStop and starting the keep-alive service.
     */
    public static final long KEEP_ALIVE_START_DELAY_MS = 1500L;
}
