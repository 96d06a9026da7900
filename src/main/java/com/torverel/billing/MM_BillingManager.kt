/*
 * Connects to Play Billing as soon as it is built and turns the client's callbacks into calls on a
 * BillingUpdatesListener. A successful set-up sets isInitialized, which the purchase and product
 * queries check first; a disconnect or destroy clears it. Owned purchases come from
 * queryPurchasesIfInitialized and new ones from the client's purchase callback, and both pass
 * through verified, which filters and acknowledges them, before the listener sees them.
 * initiatePurchaseFlow resolves product details through findProduct, launches on the activity's UI
 * thread, and its outcome returns later through onPurchasesUpdated.
 */
package com.torverel.billing

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Wraps the Play Billing client: connects when created, reports owned and new purchases, queries
 * product details and starts purchase flows. A purchase reaches the listener only when its
 * signature verifies against the licence key (the app's Base64 RSA public key), so without a key
 * none does.
 */
class MM_BillingManager(
    context: Context,
    private val licenseKey: String?,
    private val listener: BillingUpdatesListener,
) : PurchasesUpdatedListener {

    /**
     * Receives the manager's outcomes: set-up success, verified purchases with isUpdate true for a
     * new purchase and false for the owned list, and purchase errors, where network-type codes get
     * their own call.
     */
    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()
        fun onConsumeFinished(token: String?, result: Int)
        fun onPurchasesUpdated(purchases: List<Purchase>, isUpdate: Boolean)
        fun onErrorDuringPurchase(responseCode: Int)
        fun onNetworkErrorDuringPurchase()
    }

    /**
     * Passing this as the listener routes every purchase-flow result to onPurchasesUpdated below.
     * Pending one-time purchases are allowed, but verified keeps only the PURCHASED state, so a
     * purchase is not passed on while pending.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    private var isInitialized = false

    init {
        // The connection is started once, here. Nothing in this class reconnects after
        // onBillingServiceDisconnected, so the gated calls stay inactive from then on.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    isInitialized = true
                    listener.onBillingClientSetupFinished()
                } else {
                    // A failed set-up is only logged: the listener hears nothing and isInitialized
                    // stays false.
                    Log.w(TAG, "setup: ${billingResult.responseCode} ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                isInitialized = false
            }
        })
    }

    /**
     * Reports the owned one-time products and subscriptions together, as not fresh; does nothing
     * before the client is set up.
     */
    fun queryPurchasesIfInitialized() {
        if (!isInitialized) {
            return
        }
        // The two queries run in turn, the subscription query starting inside the one-time
        // callback, so the listener gets one combined list. A failed query adds nothing: if SUBS
        // fails, the owned one-time products are still reported.
        queryPurchases(ProductType.INAPP) { inApp ->
            queryPurchases(ProductType.SUBS) { subs ->
                listener.onPurchasesUpdated(verified(inApp + subs), false)
            }
        }
    }

    private fun queryPurchases(productType: String, onResult: (List<Purchase>) -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            onResult(if (billingResult.responseCode == BillingResponseCode.OK) purchases else emptyList())
        }
    }

    /**
     * Answers with the client's result; before set-up, with SERVICE_DISCONNECTED and no products.
     */
    fun queryProductDetails(productType: String, productIds: List<String>, responseListener: ProductDetailsResponseListener) {
        if (!isInitialized) {
            // Answers at once on the caller's thread, so findProduct takes its last branch and a
            // purchase flow reports SERVICE_DISCONNECTED.
            responseListener.onProductDetailsResponse(
                BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED).build(),
                QueryProductDetailsResult.create(emptyList(), emptyList()),
            )
            return
        }
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build(),
            responseListener,
        )
    }

    /**
     * Looks the product up as a subscription, then as a one-time product, and launches the flow
     * with its first offer. A product that cannot be found or bought is reported as an error.
     */
    fun initiatePurchaseFlow(activity: Activity, productId: String) {
        findProduct(listOf(ProductType.SUBS, ProductType.INAPP), productId) { details, responseCode ->
            if (details == null) {
                listener.onErrorDuringPurchase(responseCode)
                return@findProduct
            }
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            // Only subscriptions carry offer details, so a one-time product gets no offer token;
            // with several offers, the first listed is used.
            details.subscriptionOfferDetails?.firstOrNull()?.let { productParams.setOfferToken(it.offerToken) }
            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productParams.build()))
                .build()
            // The details callback is not tied to the UI thread, so the launch is moved onto it. A
            // non-OK launch result is reported here; the outcome of a started flow arrives later
            // in onPurchasesUpdated.
            activity.runOnUiThread {
                val result = billingClient.launchBillingFlow(activity, flowParams)
                if (result.responseCode != BillingResponseCode.OK) {
                    listener.onErrorDuringPurchase(result.responseCode)
                }
            }
        }
    }

    /**
     * Tries the types in order, one query each. For [SUBS, INAPP]: an OK answer with no match
     * moves on to INAPP; an OK answer with no INAPP match reports ITEM_UNAVAILABLE; any non-OK
     * answer stops the search with its own code. An empty types list makes first() throw.
     */
    private fun findProduct(types: List<String>, productId: String, onResult: (ProductDetails?, Int) -> Unit) {
        queryProductDetails(types.first(), listOf(productId)) { billingResult, result ->
            val details = result.productDetailsList.firstOrNull()
            when {
                details != null -> onResult(details, billingResult.responseCode)
                types.size > 1 && billingResult.responseCode == BillingResponseCode.OK ->
                    findProduct(types.drop(1), productId, onResult)
                billingResult.responseCode == BillingResponseCode.OK -> onResult(null, BillingResponseCode.ITEM_UNAVAILABLE)
                else -> onResult(null, billingResult.responseCode)
            }
        }
    }

    /**
     * An OK result with null purchases, or none that verify, calls nothing. The three network-type
     * codes go to onNetworkErrorDuringPurchase; every other code, a user cancel included, goes to
     * onErrorDuringPurchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                val verifiedPurchases = verified(purchases.orEmpty())
                if (verifiedPurchases.isNotEmpty()) {
                    listener.onPurchasesUpdated(verifiedPurchases, true)
                }
            }
            BillingResponseCode.NETWORK_ERROR,
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.SERVICE_DISCONNECTED -> listener.onNetworkErrorDuringPurchase()
            else -> listener.onErrorDuringPurchase(billingResult.responseCode)
        }
    }

    /**
     * Keeps the purchased ones whose signature verifies, and acknowledges those not yet
     * acknowledged.
     */
    private fun verified(purchases: List<Purchase>): List<Purchase> =
        purchases.filter {
            // The state test runs first, so the signature of a purchase in any other state is
            // never checked.
            it.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(it)
        }.onEach { purchase ->
            if (!purchase.isAcknowledged) {
                // Acknowledgement is not awaited: the purchase is returned before the result comes
                // back, and the result is only logged.
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { result ->
                    Log.d(TAG, "acknowledge ${purchase.products}: ${result.responseCode}")
                }
            }
        }

    /**
     * Verifies the SHA1withRSA signature over the purchase's original JSON with the Base64 X.509
     * key, parsing the key again on each call. A null or empty key gives false at once; a key or
     * signature that cannot be decoded throws, which is logged and gives false.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        if (licenseKey.isNullOrEmpty()) {
            return false
        }
        return try {
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(licenseKey, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(publicKey)
                update(purchase.originalJson.toByteArray())
                verify(Base64.decode(purchase.signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            Log.w(TAG, "signature check failed: ${e.message}")
            false
        }
    }

    /**
     * Clearing the flag first makes later queries return early; nothing here builds a new client,
     * so the manager stays unusable after this.
     */
    fun destroy() {
        isInitialized = false
        billingClient.endConnection()
    }

    private companion object {
        const val TAG = "MM_BillingManager"
    }
}
