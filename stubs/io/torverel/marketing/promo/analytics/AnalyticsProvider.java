/* Stand-in for the maker's marketing-promo library (io.torverel.marketing.promo), not in the tree. */
package io.torverel.marketing.promo.analytics;

import android.os.Bundle;

public interface AnalyticsProvider {
    void trackEvent(String event, Bundle params);
}
