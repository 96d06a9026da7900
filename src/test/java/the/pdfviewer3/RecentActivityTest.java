/*
 * Runs the whole start path through StartAppTest.start and checks the recent screen. Documents
 * opened from other apps join a stored recent list, newest first and without duplicates. Owned
 * products restored from billing set the ad-free and subscriber flags and hide the banner, and the
 * notification permission is requested on a start where it is missing. AppState.reset runs after
 * each test because Robolectric keeps the app's static state across tests.
 */
package the.pdfviewer3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import the.pdfviewer3.billing.InAppBilling;
import the.pdfviewer3.databinding.RecentBinding;
import the.pdfviewer3.databinding.RecentitemBinding;
import the.pdfviewer3.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class RecentActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        AppState.reset();
    }

    @Test
    public void openedDocumentJoinsTheRecentListAndStaysOnTheNextStart() throws Exception {
        File document = folder.newFile("guide.pdf");
        // 2,048 zero bytes, which the row shows as 2.0 kB.
        Files.write(document.toPath(), new byte[2048]);

        // A VIEW intent, as another app would send it, adds the file to the list.
        RecentActivity first = StartAppTest.start(StartAppTest.viewIntent(Uri.fromFile(document)));
        RecentitemBinding row = firstRow(first);
        assertEquals("guide.pdf", row.recentItemName.getText().toString());
        // The info line shows the file's path.
        assertEquals(document.getPath(), row.recentItemInfo.getText().toString());
        assertEquals("2.0 kB", row.recentItemfileSize.getText().toString());

        // A later plain launch with no document still shows the entry, so the list is stored
        // rather than held only in the activity.
        RecentActivity next = StartAppTest.start(StartAppTest.launcherIntent());
        assertEquals("guide.pdf", firstRow(next).recentItemName.getText().toString());
    }

    @Test
    public void reopenedDocumentMovesToTheTopOnce() throws Exception {
        Uri a = Uri.fromFile(folder.newFile("a.pdf"));
        Uri b = Uri.fromFile(folder.newFile("b.pdf"));
        StartAppTest.start(StartAppTest.viewIntent(a));
        StartAppTest.start(StartAppTest.viewIntent(b));
        // Opening a again moves it ahead of b instead of adding a second entry. The stored list is
        // newest first and is compared as Uri strings.
        StartAppTest.start(StartAppTest.viewIntent(a));
        assertEquals(Arrays.asList(a.toString(), b.toString()),
                RecentActivity.loadRecentDocuments(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void ownedProductsRestoredFromBillingSetTheFlagsAndHideTheBanner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecentActivity recent = StartAppTest.start(StartAppTest.launcherIntent());
        // A user with no purchases sees the banner.
        View banner = RecentBinding.bind(recent.findViewById(R.id.mainscreen)).bannerAdContainer;
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Two catalogue products are passed with isUpdate false, as already-owned purchases. The
        // flags and the banner change through posted work, so the looper is run first.
        InAppBilling.getInstance(context).onPurchasesUpdated(
                Arrays.asList(purchase("the.pdfviewer3.adfree"), purchase("the.pdfviewer3.premiummonthly")), false);
        ShadowLooper.idleMainLooper();

        assertTrue(PrefUtils.isAdFreeUser(context));
        assertTrue(PrefUtils.isSubscribedUser(context));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void ownedProductsOutsideTheCatalogGrantNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartAppTest.start(StartAppTest.launcherIntent());
        // A product id outside the app's catalogue grants neither flag.
        InAppBilling.getInstance(context).onPurchasesUpdated(Collections.singletonList(purchase("other.product")), false);
        ShadowLooper.idleMainLooper();
        assertFalse(PrefUtils.isAdFreeUser(context));
        assertFalse(PrefUtils.isSubscribedUser(context));
    }

    @Test
    public void firstStartAsksForTheNotificationPermissionUnlessGranted() {
        RecentActivity first = StartAppTest.start(StartAppTest.launcherIntent());
        // On this first start the permission has not been granted, so it is requested.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);

        // Once the permission is granted, a new start requests nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(StartAppTest.start(StartAppTest.launcherIntent())).getLastRequestedPermission());
    }

    /**
     * Builds a purchased, acknowledged purchase whose token is made from the product id, so
     * different products get different tokens.
     */
    static Purchase purchase(String productId) throws JSONException {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-" + productId
                + "\",\"purchaseState\":1,\"acknowledged\":true}", "signature");
    }

    private static RecentitemBinding firstRow(RecentActivity recent) {
        // The recent list sits in a flipper: its current page is the ListView, and child 0 is the
        // top row.
        ListView list = (ListView) RecentBinding.bind(recent.findViewById(R.id.mainscreen)).recentflip.getCurrentView();
        return RecentitemBinding.bind(list.getChildAt(0));
    }
}
