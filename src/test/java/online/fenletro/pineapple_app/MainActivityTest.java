package online.fenletro.pineapple_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String KEEPALIVE = "pineapple/keepalive";
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity);
    }

    @Test
    public void startsWithManifestThemeAndAnswersCanInstall() {
        assertEquals(R.style.LaunchTheme, (int) shadowOf(activity).callGetThemeResId());
        assertEquals("ic_stat_pineapple", activity.getResources().getResourceEntryName(R.drawable.ic_stat_pineapple));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(Boolean.TRUE, dart.call(KEEPALIVE, "canInstall", null).value);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(Boolean.FALSE, dart.call(KEEPALIVE, "canInstall", null).value);
    }
}
