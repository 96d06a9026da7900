/*
 * Decides whether upgrade promos may be shown, based on launch count, premium status and the promo
 * display history kept in preferences. The public overload reads those values and passes them to a
 * static one that takes every input as a parameter.
 */
package the.pdfviewer3;

import android.content.Context;

import the.pdfviewer3.utils.PrefUtils;

public class PromosHelper {
    private static final String TAG = "PromosHelper";

    public static boolean canShowFTUUpgradePromo(Context context) {
        int launchCount = PrefUtils.getLaunchCount(context);
        boolean isSubscribedUser = PrefUtils.isSubscribedUser(context);
        // Only the first launch of a non-subscriber qualifies.
        return launchCount == 1 && !isSubscribedUser;
    }

    public static boolean canShowUpgradePromo(Context context, boolean skipDaysBetweenLaunchesCheck) {
        return canShowUpgradePromo(
                PrefUtils.isAdFreeUser(context) || PrefUtils.isSubscribedUser(context),
                PrefUtils.getLaunchCount(context),
                PrefUtils.getUpgradePromoDisplayTimestamp(context),
                PrefUtils.getUpgradePromoDisplayCount(context),
                PrefUtils.getAppOpenTimestamp(context),
                skipDaysBetweenLaunchesCheck
        );
    }

    static boolean canShowUpgradePromo(boolean isPremiumUser, int launchCount, long upgradePromoLastDisplayTimestamp, int upgradePromoDisplayCount, long appOpenTimestamp, boolean skipDaysBetweenLaunchesCheck) {
        // Premium users and launch counts below 2 get false; launch 2 always gets true.
        if (!isPremiumUser) {
            if (launchCount == 2) {
                return true;
            } else if (launchCount > 2) {
                // whole days elapsed since the promo was last displayed
                int daysSinceLastDisplay = (int) ((System.currentTimeMillis() - upgradePromoLastDisplayTimestamp) / 86400000L);
                // The wait grows with the display count: up to 1 needs 3 days, 2 needs 5 and 3
                // needs 8. For example, a promo shown 4 days ago with count 2 gives 4 < 5, so
                // false.
                if (upgradePromoDisplayCount <= 1) {
                    return daysSinceLastDisplay >= 3;
                } else if (upgradePromoDisplayCount <= 2) {
                    return daysSinceLastDisplay >= 5;
                } else if (upgradePromoDisplayCount <= 3) {
                    return daysSinceLastDisplay >= 8;
                } else {
                    // After three displays the gap is measured from the app-open timestamp
                    // instead: 30 days, or no wait at all when skipDaysBetweenLaunchesCheck is
                    // true.
                    int daysSinceLastAppInstall = (int) ((System.currentTimeMillis() - appOpenTimestamp) / 86400000L);
                    return daysSinceLastAppInstall >= 30 || skipDaysBetweenLaunchesCheck;
                }
            }
        }
        return false;
    }
}
