/*
 * Bridges the Play Billing library to native code: it connects a BillingClient, loads product
 * details and existing purchases, runs purchase flows, and reports each outcome through native
 * callbacks. Initialize records the requested product ids; once the client is connected,
 * FetchProducts queries them first as one-time products and then, for any not found, as
 * subscriptions. When that finishes, SetupActivityLifecycleListener marks the bridge initialized
 * and re-checks unacknowledged purchases on every activity resume. Every purchase the client
 * reports passes through UpdateProductDatas(Purchase), which checks its signature against a
 * keystore key, picks a purchase state and caches it with the product details in _productDatas.
 * Purchase, AcknowledgePurchase, ConsumePurchase and RestorePurchases read that cache, and the
 * results arrive later in billing callbacks.
 */
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in one instance: the billing client, the per-product cache, the
 * pending-initialization ids and the single in-flight purchase. Entry points only start
 * asynchronous billing calls and return at once; results are delivered through the native methods
 * declared at the end, often from callback lambdas nested two levels deep.
 */
public class GooglePlayStoreModuleBridgeHelper {
    /**
     * Key algorithm for building the X.509 public key in GeneratePublicKey; it must match the key
     * stored under "gp_billing_license_key".
     */
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * Algorithm used to check each purchase's signature over its original JSON; the check runs in
     * UpdateProductDatas(Purchase).
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Built once in the constructor and shared by every query, acknowledge, consume and billing
     * flow below; Disable ends its connection but never replaces it.
     */
    private final BillingClient _billingClient;

    /**
     * Receives purchase results for flows launched by Purchase and for updates the client pushes;
     * it needs this client to acknowledge, so the constructor hands the client to it after
     * building.
     */
    private final GooglePlayStoreModuleBridgeHelperPurchasesUpdatedListener _purchasesUpdatedListener;

    /**
     * Reconnection policy for the billing service: each failed setup or disconnect schedules a
     * retry, and once the tries run out a pending initialization is reported as failed.
     */
    private final BillingClientStateListener _billingClientStateListener = new BillingClientStateListener() {
        // Upper bound checked against currentConnectionTries before each retry is scheduled.
        private final int maxConnectionTries = 5;
        // Counts connection attempts; the constructor's first startConnection counts as try 1, and
        // a successful setup sets it back to 0.
        private int currentConnectionTries = 1; // Start with try 1

        // Called on both setup failure and disconnect; responseCode and debugMessage are only used
        // if the retries run out and an initialization is waiting.
        private void retryBillingServiceConnection(int responseCode, String debugMessage) {
            // Worked case from start: the counter reads 1, 2, 3 and 4 on four failures, each below
            // 5, so four retries are scheduled; on the fifth failure it reads 5 and the failure
            // branch runs. After a successful setup resets it to 0, a later run of failures gets
            // five retries (0 to 4) before giving up.
            if (currentConnectionTries++ < maxConnectionTries) {
                // Create a new Handler and Runnable for delayed execution
                final Handler handler = new Handler(Looper.getMainLooper());
                // Checked when the delay ends rather than when it is scheduled: if Initialize or
                // another path has already started a connection in the meantime, the retry is
                // skipped instead of starting a second one.
                final Runnable runnable = () -> {
                    if (_billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED)
                        _billingClient.startConnection(this);
                };

                // Start the retry after a fixed delay
                handler.postDelayed(runnable, 5000);
            } else {
                // Only report the failure while an initialization is still pending
                if (!isInitialized) {
                    // A non-null fetchingProductIds means Initialize accepted a request that has
                    // not finished; clearing it lets a later Initialize call be accepted, and
                    // without a pending request the exhausted retries report nothing.
                    if (fetchingProductIds != null) {
                        fetchingProductIds = null;
                        // Call native method to give Ivory C++ knowledge of an error has occurred
                        OnStoreModuleBridgeInitializeFailedNative(
                                "GooglePlayStoreModuleBridgeHelper",
                                responseCode,
                                debugMessage + " | Max retries was reached");
                    }
                }
            }
        }

        // The disconnect callback has no BillingResult, so -1 is passed as the response code
        // reported if the retries run out.
        public void onBillingServiceDisconnected() {
            retryBillingServiceConnection(-1, "Billing service was disconnected");
        }

        // Reached after every startConnection call, whether it came from the constructor, a retry
        // or Initialize.
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Reset to 0, not 1, so a later disconnect gets a full series of retries.
                currentConnectionTries = 0;
                // When the constructor's connection completes before Initialize has been called,
                // fetchingProductIds is null and FetchProducts returns at once; the ids are
                // fetched only after Initialize supplies them.
                FetchProducts();
            } else {
                retryBillingServiceConnection(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    };

    /**
     * Cache entry for one product id; details come from product queries and purchase from purchase
     * queries or updates, so either field may be null while the other is set.
     */
    private static final class ProductData {
        ProductDetails productDetails;
        Purchase purchase;
    }

    /**
     * Becomes true once in SetupActivityLifecycleListener and is never reset; it blocks a second
     * Initialize and silences initialization-failure reports after success.
     */
    private boolean isInitialized = false;
    /**
     * Non-null only while an Initialize request is in progress; FetchProducts reads it and every
     * completion path sets it back to null.
     */
    private String[] fetchingProductIds = null;

    /**
     * Keyed by product id; a purchase covering several products is stored under each of its ids,
     * so those entries share one Purchase object.
     */
    private final HashMap<String, ProductData> _productDatas = new HashMap<>();

    /**
     * Set from the first purchase that has an order id and never changed after; the native side is
     * told once, when it is set.
     */
    private String _originalTransactionId = null;

    /**
     * Product of the billing flow launched by Purchase, or null when none is in progress; the
     * purchases listener uses it to tell a direct purchase result apart from a pushed update.
     */
    private String _currentPurchaseProductId = null;

    /**
     * Native completion handle for the in-flight purchase; 0 means none, and the listener clears
     * it after invoking it once.
     */
    private long _completionNativePtr = 0;

    /**
     * Handle of the native counterpart, kept for the whole lifetime of this object and exposed by
     * the getter below.
     */
    private final long _googlePlayStoreModuleBridgeNativePtr;

    /**
     * Private, so instances come only from code with reflective or native access; it starts the
     * billing connection immediately, before any product ids are known.
     */
    private GooglePlayStoreModuleBridgeHelper(long nativePtr) {
        _googlePlayStoreModuleBridgeNativePtr = nativePtr;
        _purchasesUpdatedListener = new GooglePlayStoreModuleBridgeHelperPurchasesUpdatedListener();

        // Pending purchases are enabled for one-time products and prepaid plans, which is why
        // UpdateProductDatas can see the PENDING state and report Pending.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams
                .newBuilder()
                .enableOneTimeProducts()
                .enablePrepaidPlans()
                .build();
        // Built on the application context rather than an activity, so the client does not hold on
        // to any activity.
        _billingClient = BillingClient
                .newBuilder(PlatformHelper.Instance.GetApplication())
                .setListener(_purchasesUpdatedListener)
                .enablePendingPurchases(pendingPurchasesParams)
                .build();
        // The listener was created before the client existed, so its own client field is filled in
        // only now, after build.
        _purchasesUpdatedListener._billingClient = _billingClient;

        // The setup result arrives in _billingClientStateListener; if it fails, the retry policy
        // above takes over.
        _billingClient.startConnection(_billingClientStateListener);
    }

    /**
     * Returns the handle passed to the constructor; nothing in this class calls it.
     */
    private long GetGooglePlayStoreModuleBridgeNativePtr() {
        return _googlePlayStoreModuleBridgeNativePtr;
    }

    /**
     * Reports product details to the native side, then stores them in the cache without touching
     * any purchase already recorded for the same id.
     */
    private void UpdateProductDatas(ProductDetails productDetails) {
        String productId = productDetails.getProductId();
        String jsonData = null;
        try {
            // Reads a private field named "zza" of ProductDetails by reflection to obtain a
            // string; any failure, such as the field missing or having another type, is swallowed
            // and leaves jsonData null.
            Field field = productDetails.getClass().getDeclaredField("zza");
            field.setAccessible(true);
            jsonData = (String) field.get(productDetails);
        } catch (Exception ignored) {}

        // Any product type other than INAPP is reported as Subscription; the enabled flag is
        // always false here, and a null jsonData is sent as an empty string.
        OnProductDataUpdatedNative(
                productId,
                (productDetails.getProductType().equals(BillingClient.ProductType.INAPP) ? Ivory_Java.Product_Type.OneTime : Ivory_Java.Product_Type.Subscription).GetCRC32Value(),
                false,
                jsonData == null ? "" : jsonData
        );

        // Reuses an existing entry so that a purchase cached before the details were fetched, for
        // example by Initialize's purchase queries, is kept.
        ProductData productData = _productDatas.get(productId);
        if (productData == null) {
            productData = new ProductData();
        }
        productData.productDetails = productDetails;
        _productDatas.put(productId, productData);
    }

    /**
     * Throws on a null or empty key so that a missing keystore entry lands in the caller's
     * catch-all and the purchase is left unverified.
     */
    private static PublicKey GeneratePublicKey(String encodedPublicKey) throws Exception {
        if (encodedPublicKey == null || encodedPublicKey.isEmpty())
            throw new RuntimeException();

        // Base64.DEFAULT accepts padded input with line breaks; invalid base64 makes decode throw,
        // which the caller also catches.
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
    }

    /**
     * Maps the Play purchase state to the native enum: PURCHASED gives VerifiedPurchase when the
     * signature checks and Purchased when it does not, PENDING gives Pending, and any other state
     * stays NotPurchased. The Revoked, Expired, RetryPeriod and GracePeriod values are never
     * returned by this method.
     */
    private Ivory_Java.Product_PurchaseState UpdateProductDatas(Purchase purchase) {
        int errorCode = 0;
        String errorMessage = "";

        // Default for any state other than PURCHASED or PENDING, such as an unspecified state.
        Ivory_Java.Product_PurchaseState productPurchaseState = Ivory_Java.Product_PurchaseState.NotPurchased;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            productPurchaseState = Ivory_Java.Product_PurchaseState.Purchased;
            boolean isVerified = false;

            try {
                // Rebuilds the key on every purchase; every exception from here to verify is
                // caught below, so a bad key or signature yields an unverified purchase instead of
                // a crash.
                PublicKey key = GeneratePublicKey(Ivory_Java.Instance.Keystore.Get("gp_billing_license_key"));
                byte[] decodedSignature = Base64.decode(purchase.getSignature(), Base64.DEFAULT);
                Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
                signature.initVerify(key);
                // The signature covers the exact bytes of the original JSON, so the string must be
                // passed unaltered; getBytes uses the platform default charset.
                signature.update(purchase.getOriginalJson().getBytes());
                isVerified = signature.verify(decodedSignature);
                if (!isVerified)
                    errorMessage = "Wasn't able to verify purchase";
            } catch (NoSuchAlgorithmException e) {
                errorMessage = "RSA not available: " + e;
            } catch (InvalidKeySpecException e) {
                errorMessage = "Invalid key specification: " + e;
            } catch (InvalidKeyException e) {
                errorMessage = "Invalid key: " + e;
            } catch (SignatureException e) {
                errorMessage = "Signature exception: " + e;
            } catch (Exception e) {
                errorMessage = "Unknown exception: " + e.getMessage();
            }

            // A PURCHASED purchase that fails verification stays Purchased with error code -1 and
            // the message set above; callers treat Purchased as a verification failure.
            if (isVerified)
                productPurchaseState = Ivory_Java.Product_PurchaseState.VerifiedPurchase;
            else
                errorCode = -1;
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            productPurchaseState = Ivory_Java.Product_PurchaseState.Pending;
        }

        // The assignment happens inside the call argument, so the id is both stored and reported
        // in one step; later purchases never replace it.
        if (_originalTransactionId == null && purchase.getOrderId() != null)
            OnOriginalTransactionIdUpdatedNative(_originalTransactionId = purchase.getOrderId());

        // One purchase may cover several products; each id gets its own state report carrying the
        // same JSON, error code and message.
        for (String productId : purchase.getProducts()) {
            // Update cache ProductData instance
            OnPurchaseStateUpdatedNative(
                    productId,
                    productPurchaseState.GetCRC32Value(),
                    purchase.getOriginalJson(),
                    "GooglePlayStoreModuleBridgeHelper",
                    errorCode,
                    errorMessage);

            // Keeps any cached product details and only replaces the purchase, so details fetched
            // earlier still serve Purchase.
            ProductData productData = _productDatas.get(productId);
            if (productData == null) {
                productData = new ProductData();
            }
            productData.purchase = purchase;
            _productDatas.put(productId, productData);
        }

        // The same state is used by every caller's per-product switch, so all ids of one purchase
        // get the same notification.
        return productPurchaseState;
    }

    /**
     * The isInitialized guard makes this run once: a second call neither registers another
     * lifecycle listener nor repeats the initialized notification.
     */
    private void SetupActivityLifecycleListener() {
        if (!isInitialized) {
            isInitialized = true;

            // The listener registered here stays for the life of the process; only
            // OnActivityResumed does any work.
            PlatformHelper.Instance.AddIvoryActivityLifecycleListener(
                    new PlatformHelper.IvoryActivityLifecycleListener() {
                        @Override
                        public void OnActivityResumed(Activity activity) {
                            // Restore inapp Purchases
                            _billingClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                                    (billingResult, purchaseList) -> {
                                        // On each resume, one-time purchases that are PURCHASED
                                        // but not yet acknowledged are re-verified, acknowledged
                                        // and reported as updates; purchases already acknowledged
                                        // are skipped.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            for (Purchase purchase : purchaseList) {
                                                // Update cache purchased products
                                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                                    // Called before acknowledging so the cache and
                                                    // native state reflect this purchase even if the
                                                    // acknowledgement fails.
                                                    Ivory_Java.Product_PurchaseState productPurchaseState = UpdateProductDatas(purchase);

                                                    // Unfinished purchase detected
                                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = result -> {
                                                        // Do nothing
                                                        // Result code is irrelevant since there won't be future attempts
                                                        result.getResponseCode();
                                                    };
                                                    // The acknowledgement result is ignored; a purchase
                                                    // that stays unacknowledged will match the filter
                                                    // above again on the next resume.
                                                    _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                                                    for (String productId : purchase.getProducts()) {
                                                        // Only PURCHASED purchases reach here, and
                                                        // UpdateProductDatas returns Purchased or
                                                        // VerifiedPurchase for those, so the other cases are
                                                        // not reached on this path.
                                                        switch (productPurchaseState) {
                                                            case NotPurchased:
                                                                break;
                                                            case Purchased:
                                                                // Notify purchase verification failed
                                                                OnUpdatePurchaseVerifyFailedNative(productId, "GooglePlayStoreModuleBridgeHelper", -1, "Wasn't able to verify purchase");
                                                                break;
                                                            case VerifiedPurchase:
                                                                // Notify Purchase verified
                                                                OnUpdatePurchaseVerifiedNative(productId);
                                                                break;
                                                            case Revoked:
                                                                OnUpdatePurchaseRevokedNative(productId);
                                                                break;
                                                            case Expired:
                                                                OnUpdatePurchaseExpiredNative(productId);
                                                                break;
                                                            case RetryPeriod:
                                                                OnUpdatePurchaseRetryPeriodNative(productId);
                                                                break;
                                                            case GracePeriod:
                                                                OnUpdatePurchaseGracePeriodNative(productId);
                                                                break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                            );
                            // Restore subs Purchases
                            _billingClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                    (billingResult, purchaseList) -> {
                                        // Same handling as the one-time query above, applied to
                                        // subscription purchases; the two queries run
                                        // independently and either may finish first.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            for (Purchase purchase : purchaseList) {
                                                // Update cache purchased products
                                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                                    // Unfinished purchase detected
                                                    Ivory_Java.Product_PurchaseState productPurchaseState = UpdateProductDatas(purchase);

                                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = result -> {
                                                        // Do nothing
                                                        // Result code is irrelevant since there won't be future attempts
                                                        result.getResponseCode();
                                                    };
                                                    _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                                                    for (String productId : purchase.getProducts()) {
                                                        switch (productPurchaseState) {
                                                            case NotPurchased:
                                                                break;
                                                            case Purchased:
                                                                // Notify purchase verification failed
                                                                OnUpdatePurchaseVerifyFailedNative(productId, "GooglePlayStoreModuleBridgeHelper", -1, "Wasn't able to verify purchase");
                                                                break;
                                                            case VerifiedPurchase:
                                                                // Notify Purchase verified
                                                                OnUpdatePurchaseVerifiedNative(productId);
                                                                break;
                                                            case Revoked:
                                                                OnUpdatePurchaseRevokedNative(productId);
                                                                break;
                                                            case Expired:
                                                                OnUpdatePurchaseExpiredNative(productId);
                                                                break;
                                                            case RetryPeriod:
                                                                OnUpdatePurchaseRetryPeriodNative(productId);
                                                                break;
                                                            case GracePeriod:
                                                                OnUpdatePurchaseGracePeriodNative(productId);
                                                                break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                            );
                        }

                        // The remaining lifecycle callbacks are empty because only a resume needs
                        // the purchase re-check.
                        @Override
                        public void OnActivityCreated(Activity activity, Bundle savedInstanceState) {
                        }

                        @Override
                        public void OnActivityPaused(Activity activity) {
                        }

                        @Override
                        public void OnActivityDestroyed(Activity activity) {
                        }

                        @Override
                        public void OnActivityStarted(Activity activity) {
                        }

                        @Override
                        public void OnActivityStopped(Activity activity) {
                        }

                        @Override
                        public void OnActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }
                    });

            // Sent once, right after the lifecycle listener is registered, on the success path of
            // FetchProducts.
            OnStoreModuleBridgeInitializedNative();
        }
    }

    /**
     * Requires a pending Initialize: with null or empty ids it returns without any callback, which
     * is what happens when the connection completes before Initialize is called.
     */
    private void FetchProducts() {
        if (fetchingProductIds == null || fetchingProductIds.length == 0) {
            return;
        }
        // A mutable copy, because Arrays.asList is fixed-size and does not support remove; it
        // tracks ids not yet found across both queries.
        List<String> refProductIds = new ArrayList<>(Arrays.asList(fetchingProductIds));

        // Every id is first queried as a one-time product; ids the store does not return as INAPP
        // are retried as subscriptions below.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : refProductIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        _billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // A failed INAPP query ends the fetch at once without trying subscriptions.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Update cache ProductData instance
                        String productId;
                        for (ProductDetails productDetails : productDetailsList) {
                            UpdateProductDatas(productDetails);
                            productId = productDetails.getProductId();
                            OnProductFetchedNative(productId);
                            // Removing each found id leaves only the ids still to try; an id
                            // returned twice is removed once and later removals do nothing.
                            refProductIds.remove(productId);
                        }

                        // Example: ids [a, b, c] where only a is a one-time product leave [b, c];
                        // both are queried as subscriptions, and if only b is found, c is reported
                        // with OnProductFetchFailedNative.
                        if (!refProductIds.isEmpty()) { // refProductIds is not empty after removing all the processed INAPP products so we need to process SUBS
                            List<QueryProductDetailsParams.Product> subsProducts = new ArrayList<>();
                            for (String productId2 : refProductIds) {
                                subsProducts.add(QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId2)
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build());
                            }
                            QueryProductDetailsParams subsQueryProductDetailsParams =
                                    QueryProductDetailsParams.newBuilder()
                                            .setProductList(subsProducts)
                                            .build();
                            _billingClient.queryProductDetailsAsync(
                                    subsQueryProductDetailsParams,
                                    (billingResult2, productDetailsList2) -> {
                                        // Only reached after the INAPP query succeeded, so a
                                        // failure here reports the subscription query's own code
                                        // and message.
                                        if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            // Update cache ProductData instance
                                            for (ProductDetails productDetails : productDetailsList2) {
                                                UpdateProductDatas(productDetails);
                                                String fetchedProductId = productDetails.getProductId();
                                                OnProductFetchedNative(fetchedProductId);
                                                refProductIds.remove(fetchedProductId);
                                            }

                                            // Handle remaining products not retrieved
                                            if (!refProductIds.isEmpty())
                                                for (String productId2 : refProductIds)
                                                    OnProductFetchFailedNative(productId2);

                                            // Setup activity lifecycle listener then notify the initialization
                                            fetchingProductIds = null;
                                            // Initialization succeeds even when some ids were not
                                            // found; those ids were reported individually above.
                                            SetupActivityLifecycleListener();
                                        } else {
                                            // Cleared before the report so a new Initialize can be
                                            // accepted; after the bridge is initialized nothing is
                                            // reported.
                                            fetchingProductIds = null;
                                            // Only report the failure while not initialized yet
                                            if (!isInitialized) {
                                                // Call native method to give Ivory C++ knowledge of an error has occurred
                                                OnStoreModuleBridgeInitializeFailedNative(
                                                        "GooglePlayStoreModuleBridgeHelper",
                                                        billingResult2.getResponseCode(),
                                                        billingResult2.getDebugMessage());
                                            }
                                        }
                                    });
                        } else {
                            // All products were fetched as INAPP
                            fetchingProductIds = null;
                            // Every id was found as a one-time product, so no subscription query
                            // is needed.
                            SetupActivityLifecycleListener();
                        }
                    } else {
                        // Same failure handling as the subscription branch, using the INAPP
                        // query's result.
                        fetchingProductIds = null;
                        // Only report the failure while not initialized yet
                        if (!isInitialized) {
                            // Call native method to give Ivory C++ knowledge of an error has occurred
                            OnStoreModuleBridgeInitializeFailedNative(
                                    "GooglePlayStoreModuleBridgeHelper",
                                    billingResult.getResponseCode(),
                                    billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /*
     * Return values:
     *  true - Initialization accepted.
     *  false - Meaning error as following:
     *      1- productIds array passed is empty
     *      2- Module bridge is already initialized
     *      3- Module bridge is initialization is in progress
     * */
    private boolean Initialize(String[] productIds) {
        // The array is not checked for null; an empty array, a completed initialization or one
        // already in progress each return false without any callback.
        if (productIds.length == 0 || isInitialized || fetchingProductIds != null)
            return false;

        // Setting this marks initialization as in progress, and FetchProducts later reads the ids
        // from here.
        fetchingProductIds = productIds;

        // Check if the client is ready
        if (_billingClient.isReady()) {
            // Handle INAPP purchases
            _billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (billingResult, purchaseList) -> {
                        // When ready, existing one-time purchases are loaded first, then
                        // subscriptions, then products are fetched; each step starts only after
                        // the previous one succeeds.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Update cache ProductData instances
                            for (Purchase purchase : purchaseList) {
                                // Every returned purchase is cached and reported whatever its
                                // state; PENDING purchases are cached as well.
                                UpdateProductDatas(purchase);
                                if (!purchase.isAcknowledged()) {
                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = result -> {
                                        // Do nothing
                                        // Result code is irrelevant since there won't be future attempts
                                        result.getResponseCode();
                                    };
                                    // Acknowledgement is issued without waiting for its result; a
                                    // failure leaves the purchase unacknowledged for the next
                                    // resume or restore.
                                    _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                }
                            }

                            // Handle SUBS purchases
                            _billingClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                    (billingResult2, purchaseList2) -> {
                                        // Product fetching starts only after both purchase queries
                                        // succeed, so cached purchases exist before product
                                        // details arrive and are kept by
                                        // UpdateProductDatas(ProductDetails).
                                        if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            // Update cache ProductData instances
                                            for (Purchase purchase : purchaseList2) {
                                                // Subscription purchases are handled like the
                                                // one-time purchases above.
                                                UpdateProductDatas(purchase);
                                                if (!purchase.isAcknowledged()) {
                                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = result -> {
                                                        // Do nothing
                                                        // Result code is irrelevant since there won't be future attempts
                                                        result.getResponseCode();
                                                    };
                                                    _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                                }
                                            }

                                            // Start FetchProduct
                                            FetchProducts();
                                        } else { // Handle SUBS queryPurchasesAsync error
                                            // Call native method to give Ivory C++ knowledge of an error has occurred
                                            OnStoreModuleBridgeInitializeFailedNative(
                                                    "GooglePlayStoreModuleBridgeHelper",
                                                    billingResult2.getResponseCode(),
                                                    billingResult2.getDebugMessage());
                                        }
                                    });
                        } else { // Handle INAPP queryPurchasesAsync error
                            // Call native method to give Ivory C++ knowledge of an error has occurred
                            OnStoreModuleBridgeInitializeFailedNative(
                                    "GooglePlayStoreModuleBridgeHelper",
                                    billingResult.getResponseCode(),
                                    billingResult.getDebugMessage());
                        }
                    });
        } else {
            // When the client is not ready, the connection is started and onBillingSetupFinished
            // calls FetchProducts directly; this path skips the two purchase queries.
            _billingClient.startConnection(_billingClientStateListener);
        }

        // True only means the request was accepted; success or failure arrives later through the
        // native callbacks.
        return true;
    }

    /**
     * Ends the client's connection; nothing here resets isInitialized, the cache or the lifecycle
     * listener.
     */
    private void Disable() {
        _billingClient.endConnection();
    }

    /**
     * Returns silently, with no native callback, when the product has no cached details or there
     * is no usable activity; the advanced parameters are a JSON string whose keys are read below.
     */
    private void Purchase(String inputProductId, String advancedParameters, long nativeCompletionPtr) {
        ProductData productData = _productDatas.get(inputProductId);
        if (productData == null || productData.productDetails == null)
            return;

        // launchBillingFlow needs a live activity, so a missing or finishing activity stops the
        // purchase here.
        Activity activity = PlatformHelper.Instance.GetActivity();
        if (activity == null || activity.isFinishing())
            return;

        // An unparsable parameter string leaves jsonObject null: a one-time product can still be
        // bought, but a subscription is refused below.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(advancedParameters);
        } catch (JSONException ignored) { // In case we don't have a JSON object to parse
        }

        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        // Subscriptions need an offer token chosen by the caller; one-time products take none.
        if (productData.productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
            // offerToken is required for subscriptions
            if (jsonObject == null) {
                PlatformHelper.Instance.LogErrorNative("Trying to purchase a subscription without invalid parameters.");
                return; // Don't allow trying to purchase a subscription without parameters
            }

            // optString returns an empty string for a missing key, so an absent and an empty
            // offerToken are both rejected.
            String offerToken = jsonObject.optString("offerToken");
            if (offerToken.isEmpty()) {
                PlatformHelper.Instance.LogErrorNative("Trying to purchase a subscription without an 'offerToken' in the parameters.");
                return; // Don't allow trying to purchase a subscription without a valid offerToken
            }

            // A non-empty oldPurchaseToken turns the flow into a change of an existing
            // subscription; the other update fields are read only in that case.
            String oldPurchaseToken = jsonObject.optString("oldPurchaseToken");
            if (!oldPurchaseToken.isEmpty()) { // In case we are upgrading, downgrading or modifying SKU subscriptions
                BillingFlowParams.SubscriptionUpdateParams.Builder subscriptionUpdateParamsBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
                subscriptionUpdateParamsBuilder.setOldPurchaseToken(oldPurchaseToken);

                String originalExternalTransactionId = jsonObject.optString("originalExternalTransactionId");
                if (!originalExternalTransactionId.isEmpty())
                    subscriptionUpdateParamsBuilder.setOriginalExternalTransactionId(originalExternalTransactionId);

                // Without a "subscriptionReplacementMode" key, the library's
                // UNKNOWN_REPLACEMENT_MODE constant is passed.
                subscriptionUpdateParamsBuilder.setSubscriptionReplacementMode(jsonObject.optInt("subscriptionReplacementMode", BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.UNKNOWN_REPLACEMENT_MODE));

                billingFlowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateParamsBuilder.build());
            }

            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(productData.productDetails)
                            .setOfferToken(offerToken)
                            .build()
            );
        } else { // In case we are trying to purchase INAPP products
            // One-time products are bought with only their cached details.
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(productData.productDetails)
                            .build()
            );
        }

        billingFlowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList);

        // Extract other parameters directly from provided JSON string
        if (jsonObject != null) {
            // has() is checked first so a missing key leaves the builder's default instead of
            // setting false.
            if (jsonObject.has("isOfferPersonalized"))
                billingFlowParamsBuilder.setIsOfferPersonalized(jsonObject.optBoolean("isOfferPersonalized"));

            // The key is spelled with a lowercase "id" and must appear that way in the JSON.
            String obfuscatedAccountid = jsonObject.optString("obfuscatedAccountid");

            // The profile id is applied only together with a non-empty account id; a profile id
            // alone is ignored.
            if (!obfuscatedAccountid.isEmpty()) {
                billingFlowParamsBuilder.setObfuscatedAccountId(obfuscatedAccountid);

                String obfuscatedProfileId = jsonObject.optString("obfuscatedProfileId");
                if (!obfuscatedProfileId.isEmpty())
                    billingFlowParamsBuilder.setObfuscatedProfileId(obfuscatedProfileId);
            }
        }

        // launchBillingFlow only opens the purchase UI; the outcome arrives later in
        // onPurchasesUpdated.
        BillingResult billingResult = _billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build());

        // Only track the purchase when the billing flow was launched
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Overwrites any earlier value, so only the most recent launched flow is matched in
            // the listener.
            _currentPurchaseProductId = inputProductId;

            // A 0 handle leaves any previously stored completion handle in place instead of
            // clearing it.
            if (nativeCompletionPtr != 0)
                _completionNativePtr = nativeCompletionPtr;

            // Reported only after a successful launch; a failed launch produces no native
            // callback.
            OnPurchaseStartedNative(inputProductId);
        }
    }

    /**
     * Each path, whether failure, already done or finished later by the async result, sends
     * exactly one complete-purchase notification and one completion callback.
     */
    private void AcknowledgePurchase(String inputProductId, long nativeCompletionPtr) {
        ProductData productData = _productDatas.get(inputProductId);
        if (productData == null || productData.purchase == null) {
            // Module bridge doesn't have the product to be finished
            OnCompletePurchaseFailedNative(inputProductId, "GooglePlayStoreModuleBridgeHelper", -1, "Product purchase instance not found.");
            OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", -1, "Product purchase instance not found.");
            return;
        }

        // An already acknowledged purchase is reported as completed immediately, with no call to
        // the billing client.
        if (productData.purchase.isAcknowledged()) {
            OnCompletePurchaseSuccessfulNative(inputProductId);
            OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", 0, "");
            return;
        }

        // Only PURCHASED purchases can be acknowledged; a pending purchase falls to the failure
        // branch with error code -1.
        if (productData.purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(productData.purchase.getPurchaseToken()).build();

            // The lambda captures the product id and completion handle so the result is reported
            // against the request that started it.
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    OnCompletePurchaseSuccessfulNative(inputProductId);
                    OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", 0, "");
                } else {
                    OnCompletePurchaseFailedNative(inputProductId, "GooglePlayStoreModuleBridgeHelper", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            };

            _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else { // Notify App purchase is not finished since the state is not PURCHASED
            // Uses the same -1 error code as the missing-purchase case, told apart only by the
            // message.
            OnCompletePurchaseFailedNative(inputProductId, "GooglePlayStoreModuleBridgeHelper", -1, "ProductState is not PURCHASED.");
            OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", -1, "ProductState is not PURCHASED.");
        }
    }

    /**
     * Unlike AcknowledgePurchase, there is no shortcut for already acknowledged purchases; any
     * PURCHASED purchase is sent to consumeAsync, and the cached entry is not cleared after a
     * successful consume.
     */
    private void ConsumePurchase(String inputProductId, long nativeCompletionPtr) {
        ProductData productData = _productDatas.get(inputProductId);
        if (productData == null || productData.purchase == null) {
            // Module bridge doesn't have the product to be consumed
            OnCompletePurchaseFailedNative(inputProductId, "GooglePlayStoreModuleBridgeHelper", -1, "Product purchase instance not found.");
            OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", -1, "Product purchase instance not found.");
            return;
        }

        if (productData.purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(productData.purchase.getPurchaseToken()).build();

            // The second argument is the purchase token returned by the client; it is not used.
            ConsumeResponseListener consumeResponseListener = (billingResult, s) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Notify App purchase was consumed successfully
                    OnCompletePurchaseSuccessfulNative(inputProductId);
                    OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", 0, "");
                } else {
                    // Notify App purchase was not consumed successfully
                    OnCompletePurchaseFailedNative(inputProductId, "GooglePlayStoreModuleBridgeHelper", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            };

            // Each path reports once through OnCompletePurchase*Native and once through the
            // completion handle, as in AcknowledgePurchase.
            _billingClient.consumeAsync(consumeParams, consumeResponseListener);
        } else { // Notify App purchase is not consumed since the state is not PURCHASED
            OnCompletePurchaseFailedNative(inputProductId, "GooglePlayStoreModuleBridgeHelper", -1, "ProductState is not PURCHASED.");
            OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", -1, "ProductState is not PURCHASED.");
        }
    }

    /**
     * Unlike the resume handler, this processes every returned purchase whatever its state or
     * acknowledgement and reports each product's state. The completion handle is called once:
     * after both queries succeed, or on the first query that fails.
     */
    private void RestorePurchases(long nativeCompletionPtr) {
        _billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchaseList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // A PENDING purchase returns Pending, which has no case in the switch
                        // below, so it gets only the state report sent inside UpdateProductDatas.
                        for (Purchase purchase : purchaseList) {
                            // Update cache ProductData instance
                            Ivory_Java.Product_PurchaseState productPurchaseState = UpdateProductDatas(purchase);
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = result -> {
                                    // Do nothing
                                    // Result code is irrelevant since there won't be future attempts
                                    result.getResponseCode();
                                };
                                // Acknowledgement result is ignored; a failure leaves the purchase
                                // to be acknowledged on a later resume or restore.
                                _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            }

                            for (String productId : purchase.getProducts()) {
                                switch (productPurchaseState) {
                                    case NotPurchased:
                                        break;
                                    case Purchased:
                                        // Notify purchase verification failed
                                        OnUpdatePurchaseVerifyFailedNative(productId, "GooglePlayStoreModuleBridgeHelper", -1, "Wasn't able to verify purchase");
                                        break;
                                    case VerifiedPurchase:
                                        // Notify Purchase verified
                                        OnUpdatePurchaseVerifiedNative(productId);
                                        break;
                                    case Revoked:
                                        OnUpdatePurchaseRevokedNative(productId);
                                        break;
                                    case Expired:
                                        OnUpdatePurchaseExpiredNative(productId);
                                        break;
                                    case RetryPeriod:
                                        OnUpdatePurchaseRetryPeriodNative(productId);
                                        break;
                                    case GracePeriod:
                                        OnUpdatePurchaseGracePeriodNative(productId);
                                        break;
                                }
                            }
                        }

                        // The subscription query starts only after the one-time query succeeds, so
                        // a one-time failure skips subscriptions and reports only once.
                        _billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                (billingResult2, purchaseList2) -> {
                                    if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        for (Purchase purchase : purchaseList2) {
                                            // Update cache ProductData instance
                                            Ivory_Java.Product_PurchaseState productPurchaseState = UpdateProductDatas(purchase);
                                            if (!purchase.isAcknowledged()) {
                                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = result -> {
                                                    // Do nothing
                                                    // Result code is irrelevant since there won't be future attempts
                                                    result.getResponseCode();
                                                };
                                                _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                            }

                                            for (String productId : purchase.getProducts()) {
                                                switch (productPurchaseState) {
                                                    case NotPurchased:
                                                        break;
                                                    case Purchased:
                                                        // Notify purchase verification failed
                                                        OnUpdatePurchaseVerifyFailedNative(productId, "GooglePlayStoreModuleBridgeHelper", -1, "Wasn't able to verify purchase");
                                                        break;
                                                    case VerifiedPurchase:
                                                        // Notify Purchase verified
                                                        OnUpdatePurchaseVerifiedNative(productId);
                                                        break;
                                                    case Revoked:
                                                        OnUpdatePurchaseRevokedNative(productId);
                                                        break;
                                                    case Expired:
                                                        OnUpdatePurchaseExpiredNative(productId);
                                                        break;
                                                    case RetryPeriod:
                                                        OnUpdatePurchaseRetryPeriodNative(productId);
                                                        break;
                                                    case GracePeriod:
                                                        OnUpdatePurchaseGracePeriodNative(productId);
                                                        break;
                                                }
                                            }
                                        }
                                        // Notify purchase restored
                                        OnRestorePurchasesSuccessfulNative();
                                        // Called even when no purchases were found; an empty list
                                        // still counts as a successful restore.
                                        OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", 0, "");
                                    } else {
                                        OnRestorePurchasesFailedNative("GooglePlayStoreModuleBridgeHelper", billingResult2.getResponseCode(), billingResult2.getDebugMessage());
                                        OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", billingResult2.getResponseCode(), billingResult2.getDebugMessage());
                                    }
                                }
                        );
                    } else {
                        // Failure of the first query; the subscription query is never started.
                        OnRestorePurchasesFailedNative("GooglePlayStoreModuleBridgeHelper", billingResult.getResponseCode(), billingResult.getDebugMessage());
                        OnStoreModuleBridgeHelperCompletionNative(nativeCompletionPtr, "GooglePlayStoreModuleBridgeHelper", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
        );
    }

    /**
     * Receives results both for flows launched by Purchase and for purchases pushed by the store;
     * _currentPurchaseProductId decides which set of native callbacks is used.
     */
    private class GooglePlayStoreModuleBridgeHelperPurchasesUpdatedListener implements PurchasesUpdatedListener {
        /**
         * Set by the outer constructor after the client is built; it refers to the same client as
         * the outer field.
         */
        BillingClient _billingClient;

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // A response of OK with a null list, or any other code, goes to the cancel/failure
            // branch, which acts only while a purchase flow is tracked.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Every purchase is verified, cached and acknowledged before any notification,
                    // so the native side can read the cache during the callbacks.
                    Ivory_Java.Product_PurchaseState productPurchaseState = UpdateProductDatas(purchase);

                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = result -> {
                            // Do nothing
                            // Result code is irrelevant since there won't be future attempts
                            result.getResponseCode();
                        };
                        _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    }

                    List<String> productIds = purchase.getProducts();

                    // Computed once per purchase before the loop, so all products of that purchase
                    // stay on the purchase-request path even after the field is cleared inside the
                    // loop; with no flow tracked, contains(null) is false.
                    boolean isPurchasedProduct = purchase.getProducts().contains(_currentPurchaseProductId);

                    for (String productId : productIds) {
                        // A direct purchase result reports pending, verified or
                        // verification-failed; subscription lifecycle states are ignored here.
                        if (isPurchasedProduct) { // Purchase request
                            switch (productPurchaseState) {
                                case NotPurchased:
                                    // This should never happen because usually when the user starts a purchase flow,
                                    //  the state will always be PURCHASED or PENDING
                                    break;
                                case Pending:
                                    // Notify purchases is in pending state
                                    OnPurchasePendingNative(productId);
                                    break;
                                case Purchased:
                                    // Notify verification failed
                                    OnPurchaseVerifyFailedNative(productId, "GooglePlayStoreModuleBridgeHelper", -1, "Wasn't able to verify purchase");
                                    break;
                                case VerifiedPurchase:
                                    // Notify Purchase verified
                                    OnPurchaseVerifiedNative(productId);
                                    break;
                                case Revoked:
                                    break;
                                case Expired:
                                    break;
                                case RetryPeriod:
                                    break;
                                case GracePeriod:
                                    break;
                            }
                        } else { // Purchase updated
                            switch (productPurchaseState) {
                                case NotPurchased:
                                    break;
                                case Purchased:
                                    // Notify purchase verification failed
                                    OnUpdatePurchaseVerifyFailedNative(productId, "GooglePlayStoreModuleBridgeHelper", -1, "Wasn't able to verify purchase");
                                    break;
                                case VerifiedPurchase:
                                    // Notify Purchase verified
                                    OnUpdatePurchaseVerifiedNative(productId);
                                    break;
                                case Revoked:
                                    OnUpdatePurchaseRevokedNative(productId);
                                    break;
                                case Expired:
                                    OnUpdatePurchaseExpiredNative(productId);
                                    break;
                                case RetryPeriod:
                                    OnUpdatePurchaseRetryPeriodNative(productId);
                                    break;
                                case GracePeriod:
                                    OnUpdatePurchaseGracePeriodNative(productId);
                                    break;
                            }
                        }

                        // The field and handle are cleared on the first product, so the completion
                        // handle is invoked at most once even when the purchase covers several
                        // products.
                        if (isPurchasedProduct) {
                            _currentPurchaseProductId = null;
                            if (_completionNativePtr != 0) {
                                OnStoreModuleBridgeHelperCompletionNative(_completionNativePtr, "GooglePlayStoreModuleBridgeHelper", 0, "");
                                _completionNativePtr = 0;
                            }
                        }
                    }
                }
            } else if (_currentPurchaseProductId != null) { // Handle the purchase flow being cancelled or failing
                // USER_CANCELED is reported as a cancellation; every other code, including OK with
                // a null list, is reported as a failure with the code and debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                    OnPurchaseCancelledNative(_currentPurchaseProductId);
                else
                    OnPurchaseFailedNative(_currentPurchaseProductId, "GooglePlayStoreModuleBridgeHelper", billingResult.getResponseCode(), billingResult.getDebugMessage());

                // Cleared so a later pushed update is not mistaken for the result of this flow.
                _currentPurchaseProductId = null;
                if (_completionNativePtr != 0) {
                    OnStoreModuleBridgeHelperCompletionNative(_completionNativePtr, "GooglePlayStoreModuleBridgeHelper", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    _completionNativePtr = 0;
                }
            }
        }
    }

    /**
     * Sent once per id the product query found, after its details have been reported and cached.
     */
    private native void OnProductFetchedNative(String inputProductId);

    private native void OnProductFetchFailedNative(String inputProductId);

    /**
     * The type is sent as the CRC32 value of the native enum, not as the Play product type string.
     */
    private native void OnProductDataUpdatedNative(String inputProductId, long productTypeCriticalHashValue, boolean productIsEnabled, String additionalData);

    /**
     * Sent from UpdateProductDatas for every product of every purchase processed; the last two
     * arguments carry the error code and message of the verification.
     */
    private native void OnPurchaseStateUpdatedNative(String inputProductId, long productPurchaseStateCriticalHashValue, String jsonData, String source, int phase, String details);

    private native void OnSubscriptionRenewalUpdatedNative(String inputProductId, long productPurchaseStateCriticalHashValue, String additionalData);

    private native void OnStoreModuleBridgeInitializedNative();

    /**
     * Sent when connection retries run out or a product or purchase query fails while
     * initialization is still pending; the last argument carries the debug message.
     */
    private native void OnStoreModuleBridgeInitializeFailedNative(String source, int errorCode, String phase);

    /**
     * Invokes a caller-supplied completion handle; error code 0 with an empty message means
     * success.
     */
    private native void OnStoreModuleBridgeHelperCompletionNative(long nativeCompletionPtr, String storeModuleBridgeHelperCompletionNative, int errorCode, String phase);

    /**
     * Sent only after launchBillingFlow returns OK.
     */
    private native void OnPurchaseStartedNative(String inputProductId);

    private native void OnPurchasePendingNative(String inputProductId);

    private native void OnPurchaseVerifiedNative(String inputProductId);

    private native void OnPurchaseVerifyFailedNative(String inputProductId, String source, int errorCode, String phase);

    private native void OnPurchaseCancelledNative(String inputProductId);

    private native void OnPurchaseFailedNative(String inputProductId, String source, int errorCode, String phase);

    /**
     * The OnUpdatePurchase callbacks report purchases found on resume, on restore or pushed while
     * no flow was tracked, as opposed to the OnPurchase callbacks for a direct purchase result.
     */
    private native void OnUpdatePurchaseVerifiedNative(String inputProductId);

    private native void OnUpdatePurchaseVerifyFailedNative(String inputProductId, String source, int errorCode, String phase);

    private native void OnUpdatePurchaseRevokedNative(String inputProductId);

    private native void OnUpdatePurchaseExpiredNative(String inputProductId);

    private native void OnUpdatePurchaseGracePeriodNative(String inputProductId);

    private native void OnUpdatePurchaseRetryPeriodNative(String inputProductId);

    /**
     * Shared by AcknowledgePurchase and ConsumePurchase to report a finished purchase.
     */
    private native void OnCompletePurchaseSuccessfulNative(String inputProductId);

    private native void OnCompletePurchaseFailedNative(String inputProductId, String source, int errorCode, String phase);

    /**
     * Sent once, when _originalTransactionId is first set from a purchase's order id.
     */
    private native void OnOriginalTransactionIdUpdatedNative(String newOriginalTransactionId);

    /**
     * Sent only after both the one-time and the subscription purchase queries in RestorePurchases
     * succeed.
     */
    private native void OnRestorePurchasesSuccessfulNative();

    /**
     * Sent when either restore query fails, with that query's response code and debug message.
     */
    private native void OnRestorePurchasesFailedNative(String source, int errorCode, String phase);
}
