/*
 * Drives MainActivity through the keepalive channel and its lifecycle. Each test starts from a
 * fully set-up activity and sends calls from the Dart end with DartSide. It then reads back what
 * the shadows recorded: started and stopped services, started activities, the foreground
 * notification, and the window's bar colors and appearance. The lifecycle test also moves the main
 * looper's clock by hand to see when a delayed service start fires and when it is cancelled.
 * KeepAliveService's running flag is shared static state, so a test that sets it puts it back.
 */
package online.fenletro.pineapple_app;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.Window;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String KEEPALIVE = "pineapple/keepalive";
    /**
     * Kept so tests can stop, restart, destroy and reconfigure the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DartSide dart;
    private ShadowApplication app;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = new DartSide(activity);
        app = shadowOf(activity.getApplication());
    }

    @Test
    public void startsWithManifestThemeAndAnswersCanInstall() {
        // The activity keeps the launch theme from the manifest, and the notification icon
        // resource exists under its expected name.
        assertEquals(R.style.LaunchTheme, (int) shadowOf(activity).callGetThemeResId());
        assertEquals("ic_stat_pineapple", activity.getResources().getResourceEntryName(R.drawable.ic_stat_pineapple));
        // canInstall answers whatever the package manager reports, first true, then false.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(Boolean.TRUE, dart.call(KEEPALIVE, "canInstall", null).value);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(Boolean.FALSE, dart.call(KEEPALIVE, "canInstall", null).value);
    }

    @Test
    public void setEnabledStartsForegroundServiceAndStopsIt() {
        dart.call(KEEPALIVE, "setEnabled", DartSide.args("enabled", true));
        assertEquals(KeepAliveService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // A channel under the old id is created first, so the null check below shows that starting
        // the service deletes it.
        nm.createNotificationChannel(new NotificationChannel("keepalive", "old", NotificationManager.IMPORTANCE_HIGH));
        // Runs the service's create and one start command, which must put it in the foreground.
        ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(service.get());
        Notification note = shadow.getLastForegroundNotification();
        // The notification id, channel, small icon and foreground type checked here are fixed
        // values the service is expected to use.
        assertEquals(1201, shadow.getLastForegroundNotificationId());
        assertEquals("keepalive_silent_v2", note.getChannelId());
        assertEquals(R.drawable.ic_stat_pineapple, note.getSmallIcon().getResId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.get().getForegroundServiceType());
        assertNull(nm.getNotificationChannel("keepalive"));
        assertTrue(KeepAliveService.Companion.isRunning());

        // An empty map has no enabled key, which the activity treats as off, so it stops the
        // service.
        dart.call(KEEPALIVE, "setEnabled", DartSide.args());
        assertEquals(KeepAliveService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Destroying the service clears the running flag.
        service.destroy();
        assertFalse(KeepAliveService.Companion.isRunning());
    }

    /**
     * Moves the main looper's clock forward and runs every task posted to fall due within that
     * time.
     */
    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void backgroundStartWaitsAndIsCancelledByReturnOrDestroy() {
        dart.call(KEEPALIVE, "setEnabled", DartSide.args("enabled", true));
        // Drops the start from setEnabled, so later checks see only starts made while in the
        // background.
        app.clearStartedServices();

        controller.stop();
        idleFor(1000);
        // Returning within 1000 ms cancels the pending start: even 1000 ms after that, nothing has
        // started.
        controller.restart();
        idleFor(1000);
        assertNull(app.peekNextStartedService());

        controller.stop();
        // Left in the background for 1500 ms, the delayed start happens, so the delay is over 1000
        // ms and at most 1500 ms.
        idleFor(1500);
        assertEquals(KeepAliveService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Destroying the activity also cancels a start left pending by the last stop.
        controller.restart().stop().destroy();
        idleFor(2000);
        assertNull(app.peekNextStartedService());
    }

    @Test
    public void onStartWithKeepAliveOffStopsRunningService() {
        // Marks the service as running while keepalive was never enabled, so onStart on restart
        // stops it; the flag is reset before the assertion so it does not carry into other tests.
        KeepAliveService.Companion.setRunning(true);
        controller.stop().restart();
        KeepAliveService.Companion.setRunning(false);
        assertEquals(KeepAliveService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void opensInstallSettingsAndUrls() {
        // The settings intent targets this package and carries FLAG_ACTIVITY_NEW_TASK.
        assertEquals("success null", dart.call(KEEPALIVE, "openInstallSettings", null).toString());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:online.fenletro.pineapple_app", settings.getDataString());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertEquals(Boolean.TRUE, dart.call(KEEPALIVE, "openUrl", DartSide.args("url", "https://example.org/a")).value);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());

        // A blank url or no arguments answers false and starts no activity; an unknown method is
        // not implemented.
        assertEquals(Boolean.FALSE, dart.call(KEEPALIVE, "openUrl", DartSide.args("url", " ")).value);
        assertEquals(Boolean.FALSE, dart.call(KEEPALIVE, "openUrl", null).value);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dart.call(KEEPALIVE, "reboot", null).notImplemented);
    }

    @Test
    public void systemBarsAreTransparentWithIconsFollowingNightMode() {
        Window window = activity.getWindow();
        // Masks the two light-bar bits out of the appearance flags, so other flags do not affect
        // the comparison.
        int light = APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS;
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertEquals(Color.TRANSPARENT, window.getNavigationBarColor());
        assertEquals(light, window.getInsetsController().getSystemBarsAppearance() & light);

        // After night mode and the configuration change, both light bits are cleared, so the bar
        // icons suit the dark theme.
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange();
        assertEquals(0, window.getInsetsController().getSystemBarsAppearance() & light);
    }
}
