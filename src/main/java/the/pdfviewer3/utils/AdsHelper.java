/*
 * Wraps the Ivory SDK's ad calls behind a lazily created singleton that keeps the application
 * context and the default shared preferences. Whether ads may show comes from the ad-free and
 * subscriber flags in PrefUtils, and isAdFree is simply its negation. Banner access goes through
 * one named slot: the caller gets the view at once when it exists, or else through a one-time
 * loaded listener. UI triggers map to named SDK events through emitInterstitialEvent, which runs
 * the caller's completion listener and, once an emitted event calls back, records a timestamp and
 * a count in preferences. getInstance must run before any of this, since the constructor is what
 * sets the shared preferences field.
 */
package the.pdfviewer3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torverel.ivorysdk.core.Ivory_Java;

import java.util.HashSet;
import java.util.Set;

public class AdsHelper {
    private final static String TAG = "AdsHelper";
    /**
     * Preference key for the set of millisecond timestamps written in the emit callback of
     * emitInterstitialEvent; public, so it can be read outside this class.
     */
    public final static String INTERSTITAL_SHOWING_TIME = "showing_time_v2";
    /**
     * Preference key for the running total of emit callbacks, starting from 0 when absent.
     */
    public final static String INTERSTITAL_SHOWING_COUNT = "showing_count_v2";
    private static AdsHelper sInstance;
    /**
     * The same slot name is used both to fetch the banner view and to show it.
     */
    private static final String BANNER_NAME = "banner_1";
    private static final String INTERSTITIAL_NAME = "interstitial_1";
    private final Context context;
    /**
     * Static but assigned only in the constructor, so it stays null until getInstance has created
     * the instance; the emit callback reads it.
     */
    private static SharedPreferences spref;

    public interface BannerLoadListener {
        void bannerLoaded(@NonNull View view);
    }

    public interface OnAppOpenAdLoadedListener {
        void onAppOpenAdLoaded();
    }

    /**
     * The context from the first call builds the instance; contexts passed in later calls are
     * ignored.
     */
    public static AdsHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdsHelper.class) {
                if (sInstance == null) {
                    sInstance = new AdsHelper(context);
                }
            }
        }
        return sInstance;
    }

    private AdsHelper(Context con) {
        // Only the application context is stored, so the singleton does not hold on to an
        // activity.
        context = con.getApplicationContext();
        spref = PreferenceManager.getDefaultSharedPreferences(con);
    }

    /**
     * Both PrefUtils flags must be false; either one being true makes the user ad-free.
     */
    public boolean canShowAds() {
        return !PrefUtils.isAdFreeUser(context) && !PrefUtils.isSubscribedUser(context);
    }

    public boolean isAdFree() {
        return !canShowAds();
    }

    public void disableAds() {
        Log.d(TAG, "disableAds");
        Ivory_Java.Instance.Ads.Disable();
    }

    public void initializeAds() {

    }

    /**
     * If a banner view already exists, the callback runs synchronously; otherwise a one-time
     * listener waits for the banner-loaded event. A null callback still registers that listener,
     * and this method does not consult canShowAds. Exceptions are logged and swallowed.
     */
    public void onBannerLoaded(@Nullable BannerLoadListener callback) {
        try {
            View bannerView = getBannerView();

            if (bannerView == null) {
                Ivory_Java.Instance.Events.AddOneTimeListener(Ivory_Java.SystemEvents.ADS_BANNER_Loaded, (name, data) -> {
                    Log.d(TAG, "loadBanner: callback: " + name + ", " + data);
                    if (callback != null) {
                        // The view is fetched again because the earlier lookup returned null; if
                        // it is still null, the callback is not called.
                        View bView = getBannerView();
                        if (bView != null) {
                            Log.d(TAG, "callback: banner loaded");
                            callback.bannerLoaded(bView);
                        } else {
                            Log.d(TAG, "callback: no ad banner");
                        }
                    }
                });
            } else {
                if (callback != null) {
                    Log.d(TAG, "banner loaded");
                    callback.bannerLoaded(bannerView);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "loadBanner ERROR: " + ex.getMessage());
        }
    }

    /**
     * A one-time listener waits for the next app-open ad loaded event; nothing waits when ads
     * cannot be shown.
     */
    public void onAppOpenAdLoaded(@NonNull OnAppOpenAdLoadedListener listener) {
        if (!canShowAds()) {
            return;
        }
        Ivory_Java.Instance.Events.AddOneTimeListener(Ivory_Java.SystemEvents.ADS_APP_OPEN_Loaded,
                (name, data) -> listener.onAppOpenAdLoaded());
    }

    /**
     * Returning null on an exception lets callers treat an SDK failure the same as no banner being
     * available.
     */
    private View getBannerView() {
        try {
            return Ivory_Java.Instance.Ads.GetBannerView(BANNER_NAME);
        } catch (Exception ex) {
            Log.e(TAG, "getBannerView ERROR: " + ex.getMessage());
            return null;
        }
    }

    public void showBanner() {
        Ivory_Java.Instance.Ads.ShowBanner(BANNER_NAME);
    }

    /**
     * Tab and menu triggers that pass null have nothing to resume afterwards; the other triggers
     * continue in the listener.
     */
    public void onSearchTabSelected() {
        emitInterstitialEvent("on_search_tab_selected", null);
    }

    public void onRecentsTabSelected() {
        emitInterstitialEvent("on_recents_tab_selected", null);
    }

    public void onStorageMenuSelected(InterstitialCompleteListener callback) {
        emitInterstitialEvent("on_storage_menu_selected", callback);
    }

    public void onDocumentOpened(InterstitialCompleteListener callback) {
        emitInterstitialEvent("on_document_opened", callback);
    }

    public void onUpgradeCancelled() {
        emitInterstitialEvent("on_upgrade_cancelled", null);
    }

    public void onClearRecentsClicked() {
        emitInterstitialEvent("on_clear_recents_clicked", null);
    }

    public void onDocumentClosed(InterstitialCompleteListener callback) {
        emitInterstitialEvent("on_document_closed", callback);
    }

    /**
     * There are three paths. An ad-free user gets the listener at once and no event is sent. When
     * canShowInterstitialAd is true, the event is emitted and the listener waits for the SDK
     * callback. Otherwise the listener runs at once. Callers should continue from onComplete, not
     * from this call returning.
     */
    private void emitInterstitialEvent(String name, InterstitialCompleteListener callback) {
        if (isAdFree()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        if(canShowInterstitialAd()) {
            // The analytics view_item is logged when the event is emitted, before the SDK calls
            // back.
            trackInterstitial();
            Ivory_Java.Instance.Events.Emit(name, (eventName, data) -> {
                if (callback != null) {
                    // The listener runs before the preference history is updated.
                    callback.onComplete();
                }
                // Each completion adds one millisecond timestamp to the set and raises the counter
                // by one. For example, a count of 2 becomes 3.
                // A copy: the set that preferences return must not be changed in place.
                Set<String> showingTimes = new HashSet<>(spref.getStringSet(INTERSTITAL_SHOWING_TIME, new HashSet<>()));
                int interstitialCount = spref.getInt(INTERSTITAL_SHOWING_COUNT, 0);
                showingTimes.add(String.valueOf(System.currentTimeMillis()));
                // Two separate editors are applied, so the set and the count are written as
                // independent asynchronous commits.
                spref.edit().putStringSet(INTERSTITAL_SHOWING_TIME, showingTimes).apply();
                spref.edit().putInt(INTERSTITAL_SHOWING_COUNT, interstitialCount + 1).apply();
            });
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    private void trackInterstitial() {
        Log.d(TAG, "Track interstital");
        AnalyticsHelper.trackInterstitial();
    }

    private boolean canShowInterstitialAd() {
        return true;
    }

    /**
     * AppOpenFlowHelper decides whether to emit. The flow is marked as displayed right after the
     * emit returns, not in its callback, and also when the user is ad-free and nothing was
     * emitted.
     */
    public void onAppOpenSubscriptionDismissed() {
        if(AppOpenFlowHelper.INSTANCE.shouldDisplayInterstitialAfterSubscriptionOnAppOpen(context)) {
            emitInterstitialEvent("on_app_open_subscription_dismissed", null);
            AppOpenFlowHelper.INSTANCE.onInterstitialDisplayedOnAppOpen(context);
        }
    }

    /**
     * Mirrors the app-open case, using the resume checks and marker.
     */
    public void onAppResumeSubscriptionDismissed() {
        if(AppOpenFlowHelper.INSTANCE.shouldDisplayInterstitialAfterSubscriptionOnAppResume(context)) {
            emitInterstitialEvent("on_app_resume_subscription_dismissed", null);
            AppOpenFlowHelper.INSTANCE.onInterstitialDisplayedOnAppResume(context);
        }
    }
}
