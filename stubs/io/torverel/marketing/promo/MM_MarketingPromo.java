/*
 * Stand-in for the maker's marketing-promo library (io.torverel.marketing.promo), not in the tree.
 * It knows no promo or modal message format, so it shows none.
 */
package io.torverel.marketing.promo;

import androidx.fragment.app.FragmentActivity;

import io.torverel.marketing.promo.analytics.AnalyticsProvider;

import java.util.ArrayList;
import java.util.List;

public final class MM_MarketingPromo {
    private static final List<EventsListener> listeners = new ArrayList<>();

    public interface EventsListener {
    }

    private MM_MarketingPromo() {
    }

    public static void initialize(AnalyticsProvider provider) {
    }

    public static boolean shouldShowMarketingPromo(String data) {
        return false;
    }

    public static boolean shouldShowMarketingModal(String data) {
        return false;
    }

    public static void showMarketingPromo(FragmentActivity activity, String data) {
    }

    public static void showMarketingModal(FragmentActivity activity, String data) {
    }

    public static void registerEventsListener(EventsListener listener) {
        listeners.add(listener);
    }

    public static void unregisterEventsListener(EventsListener listener) {
        listeners.remove(listener);
    }

    public static void productPurchased(String productId) {
    }
}
