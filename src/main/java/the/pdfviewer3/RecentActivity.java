/*
 * Builds the home screen in onCreateImpl: it loads the stored URI list, moves the launching
 * document to the front, saves the list back, then fills a two-child view with either the rows or
 * an empty message. The same path sets up the banner, starts billing and, only on a fresh start,
 * offers the app-open paywall or else What's New, then asks for notification permission. onRestart
 * runs its own paywall check on return from the background, and the billing callbacks reload the
 * banner once owned products or a purchase may have changed premium status.
 */
package the.pdfviewer3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.emdev.ui.AbstractActivityController;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import the.pdfviewer3.billing.AbstractActionBillingActivity;
import the.pdfviewer3.billing.InAppBilling;
import the.pdfviewer3.billing.UpgradeHelper;
import the.pdfviewer3.config.RemoteConfig;
import the.pdfviewer3.databinding.RecentBinding;
import the.pdfviewer3.databinding.RecentitemBinding;
import the.pdfviewer3.utils.AdsHelper;
import the.pdfviewer3.utils.AnalyticsHelper;
import the.pdfviewer3.utils.AppOpenFlowHelper;
import the.pdfviewer3.utils.PermissionUtils;

/**
 * The main screen: the recent documents, newest first, with the banner slot below them. The
 * document in the intent's data joins the list, which is kept across starts.
 */
public class RecentActivity extends AbstractActionBillingActivity<RecentActivity, AbstractActivityController<RecentActivity>> {
    /**
     * Used as the log tag and also passed to the banner as its tag.
     */
    private static final String TAG = "RecentActivity";
    /**
     * A preferences file of its own, separate from the default preferences that PrefUtils uses.
     */
    private static final String PREFS_NAME = "recent";
    /**
     * Holds one JSON array of URI strings, newest first.
     */
    private static final String RECENT_DOCUMENTS = "recent_documents";

    private RecentBinding binding;
    private AdsHelper adsHelper;

    public RecentActivity() {
        super(false);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        binding = RecentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.recentActivityToolbar.toolbar);

        adsHelper = AdsHelper.getInstance(this);
        binding.bannerAdContainer.setup(adsHelper, v -> showUpgradeDialog(), TAG);

        // A fresh list from storage, so the edits below stay local until they are saved.
        List<String> recent = loadRecentDocuments(this);
        Uri document = getIntent().getData();
        if (document != null) {
            // Removing before inserting keeps each URI once: with [B, A] stored, opening A gives
            // [A, B], not [A, B, A].
            recent.remove(document.toString());
            recent.add(0, document.toString());
            // apply writes in the background, but later reads in this process already see the new
            // value.
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                    .putString(RECENT_DOCUMENTS, new JSONArray(recent).toString()).apply();
        }
        showRecentDocuments(recent);

        InAppBilling.getInstance(this).init(this);
        AnalyticsHelper.trackHome();

        // Skipped when the activity is recreated from saved state, such as after rotation; What's
        // New only gets its turn when no paywall was shown, so at most one of the two appears per
        // start.
        if (savedInstanceState == null && !maybeShowSubscriptionOnAppOpen()) {
            WhatsNewDialog.maybeShowDialog(this);
        }
        // Also runs only on a fresh start, so a recreation does not ask again.
        if (savedInstanceState == null && !PermissionUtils.hasNotificationPermission(this)) {
            PermissionUtils.requestNotificationPermission(this);
        }
    }

    /**
     * The paywall from the banner's close button; closing it without a purchase may show an
     * interstitial.
     */
    private void showUpgradeDialog() {
        UpgradeDialogFragment.show(this, UpgradeDialogFragment.newInstance(false, false, () -> {
            // Premium is checked when the dialog closes, not when it opens, so a purchase made
            // inside the dialog prevents the interstitial.
            if (!UpgradeHelper.isPremium(this) && RemoteConfig.interstitialUpgradeCancelledEnabled()) {
                adsHelper.onUpgradeCancelled();
            }
        }));
    }

    /**
     * Shows the paywall on app open when the app-open schedule says so and the user is not
     * premium; the first session's is the first-time-user one.
     */
    private boolean maybeShowSubscriptionOnAppOpen() {
        // Because the premium test comes first, the schedule is not consulted for premium users;
        // returning false lets the caller show What's New instead.
        if (UpgradeHelper.isPremium(this) || !AppOpenFlowHelper.INSTANCE.shouldDisplaySubscriptionOnAppOpen(this)) {
            return false;
        }
        UpgradeDialogFragment.show(this, UpgradeDialogFragment.newInstance(AppOpenFlowHelper.INSTANCE.getFirstSession(), false,
                () -> adsHelper.onAppOpenSubscriptionDismissed()));
        // The display is recorded after the dialog is requested, so the schedule can count this
        // showing.
        AppOpenFlowHelper.INSTANCE.onSubscriptionDisplayedOnAppOpen(this);
        return true;
    }

    /**
     * Coming back from the background counts as an app resume, which may show the paywall.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Each resume is recorded before the check, premium or not; onRestart does not run on
        // first creation, so this check and the app-open one never meet in the same start.
        AppOpenFlowHelper.INSTANCE.onAppResume(this);
        if (!UpgradeHelper.isPremium(this) && AppOpenFlowHelper.INSTANCE.shouldDisplaySubscriptionOnAppResume(this)) {
            UpgradeDialogFragment.show(this, UpgradeDialogFragment.newInstance(false, false,
                    () -> adsHelper.onAppResumeSubscriptionDismissed()));
            AppOpenFlowHelper.INSTANCE.onSubscriptionDisplayedOnAppResume(this);
        }
    }

    /**
     * The stored URIs, newest first; an empty list when none are stored.
     */
    static List<String> loadRecentDocuments(Context context) {
        // Package-visible and static, so other code can read the list without this activity.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        List<String> recent = new ArrayList<>();
        try {
            // The "[]" default makes a first run give an empty list instead of an error.
            JSONArray stored = new JSONArray(prefs.getString(RECENT_DOCUMENTS, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                recent.add(stored.getString(i));
            }
        } catch (JSONException e) {
            // A corrupt value is only logged; the entries added before the exception are returned.
            Log.e(TAG, "recent documents: " + e.getMessage());
        }
        return recent;
    }

    private void showRecentDocuments(List<String> recent) {
        ListView list = new ListView(this);
        // The layout resource 0 is never used, because getView builds every row itself.
        list.setAdapter(new ArrayAdapter<String>(this, 0, recent) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row is rebound instead of inflating a new one.
                RecentitemBinding item = convertView == null
                        ? RecentitemBinding.inflate(getLayoutInflater(), parent, false)
                        : RecentitemBinding.bind(convertView);
                bindDocument(item, Uri.parse(getItem(position)));
                return item.getRoot();
            }
        });
        TextView empty = new TextView(this);
        empty.setText(R.string.recent_empty);
        empty.setGravity(Gravity.CENTER);
        // The order of the two addView calls fixes the child indexes: 0 is the list, 1 the empty
        // message.
        binding.recentflip.addView(list);
        binding.recentflip.addView(empty);
        // The list is bound once here, so later changes to the stored list do not show until the
        // screen is created again.
        binding.recentflip.setDisplayedChild(recent.isEmpty() ? 1 : 0);
    }

    /**
     * Name and size come from the file itself, or for a content URI from its provider; an
     * unknown size is left blank.
     */
    private void bindDocument(RecentitemBinding item, Uri uri) {
        // The fallback name for any scheme, and the only one for schemes other than file and
        // content; -1 marks an unknown size.
        String name = uri.getLastPathSegment();
        long size = -1;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            name = file.getName();
            // A directory or a missing file gives -1, so its size stays blank.
            size = file.isFile() ? file.length() : -1;
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // try-with-resources closes the cursor; a provider may return null or no rows, which
            // keeps the fallback name.
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // A column the provider lacks gives index -1, and a null value is skipped, so
                    // each detail falls back on its own.
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameColumn >= 0 && !cursor.isNull(nameColumn)) {
                        name = cursor.getString(nameColumn);
                    }
                    if (sizeColumn >= 0 && !cursor.isNull(sizeColumn)) {
                        size = cursor.getLong(sizeColumn);
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no details for " + uri + ": " + e.getMessage());
            }
        }
        item.recentItemName.setText(name);
        // Files show their path; every other scheme shows the full URI.
        item.recentItemInfo.setText(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        // Only -1 blanks the size: a file of 0 bytes still shows a formatted zero.
        item.recentItemfileSize.setText(size >= 0 ? Formatter.formatShortFileSize(this, size) : "");
    }

    @Override
    public void onOwnedSkusLoaded(List<String> skus) {
        super.onOwnedSkusLoaded(skus);
        // Owned products may make the user premium, so the banner is asked to re-check with the
        // helper, tagged with the reason.
        binding.bannerAdContainer.invalidateAd(adsHelper, "owned products");
    }

    @Override
    public void onPurchaseSuccessful(String sku, String purchaseToken) {
        super.onPurchaseSuccessful(sku, purchaseToken);
        // Same re-check after a successful purchase, with its own reason tag.
        binding.bannerAdContainer.invalidateAd(adsHelper, "purchase");
    }

    @Override
    public void onPurchaseFail() {
        // A failure is only logged; super is not called and the banner is left as it is.
        Log.d(TAG, "purchase failed");
    }
}
