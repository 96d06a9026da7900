/*
 * Robolectric tests of the upgrade paywall dialog. They check when it opens (first start, every
 * second return from the background, the banner's close button), how its subscription tray prices
 * the plans, and how purchase results change the stored flags. Each test drives a RecentActivity
 * and then finds the dialog by its fragment tag through paywall(), which idles the main looper
 * first so that pending fragment work has run. close() clicks the dialog's own close button and
 * idles again. Emitted SDK events are captured by listeners on Ivory_Java's event module.
 */
package the.pdfviewer3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.torverel.billing.TestProducts;
import com.torverel.billing.databinding.MmBillingSubscriptionOptionViewBinding;
import com.torverel.billing.databinding.MmBillingSubscriptionTrayViewBinding;
import com.torverel.billing.view.SubscriptionTrayView;
import com.torverel.ivorysdk.core.Ivory_Java;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import the.pdfviewer3.billing.InAppBilling;
import the.pdfviewer3.databinding.DialogUpgradeBinding;
import the.pdfviewer3.databinding.RecentBinding;
import the.pdfviewer3.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogFragmentTest {
    /**
     * The Robolectric application, used wherever the tests read preferences or reach the
     * InAppBilling singleton.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, so each test starts from whatever AppState.reset restores.
        AppState.reset();
    }

    @Test
    public void appOpenPaywallShowsOnTheFirstStartAndNotAgainInTheSameSession() {
        RecentActivity first = StartAppTest.start(StartAppTest.launcherIntent());
        UpgradeDialogFragment paywall = paywall(first);
        assertNotNull(paywall);
        assertTrue(paywall.requireArguments().getBoolean("ARG_IS_FTU"));
        close(paywall);

        // A second start in the same SDK session must not show the paywall again.
        assertNull(paywall(StartAppTest.start(StartAppTest.launcherIntent())));

        // In the stub SDK, LoadSecureConfig drops all listeners and adds one to the launch count.
        // The start that follows therefore shows the paywall again, this time without the
        // first-time flag.
        Ivory_Java.Instance.LoadSecureConfig("{}"); // the next start of the app
        UpgradeDialogFragment next = paywall(StartAppTest.start(StartAppTest.launcherIntent()));
        assertFalse(next.requireArguments().getBoolean("ARG_IS_FTU"));
    }

    @Test
    public void comingBackFromTheBackgroundShowsThePaywallEverySecondResume() {
        // setup() creates, starts and resumes the activity, which shows the launch paywall. It is
        // closed first so that only the paywalls shown on resume are counted below.
        ActivityController<RecentActivity> controller = Robolectric.buildActivity(RecentActivity.class).setup();
        close(paywall(controller.get()));
        List<String> emitted = new ArrayList<>();
        // Registered after setup(), because a start that calls LoadSecureConfig would clear this
        // listener.
        Ivory_Java.Instance.Events.AddSystemEventListener("on_app_resume_subscription_dismissed", (name, data) -> emitted.add(name));

        // The first background and foreground cycle shows the paywall. Closing it must emit the
        // dismissed event exactly once.
        controller.pause().stop().restart().start().resume();
        close(paywall(controller.get()));
        assertEquals(Collections.singletonList("on_app_resume_subscription_dismissed"), emitted);

        // The second resume shows nothing and the third shows the paywall again, so it appears on
        // every second resume.
        controller.pause().stop().restart().start().resume();
        assertNull(paywall(controller.get()));
        controller.pause().stop().restart().start().resume();
        assertNotNull(paywall(controller.get()));
    }

    @Test
    public void bannerCloseButtonOpensThePaywallAndClosingItShowsTheCancelInterstitial() {
        RecentActivity recent = StartAppTest.start(StartAppTest.launcherIntent());
        close(paywall(recent));
        List<String> emitted = new ArrayList<>();
        Ivory_Java.Instance.Events.AddSystemEventListener("on_upgrade_cancelled", (name, data) -> emitted.add(name));

        // Clicking the close button inside the banner container is what opens the paywall here.
        RecentBinding.bind(recent.findViewById(R.id.mainscreen)).bannerAdContainer.findViewById(R.id.close_button).performClick();
        ShadowLooper.idleMainLooper();
        UpgradeDialogFragment paywall = paywall(recent);
        DialogUpgradeBinding dialog = DialogUpgradeBinding.bind(paywall.requireView());
        // When opened from the banner, the dialog's close button is visible and the call-to-action
        // reads "Subscribe now".
        assertEquals(View.VISIBLE, dialog.upgradeDialogClose.getVisibility());
        assertEquals("Subscribe now", tray(paywall).buttonCta.getText().toString());

        close(paywall);
        assertNull(paywall(recent));
        // Closing this paywall emits on_upgrade_cancelled exactly once.
        assertEquals(Collections.singletonList("on_upgrade_cancelled"), emitted);
    }

    @Test
    public void firstTimeTrayShowsBothPlansPricedPerMonthWithBadgeAndCrossedOutPrice() throws Exception {
        UpgradeDialogFragment paywall = paywall(StartAppTest.start(StartAppTest.launcherIntent()));
        SubscriptionTrayView trayView = paywall.requireView().findViewById(R.id.subscriptionTrayView);
        // The products are fed straight into the tray with prices in micros: 9_990_000 gives $9.99
        // and 59_990_000 gives $59.99.
        trayView.onProductsLoaded(Arrays.asList(
                TestProducts.subscription("the.pdfviewer3.ftumonthly", 9_990_000, "P1M"),
                TestProducts.subscription("the.pdfviewer3.ftuannual", 59_990_000, "P1Y")));

        MmBillingSubscriptionTrayViewBinding tray = tray(paywall);
        // The annual plan is expected in the first slot even though it is passed second.
        MmBillingSubscriptionOptionViewBinding annual = MmBillingSubscriptionOptionViewBinding.bind(tray.optionViewFirst);
        MmBillingSubscriptionOptionViewBinding monthly = MmBillingSubscriptionOptionViewBinding.bind(tray.optionViewSecond);
        assertEquals("Annual", annual.textTitle.getText().toString());
        // Worked numbers: 59.99 / 12 = 4.999, shown as $5.00 a month. The crossed-out price is
        // 9.99 × 12 = 119.88. The saving is 1 − 59.99 / 119.88 ≈ 0.4996, shown as 50%.
        assertEquals("$5.00 / month", annual.textPrice.getText().toString());
        assertEquals("Save 50%", annual.textBadge.getText().toString());
        assertEquals("$119.88", annual.textCrossedOutPrice.getText().toString());
        assertEquals("$59.99", annual.textOriginalPrice.getText().toString());
        assertEquals("Monthly", monthly.textTitle.getText().toString());
        assertEquals("$9.99 / month", monthly.textPrice.getText().toString());
        // The annual plan starts out selected, so the line below the button describes the annual
        // billing.
        assertTrue(annual.radioButton.isChecked());
        assertEquals("$59.99 billed annually", tray.textPriceBelowCta.getText().toString());

        // Selecting the monthly option must uncheck the annual one and switch the billing line.
        tray.optionViewSecond.performClick();
        assertTrue(monthly.radioButton.isChecked());
        assertFalse(annual.radioButton.isChecked());
        assertEquals("$9.99 billed monthly", tray.textPriceBelowCta.getText().toString());
    }

    @Test
    public void verifiedPurchaseSetsTheFlagsThanksTheUserAndClosesThePaywall() throws Exception {
        RecentActivity recent = StartAppTest.start(StartAppTest.launcherIntent());
        UpgradeDialogFragment paywall = paywall(recent);

        // Reported through the InAppBilling singleton, the purchase is expected to mark the user
        // subscribed, show a thank-you toast and remove the dialog.
        InAppBilling.getInstance(context).onPurchasesUpdated(
                Collections.singletonList(RecentActivityTest.purchase("the.pdfviewer3.premiumannually")), true);
        ShadowLooper.idleMainLooper();

        assertTrue(PrefUtils.isSubscribedUser(context));
        assertEquals("Thank you for upgrading!", ShadowToast.getTextOfLatestToast());
        assertNull(paywall(recent));
        // Checks that this same dialog instance was detached, not merely that the tag lookup finds
        // nothing.
        assertFalse(paywall.isAdded());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyChangesNothing() throws Exception {
        RecentActivity recent = StartAppTest.start(StartAppTest.launcherIntent());
        UpgradeDialogFragment paywall = paywall(recent);

        // Here the same purchase goes to the dialog's own billing manager with an OK response. The
        // test expects it to be rejected: no subscribed flag, no owned purchases, and the dialog
        // stays open.
        paywall.getBillingManager().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(RecentActivityTest.purchase("the.pdfviewer3.premiumannually")));
        ShadowLooper.idleMainLooper();

        assertFalse(PrefUtils.isSubscribedUser(context));
        assertNull(PrefUtils.getOwnedPurchases(context));
        assertNotNull(paywall(recent));
    }

    /**
     * Idles the main looper so that posted fragment transactions and dialog shows complete before
     * the lookup. Gives null when no fragment carries the tag.
     */
    private static UpgradeDialogFragment paywall(RecentActivity activity) {
        ShadowLooper.idleMainLooper();
        return (UpgradeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogUpgradeFragment");
    }

    /**
     * Binds the tray layout inside the dialog's view. The dialog must have a view, or requireView
     * throws.
     */
    private static MmBillingSubscriptionTrayViewBinding tray(UpgradeDialogFragment paywall) {
        return MmBillingSubscriptionTrayViewBinding.bind(paywall.requireView().findViewById(R.id.subscriptionTrayView));
    }

    /**
     * Clicks the close button, then idles so that the dismissal and any work it posts finish
     * before the next assertion.
     */
    private static void close(UpgradeDialogFragment paywall) {
        paywall.requireView().findViewById(R.id.upgrade_dialog_close).performClick();
        ShadowLooper.idleMainLooper();
    }
}
