/*
 * Checks when the splash screen moves on to the recent screen. It moves as soon as an app-open ad
 * reports it has loaded, or, for an ad-free user, who does not wait for that ad, only when its
 * countdown runs out. Time is advanced on the paused main looper, so each step runs exactly the
 * posted work due by then.
 */
package the.pdfviewer3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torverel.ivorysdk.core.Ivory_Java;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import the.pdfviewer3.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        AppState.reset();
    }

    @Test
    public void loadedAppOpenAdOpensTheRecentScreenBeforeTheCountdown() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, StartAppTest.launcherIntent()).setup().get();
        // Runs the start-up work first, so the splash is listening before the loaded event is
        // emitted.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Ivory_Java.Instance.Events.Emit(Ivory_Java.SystemEvents.ADS_APP_OPEN_Loaded);
        // 600 ms is well before the four seconds StartAppTest.start allows for the countdown, so
        // the start here comes from the loaded event.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RecentActivity.class.getName(), next.getComponent().getClassName());
        // Running past the countdown must not start the recent screen a second time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull("the countdown opens nothing more", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adFreeUserWaitsForNoAppOpenAd() {
        PrefUtils.setIsAdFreeUser(RuntimeEnvironment.getApplication(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, StartAppTest.launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Ivory_Java.Instance.Events.Emit(Ivory_Java.SystemEvents.ADS_APP_OPEN_Loaded);
        // Two seconds after the event nothing has started, so the loaded ad was ignored. Two more
        // seconds carry the looper past the countdown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(RecentActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
