/*
 * Wraps the Ivory_Java store module behind callback interfaces that Java can call through
 * @JvmStatic. initialize starts the stores and waits for the STORES_Initialized system event.
 * Until that event sets isInitialized, product and purchase requests are queued; when it arrives,
 * each queued request is answered once, in registration order. Requests made after that are
 * answered at once. Products come from the GooglePlay module, purchases are derived from those
 * products, and purchase reports each outcome as a sealed PurchaseResult.
 */
package com.torverel.billing

import com.torverel.ivorysdk.core.Ivory_Java

object MM_StorekitHelper {

    fun interface OnBillingInitializedListener {
        fun onBillingInitialized()
    }

    fun interface OnProductsLoadedListener {
        fun onProductsLoaded(products: List<Ivory_Java.ProductData>)
    }

    fun interface OnPurchasesLoadedListener {
        fun onPurchasesLoaded(purchases: List<Ivory_Java.PurchaseData>)
    }

    sealed class PurchaseResult {
        data class Success(val productId: String) : PurchaseResult()
        data class Error(val productId: String, val errorCode: String?) : PurchaseResult()
    }

    fun interface OnPurchaseResultListener {
        fun onPurchaseResult(result: PurchaseResult)
    }

    /**
     * Set only inside the STORES_Initialized callback. While it is false, listeners wait in the
     * two lists below.
     */
    private var isInitialized = false

    private val productLoadedListeners = mutableListOf<OnProductsLoadedListener>()
    private val purchasesLoadedListeners = mutableListOf<OnPurchasesLoadedListener>()

    @JvmStatic
    fun initialize(listener: OnBillingInitializedListener) {
        if (isInitialized) {
            listener.onBillingInitialized()
            return
        }

        // Each call made before the event arrives starts the stores again and adds another event
        // callback. The first callback clears both queues, so later callbacks only answer their
        // own initialize listener.
        Ivory_Java.Instance.Stores.Initialize()
        Ivory_Java.Instance.Events.AddSystemEventListener(
            Ivory_Java.SystemEvents.STORES_Initialized
        ) { _, _ ->
            isInitialized = true
            listener.onBillingInitialized()

            notifyProductsLoaded()
            notifyPurchasesLoaded()
        }
    }

    private fun notifyProductsLoaded() {
        // Each queued listener gets a fresh store query, and clearing the list afterwards ensures
        // each listener is answered only once.
        productLoadedListeners.forEach { it.onProductsLoaded(getProductDatas()) }
        productLoadedListeners.clear()
    }

    private fun notifyPurchasesLoaded() {
        purchasesLoadedListeners.forEach { it.onPurchasesLoaded(getPurchases()) }
        purchasesLoadedListeners.clear()
    }

    @JvmStatic
    fun onProductsLoaded(listener: OnProductsLoadedListener) {
        if (isInitialized) {
            listener.onProductsLoaded(getProductDatas())
        } else {
            productLoadedListeners += listener
        }
    }

    @JvmStatic
    fun onPurchasesLoaded(listener: OnPurchasesLoadedListener) {
        if (isInitialized) {
            listener.onPurchasesLoaded(getPurchases())
        } else {
            purchasesLoadedListeners += listener
        }
    }

    @JvmStatic
    fun getProductDatas(): List<Ivory_Java.ProductData> {
        return Ivory_Java.Instance.Stores.GetProductDatasFromModule("GooglePlay").toList()
    }

    @JvmStatic
    fun getPurchases(): List<Ivory_Java.PurchaseData> {
        // Takes the latest purchase for each known product; products with no purchase return null
        // and are dropped.
        return getProductDatas().mapNotNull {
            Ivory_Java.Instance.Stores.GetProductLatestPurchaseData(it.productId)
        }
    }

    @JvmStatic
    fun purchase(productId: String, parameters: String?, listener: OnPurchaseResultListener) {
        // Without explicit parameters, the product's first offer is used; an unknown product has
        // none.
        val finalParameters = parameters ?: kotlin.run {
            val product = Ivory_Java.Instance.Stores.GetProductData(productId)
            product?.let { MM_BillingHelper.getFirstOfferPurchaseParameters(it) }?.toString()
        }

        Ivory_Java.Instance.Stores.Purchase(productId, finalParameters) { purchaseState, errorJson ->
            if (purchaseState == Ivory_Java.Product_PurchaseState.VerifiedPurchase) {
                listener.onPurchaseResult(PurchaseResult.Success(productId))
            } else {
                listener.onPurchaseResult(PurchaseResult.Error(productId, errorJson?.toString()))
            }
        }
    }
}
