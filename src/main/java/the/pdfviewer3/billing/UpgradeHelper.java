/*
 * Decides whether the user is premium from two stored preference flags, and matches the locally
 * stored set of owned purchases against the app's known in-app and subscription product IDs. The
 * instance methods use the Context given at construction, and onDestroy clears that reference. It
 * also sorts a product ID into in-app or subscription before asking the billing singleton for its
 * details.
 */
package the.pdfviewer3.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import the.pdfviewer3.utils.PrefUtils;

public class UpgradeHelper {

    private Context mContext;

    public UpgradeHelper(Context context) {
        mContext = context;
    }

    public void onDestroy() {
        mContext = null;
    }

    public boolean isPremium() {
        return isPremium(mContext);
    }

    public static boolean isPremium(Context context) {
        return PrefUtils.isSubscribedUser(context) || PrefUtils.isAdFreeUser(context);
    }

    public static boolean premiumOwnsIap(Context context) {
        return !getOwnedProductIds(context, BillingClient.ProductType.INAPP).isEmpty();
    }

    public static boolean premiumOwnsSubscription(Context context) {
        return !getOwnedProductIds(context, BillingClient.ProductType.SUBS).isEmpty();
    }

    /**
     * Keeps the stored owned IDs that appear in the chosen catalogue, so an ID owned but absent
     * from both catalogues counts for neither type. Any type other than INAPP is checked against
     * the subscription IDs. A null or empty stored set gives an empty list.
     */
    private static List<String> getOwnedProductIds(Context context, String productType) {
        List<String> result = new ArrayList<>();

        List<String> productIds = BillingClient.ProductType.INAPP.equals(productType)
                ? BillingConstants.getAllIapIds()
                : BillingConstants.getAllSubsIds();

        Set<String> purchasedProducts = PrefUtils.getOwnedPurchases(context);

        if (purchasedProducts == null || purchasedProducts.isEmpty()) {
            return result;
        }

        for (String productId : purchasedProducts) {
            if (productIds.contains(productId)) {
                result.add(productId);
            }
        }

        return result;
    }

    public void fetchProductsPrices() {
        InAppBilling.getInstance(mContext).getProductDetails(BillingClient.ProductType.SUBS, productDetailsList -> {
        });

        InAppBilling.getInstance(mContext).getProductDetails(BillingClient.ProductType.INAPP, productDetailsList -> {
        });
    }

    public void fetchProductDetails(String productId) {
        // Any ID not in the in-app list is requested as a subscription, unknown IDs included.
        String productType = BillingConstants.getAllIapIds().contains(productId) ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;

        InAppBilling.getInstance(mContext).getProductDetails(productType, productId, productDetails -> {
        });
    }

    /**
     * Stops at the first match; an empty list gives false.
     */
    public boolean isSubscribed(List<String> productIds) {
        for (String productId : productIds) {
            if (isSubscribed(productId)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSubscribed(String productId) {
        // The catalogue check is exact, but the extra unlock ID also matches in any letter case,
        // even though it is not in the subscription list.
        return BillingConstants.getAllSubsIds().contains(productId) || "com.pdf.unlockall".equalsIgnoreCase(productId);
    }
}
