/*
 * Exercises the services the app starts with, mostly through full starts of the real app via
 * StartAppTest.start. It covers the What's New dialog, remote config defaults and file overrides,
 * the review prompt with its cooldowns and cap, pushed notifications, install receivers,
 * interstitial bookkeeping and the marketing promo queue. Results are read back from fragment
 * managers by tag, from shadowed system services, and from log lines under the Ivory tag that
 * start with LogEvent. AppState.reset clears static app state after each test, and the remote
 * config test restores the defaults itself.
 */
package the.pdfviewer3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torverel.ivorysdk.core.Ivory_Java;

import io.torverel.app.review.databinding.MmRatingPromptBinding;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import the.pdfviewer3.config.RemoteConfig;
import the.pdfviewer3.marketing.MarketingPromoHelper;
import the.pdfviewer3.utils.AdsHelper;
import the.pdfviewer3.utils.AppOpenFlowHelper;
import the.pdfviewer3.utils.AppReviewsHelper;
import the.pdfviewer3.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppState.reset();
    }

    @Test
    public void whatsNewShowsOnceToAnUpdatedSubscriberAndNeverToANewInstall() {
        // With no update after install, even a subscriber gets no What's New.
        PrefUtils.setIsSubscribedUser(app, true);
        assertNull(whatsNew(StartAppTest.start(StartAppTest.launcherIntent())));

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // An update time after the install time makes the app look updated, and resetting the last
        // shown version marks the dialog as not yet seen.
        info.lastUpdateTime = info.firstInstallTime + 1000;
        PrefUtils.setLastDisplayWhatsNewVersion(app, 0);
        android.app.DialogFragment dialog = whatsNew(StartAppTest.start(StartAppTest.launcherIntent()));
        assertNotNull(dialog);
        assertEquals("Continue", ((TextView) dialog.getView().findViewById(R.id.whats_new_continue_text)).getText().toString());

        // The third start shows nothing, because the dialog is now recorded as shown.
        assertNull(whatsNew(StartAppTest.start(StartAppTest.launcherIntent())));
    }

    @Test
    public void whatsNewButtonOpensThePaywallForOthers() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.lastUpdateTime = info.firstInstallTime + 1000;
        RecentActivity recent = StartAppTest.start(StartAppTest.launcherIntent());
        // For a non-subscriber, the app-open paywall takes the start instead of What's New, so the
        // paywall is dismissed before the dialog is asked for directly.
        assertNull("the app-open paywall is showing", whatsNew(recent));
        ((DialogFragment) recent.getSupportFragmentManager().findFragmentByTag("DialogUpgradeFragment")).dismiss();

        assertTrue(WhatsNewDialog.maybeShowDialog(recent));
        android.app.DialogFragment dialog = whatsNew(recent);
        // Continue closes What's New and, for this non-subscriber, opens the paywall fragment.
        dialog.getView().findViewById(R.id.whats_new_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(whatsNew(recent));
        assertNotNull(recent.getSupportFragmentManager().findFragmentByTag("DialogUpgradeFragment"));
    }

    @Test
    public void remoteConfigIsReadyWithDefaultsAndTakesGivenValues() throws Exception {
        // Before any file is loaded, the config is ready and answers with its built-in defaults.
        assertTrue(RemoteConfig.getInstance().isReady());
        assertTrue(RemoteConfig.interstitialUpgradeCancelledEnabled());
        assertEquals(5L, RemoteConfig.emailCollectionAppSessionsFrequency());
        assertTrue(AppOpenFlowHelper.INSTANCE.shouldDisplaySubscriptionOnAppOpen(app));

        File values = folder.newFile("remote.json");
        // The app-open flow config is a JSON string inside the JSON, hence the escaped quotes. A
        // show frequency of 0 turns the app-open subscription off.
        Files.write(values.toPath(), ("{\"interstitial_on_upgrade_cancelled_enabled\":false,\"email_collection_app_sessions\":9,"
                + "\"app_open_flow_config\":\"{\\\"app_open_show_subscription_frequency\\\":0,"
                + "\\\"app_open_interstitial_after_subscription_frequency\\\":1,\\\"app_resume_show_subscription_frequency\\\":2,"
                + "\\\"app_resume_interstitial_after_subscription_frequency\\\":2,\\\"app_displays_cap\\\":10}\"}").getBytes());
        // The property points the SDK at this file when RemoteConfig is initialised again.
        System.setProperty(Ivory_Java.REMOTE_CONFIG_FILE_PROPERTY, values.getPath());
        try {
            RemoteConfig.getInstance().init(app);
            assertFalse(RemoteConfig.interstitialUpgradeCancelledEnabled());
            assertEquals(9L, RemoteConfig.emailCollectionAppSessionsFrequency());
            assertFalse(AppOpenFlowHelper.INSTANCE.shouldDisplaySubscriptionOnAppOpen(app));
        } finally {
            // The property is cleared and the config is read again inside finally, so the defaults
            // return even if an assertion fails.
            System.clearProperty(Ivory_Java.REMOTE_CONFIG_FILE_PROPERTY);
            RemoteConfig.getInstance().init(app);
        }
        assertTrue(AppOpenFlowHelper.INSTANCE.shouldDisplaySubscriptionOnAppOpen(app));
    }

    @Test
    public void reviewPromptAfterTheCoreActionsWithCooldownsAndCap() {
        RecentActivity recent = StartAppTest.start(StartAppTest.launcherIntent());
        // The first document open shows no prompt, and the second one does.
        AppReviewsHelper.onDocumentOpened(recent);
        assertNull(ratingPrompt(recent));
        AppReviewsHelper.onDocumentOpened(recent);
        DialogFragment prompt = ratingPrompt(recent);
        assertEquals("Enjoying PDF Viewer?", MmRatingPromptBinding.bind(prompt.requireView()).title.getText().toString());
        prompt.dismiss();

        // Within the same session, the dismissed prompt stays away.
        AppReviewsHelper.onDocumentOpened(recent);
        AppReviewsHelper.onDocumentOpened(recent);
        assertNull("same session: cooling down", ratingPrompt(recent));

        // Two new sessions end the cooldown, so a single open brings the prompt back.
        nextSessions(2);
        AppReviewsHelper.onDocumentOpened(recent);
        prompt = ratingPrompt(recent);
        MmRatingPromptBinding.bind(prompt.requireView()).buttonRate.performClick();
        Intent store = shadowOf(recent).getNextStartedActivity();
        // Rate opens the store listing through a market URI for the app's package.
        assertEquals("market://details?id=the.pdfviewer3", store.getDataString());
        ShadowLooper.idleMainLooper();

        nextSessions(2);
        AppReviewsHelper.onDocumentOpened(recent);
        AppReviewsHelper.onDocumentOpened(recent);
        // After two shows the prompt does not appear again, even after more sessions.
        assertNull("shown twice: the cap", ratingPrompt(recent));
    }

    @Test
    public void powerUserIsAskedThroughPlaysInAppReviewWithoutAPrePrompt() {
        RecentActivity recent = StartAppTest.start(StartAppTest.launcherIntent());
        // Opens 24 documents, dismissing any prompt that appears, to reach the power-user state.
        for (int action = 1; action < 25; action++) {
            AppReviewsHelper.onDocumentOpened(recent);
            DialogFragment prompt = ratingPrompt(recent);
            if (prompt != null) {
                prompt.dismiss();
            }
        }
        // Clears the log so that only events from the next open are counted.
        ShadowLog.clear();
        AppReviewsHelper.onDocumentOpened(recent);
        assertNull(ratingPrompt(recent));
        // The 25th open goes straight to the in-app review request, with no pre-prompt dialog.
        assertEquals(List.of("LogEvent rating_in_app_review_requested"), loggedEvents());
    }

    @Test
    public void pushedMessagePostsANotificationThatOpensTheRecentScreen() {
        StartAppTest.start(StartAppTest.launcherIntent());
        // The pushed message's data is JSON carrying the title and the body.
        Ivory_Java.Instance.Events.Emit(Ivory_Java.SystemEvents.NOTIFICATIONS_MESSAGE_Received,
                "{\"title\":\"New feature\",\"body\":\"Try it now\"}");

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New feature", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Try it now", shadowOf(posted.get(0)).getContentText().toString());
        // The tap intent is read from the shadowed PendingIntent and targets the recent screen.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(RecentActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void installReceiversLogPackageAndNameOnlyForInstalledPackages() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.torverel.snowboardpartyaspen";
        // Only this package is installed; com.other is not.
        shadowOf(app.getPackageManager()).installPackage(game);
        ShadowLog.clear();

        // The package that is not installed logs nothing. For the installed one, each receiver
        // logs its own event name with the package and app name.
        new InstalledEventReceiver().onReceive(app, installIntent(InstalledEventReceiver.class, "Other", "com.other"));
        new InstalledEventReceiver().onReceive(app, installIntent(InstalledEventReceiver.class, "Snowboard Party: Aspen", game.packageName));
        new SnowAspenEventReceiver().onReceive(app, installIntent(SnowAspenEventReceiver.class, "Snowboard Party: Aspen", game.packageName));

        assertEquals(List.of(
                "LogEvent installations_from_apps_tab {installed=com.torverel.snowboardpartyaspen (Snowboard Party: Aspen)}",
                "LogEvent snow_aspen {installed=com.torverel.snowboardpartyaspen (Snowboard Party: Aspen)}"), loggedEvents());
    }

    @Test
    public void interstitialMomentCompletesItsCallbackAndCountsTheShow() {
        List<String> heard = new ArrayList<>();
        // Records each on_document_opened event the SDK emits.
        Ivory_Java.Instance.Events.AddSystemEventListener("on_document_opened", (name, data) -> heard.add(name));
        List<String> completed = new ArrayList<>();

        AdsHelper.getInstance(app).onDocumentOpened(() -> completed.add("shown"));
        // The set as read after the first call, kept to check that later writes store a new set.
        Set<String> firstTimes = PreferenceManager.getDefaultSharedPreferences(app).getStringSet(AdsHelper.INTERSTITAL_SHOWING_TIME, null);
        // Advancing the clock makes the second show's stored time differ from the first, so the
        // set gains a second entry.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AdsHelper.getInstance(app).onDocumentOpened(() -> completed.add("shown again"));
        // For an ad-free user the callback still completes, but no event is emitted and nothing is
        // counted.
        PrefUtils.setIsAdFreeUser(app, true);
        AdsHelper.getInstance(app).onDocumentOpened(() -> completed.add("ad-free"));

        assertEquals(List.of("shown", "shown again", "ad-free"), completed);
        assertEquals(List.of("on_document_opened", "on_document_opened"), heard);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt(AdsHelper.INTERSTITAL_SHOWING_COUNT, 0));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getStringSet(AdsHelper.INTERSTITAL_SHOWING_TIME, null).size());
        // Had the set been changed in place, firstTimes would now hold two entries.
        assertEquals("the stored set is replaced, not changed in place", 1, firstTimes.size());
    }

    @Test
    public void promoQueueCompletionReachesEveryListenerWhenOneUnregistersItself() {
        // Runs any work already posted before the listeners are registered.
        ShadowLooper.idleMainLooper();
        List<String> heard = new ArrayList<>();
        MarketingPromoHelper.MarketingPromoQueueCompletionListener once = new MarketingPromoHelper.MarketingPromoQueueCompletionListener() {
            @Override
            public void onCompletion() {
                heard.add("once");
                // A listener removing itself during notification must not stop the next listener
                // from being called.
                MarketingPromoHelper.unregisterPromoQueueCompletionListener(this);
            }
        };
        MarketingPromoHelper.MarketingPromoQueueCompletionListener stays = () -> heard.add("stays");
        MarketingPromoHelper.registerPromoQueueCompletionListener(once);
        MarketingPromoHelper.registerPromoQueueCompletionListener(stays);

        MarketingPromoHelper.initialize(app);
        ShadowLooper.idleMainLooper();
        // The remaining listener is removed so it does not stay registered into later tests,
        // because registration goes through static methods.
        MarketingPromoHelper.unregisterPromoQueueCompletionListener(stays);

        assertEquals(List.of("once", "stays"), heard);
    }

    /**
     * The extras carry the app name and package name that the receivers log.
     */
    private Intent installIntent(Class<?> receiver, String appName, String packageName) {
        return new Intent(app, receiver).putExtra("extraAppName", appName).putExtra("extraPackageName", packageName);
    }

    /**
     * Keeps only the LogEvent lines logged under the Ivory tag, in order.
     */
    private static List<String> loggedEvents() {
        return ShadowLog.getLogsForTag("Ivory").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("LogEvent")).collect(Collectors.toList());
    }

    /**
     * Loads an empty secure config count times to start that many sessions, then re-initialises
     * the review helper so it reads the new session state.
     */
    private void nextSessions(int count) {
        for (int i = 0; i < count; i++) {
            Ivory_Java.Instance.LoadSecureConfig("{}");
        }
        AppReviewsHelper.initialize(app);
    }

    /**
     * Runs the looper so a pending show is committed. What's New is a framework DialogFragment, so
     * it is found in the framework fragment manager.
     */
    private static android.app.DialogFragment whatsNew(RecentActivity recent) {
        ShadowLooper.idleMainLooper();
        return (android.app.DialogFragment) recent.getFragmentManager().findFragmentByTag("WhatsNewDialog");
    }

    /**
     * The review prompt is an AndroidX DialogFragment, found under its own tag in the support
     * fragment manager.
     */
    private static DialogFragment ratingPrompt(RecentActivity recent) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) recent.getSupportFragmentManager().findFragmentByTag("MM_AppReviewHelper");
    }
}
