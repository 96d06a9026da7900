/*
 * Every flag, counter and stored value here is a key in the default shared preferences, read with
 * a fixed default when absent and written with apply, which updates the in-memory value at once
 * and saves to disk in the background. Each getter and setter pair shares one key constant, so
 * renaming a key loses what was stored under the old one. isAppWasUpdated alone reads the package
 * manager instead of preferences.
 */
package the.pdfviewer3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored flags and counters, in the default shared preferences.
 */
public class PrefUtils {
    /**
     * Keys share the default file with any preference screens that use it, so they must not match
     * a settings key.
     */
    private static final String IS_AD_FREE_USER = "is_ad_free_user";
    private static final String IS_SUBSCRIBED_USER = "is_subscribed_user";
    private static final String OWNED_PURCHASES = "owned_purchases";
    private static final String LAST_DISPLAYED_WHATS_NEW_VERSION = "last_displayed_whats_new_version";
    private static final String UPGRADE_PROMO_DISPLAY_COUNT = "upgrade_promo_display_count";
    private static final String UPGRADE_PROMO_DISPLAY_TIMESTAMP = "upgrade_promo_display_timestamp";

    /**
     * Looked up on every call instead of cached, so any Context works.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isAdFreeUser(Context context) {
        // A missing key reads as false, so a new install starts neither ad-free nor subscribed.
        return prefs(context).getBoolean(IS_AD_FREE_USER, false);
    }

    public static void setIsAdFreeUser(Context context, boolean adFree) {
        prefs(context).edit().putBoolean(IS_AD_FREE_USER, adFree).apply();
    }

    public static boolean isSubscribedUser(Context context) {
        return prefs(context).getBoolean(IS_SUBSCRIBED_USER, false);
    }

    public static void setIsSubscribedUser(Context context, boolean subscribed) {
        prefs(context).edit().putBoolean(IS_SUBSCRIBED_USER, subscribed).apply();
    }

    /**
     * Null when nothing is stored.
     */
    public static Set<String> getOwnedPurchases(Context context) {
        Set<String> owned = prefs(context).getStringSet(OWNED_PURCHASES, null);
        // The set from getStringSet must not be modified, so callers get their own copy.
        return owned == null ? null : new HashSet<>(owned);
    }

    /**
     * Null removes the stored set.
     */
    public static void setOwnedPurchases(Context context, Set<String> productIds) {
        prefs(context).edit().putStringSet(OWNED_PURCHASES, productIds).apply();
    }

    /**
     * True when the installed package has been updated since its first install.
     */
    public static boolean isAppWasUpdated(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both times are equal right after the first install and differ once an update has
            // been installed.
            return info.firstInstallTime != info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, the app counts as never updated.
            return false;
        }
    }

    public static int getLastDisplayedWhatsNewVersion(Context context) {
        // 0 means no What's New has been shown yet.
        return prefs(context).getInt(LAST_DISPLAYED_WHATS_NEW_VERSION, 0);
    }

    public static void setLastDisplayWhatsNewVersion(Context context, int version) {
        prefs(context).edit().putInt(LAST_DISPLAYED_WHATS_NEW_VERSION, version).apply();
    }

    public static int getUpgradePromoDisplayCount(Context context) {
        // The count starts at 0; the setter overwrites it, so the caller reads, adds and writes.
        return prefs(context).getInt(UPGRADE_PROMO_DISPLAY_COUNT, 0);
    }

    public static void setUpgradePromoDisplayCount(Context context, int count) {
        prefs(context).edit().putInt(UPGRADE_PROMO_DISPLAY_COUNT, count).apply();
    }

    public static void setUpgradePromoDisplayTimestamp(Context context, long timestamp) {
        // Stored as a long whose unit is the caller's choice; no getter reads it here.
        prefs(context).edit().putLong(UPGRADE_PROMO_DISPLAY_TIMESTAMP, timestamp).apply();
    }
}
