/*
 * Wraps the billing manager in a process-wide singleton and reports purchases to one listener on
 * the main thread. getInstance builds the instance on the application context. init registers the
 * listener and asks for purchases, and the same request is made when the billing client finishes
 * setup, so owned items are queried whichever of the two happens later. Each purchase update adds
 * product ids to ownedSkus, saves them to preferences and posts the list to the listener. Update
 * events also report the first purchase as a success. Product detail lookups run through the
 * manager and post successful results to the main thread.
 */
package the.pdfviewer3.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.torverel.billing.MM_BillingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import the.pdfviewer3.marketing.MarketingPromoHelper;
import the.pdfviewer3.utils.AnalyticsHelper;
import the.pdfviewer3.utils.PrefUtils;

public class InAppBilling implements MM_BillingManager.BillingUpdatesListener {
    private static final String TAG = "InAppBilling";

    /**
     * Application context, taken from getInstance, so the singleton holds no activity.
     */
    private final Context context;
    /**
     * Only ever added to, never cleared; the listener receives this same list object.
     */
    private final List<String> ownedSkus = new ArrayList<>();
    private final MM_BillingManager billingManager;

    private InAppBillingListener inAppBillingListener;
    /**
     * Reset to null by destroy, so the next getInstance builds a fresh instance and billing
     * manager.
     */
    private static InAppBilling INSTANCE;

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public interface InAppBillingListener {
        void onOwnedSkusLoaded(List<String> skuList);
        void onPurchaseFail();
        void onPurchaseSuccessful(String sku,  String purchaseToken);
    }

    /**
     * Same values as the Play Billing product types. The lookup by type compares against SUBS and
     * treats anything else as one-time purchases.
     */
    public static class Type {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private InAppBilling(Context context) {
        this.billingManager = new MM_BillingManager(context, BillingConstants.getLicenseKey(context), this);
        this.context = context;
    }

    public static synchronized InAppBilling getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new InAppBilling(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public void init(@NonNull InAppBillingListener inAppBillingListener) {
        this.inAppBillingListener = inAppBillingListener;
        billingManager.queryPurchasesIfInitialized();
    }

    @Override
    public void onBillingClientSetupFinished() {
        billingManager.queryPurchasesIfInitialized();
    }

    @Override
    public void onConsumeFinished(String token, int result) {
    }

    @Override
    public void onErrorDuringPurchase(int responseCode) {
        // Failures are posted to the main thread, like every listener call here.
        mainThread.post(() -> inAppBillingListener.onPurchaseFail());
    }

    @Override
    public void onNetworkErrorDuringPurchase() {
        mainThread.post(() -> inAppBillingListener.onPurchaseFail());
    }

    @Override
    public void onPurchasesUpdated(List<? extends Purchase> purchases, boolean isUpdate) {
        for (Purchase purchase : purchases) {
            ownedSkus.addAll(purchase.getProducts());
        }
        // The HashSet drops duplicate ids; an empty list is stored as null.
        PrefUtils.setOwnedPurchases(context, ownedSkus.isEmpty() ? null : new HashSet<>(ownedSkus));
        AnalyticsHelper.updateUserPropertyPurchaseStatus(context);
        checkOwnedItems();

        // Only update events report a success, and only for the first purchase's first product id.
        if (!purchases.isEmpty() && isUpdate) {
            final Purchase purchase = purchases.get(0);
            mainThread.post(() -> {
                String sku = purchase.getProducts().get(0);
                MarketingPromoHelper.productPurchased(sku);
                inAppBillingListener.onPurchaseSuccessful(sku, purchase.getPurchaseToken());
            });
        }
    }

    private void checkOwnedItems() {
        mainThread.post(() -> {
            if (inAppBillingListener != null) {
                inAppBillingListener.onOwnedSkusLoaded(ownedSkus);
            }
            MarketingPromoHelper.premiumStatusChanged(context);
        });
    }

    /**
     * After destroy this instance has no listener, so getInstance must be called again.
     */
    public void destroy(){
        inAppBillingListener = null;
        billingManager.destroy();
        INSTANCE = null;
    }

    /**
     * Calls the listener only when the query succeeds and returns at least one product, and passes
     * the first one. On failure the listener is never called.
     */
    public void getProductDetails(String billingType, @NonNull String sku, @NonNull final OnProductLoadedListener listener) {
        billingManager.queryProductDetails(billingType, Collections.singletonList(sku), (billingResult, productDetailsResult) -> {
            List<ProductDetails> productDetails = productDetailsResult.getProductDetailsList();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    !productDetails.isEmpty()) {
                mainThread.post(() -> listener.onProductLoaded(productDetails.get(0)));
            }
        });
    }

    public void getProductDetails(String billingType, @NonNull List<String> skuList, @NonNull final OnProductDetailsLoadedListener listener) {
        billingManager.queryProductDetails(billingType, skuList, (billingResult, productDetailsResult) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<ProductDetails> productDetails = productDetailsResult.getProductDetailsList();
                mainThread.post(() -> listener.onProductDetailsLoaded(productDetails));
            }
        });
    }

    /**
     * Picks the full subscription or one-time id list from billingType, then queries as the list
     * overload does. A failed query leaves the listener uncalled.
     */
    public void getProductDetails(String billingType, @NonNull final OnProductDetailsLoadedListener listener) {
        List<String> skuList;
        if (Type.SUBS.equals(billingType)) {
            skuList = BillingConstants.getAllSubsIds();
        } else {
            skuList = BillingConstants.getAllIapIds();
        }

        billingManager.queryProductDetails(billingType, skuList, (billingResult, productDetailsResult) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<ProductDetails> productDetails = productDetailsResult.getProductDetailsList();
                mainThread.post(() -> listener.onProductDetailsLoaded(productDetails));
            }
        });
    }

    public interface OnProductLoadedListener {
        void onProductLoaded(@NonNull final ProductDetails productDetails);
    }

    public interface OnProductDetailsLoadedListener {
        void onProductDetailsLoaded(List<ProductDetails> productDetailsList);
    }

    public void purchase(@NonNull Activity activity,  String sku) {
        billingManager.initiatePurchaseFlow(activity, sku);
    }
}
