/*
 * Builds a paywall tray that shows up to two subscription options, a call-to-action button, a
 * restore link, legal links and a close control that can appear after a delay. The host calls
 * initialize, which stores the config and listener, asks the listener to fetch products through
 * loadProductDetails and wires the buttons. The host then passes the fetched list back to
 * onProductsLoaded, which binds the options, sets the badge and crossed-out price, and selects the
 * first product. The CTA click reads the shared selectedProduct, and every selection change runs
 * through onProductClicked.
 */
package com.torverel.billing.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.android.billingclient.api.ProductDetails
import com.torverel.billing.MM_BillingHelper.annualPricePerMonth
import com.torverel.billing.MM_BillingHelper.annualPricePerWeek
import com.torverel.billing.MM_BillingHelper.basePrice
import com.torverel.billing.MM_BillingHelper.basePriceMicros
import com.torverel.billing.MM_BillingHelper.currencyCode
import com.torverel.billing.MM_BillingHelper.discountPrice
import com.torverel.billing.MM_BillingHelper.freeTrialPeriodDays
import com.torverel.billing.MM_BillingHelper.getPriceValueAdjustedForSubscriptionPeriod
import com.torverel.billing.MM_BillingHelper.hasFreeTrial
import com.torverel.billing.MM_BillingHelper.monthlyPricePerWeek
import com.torverel.billing.MM_BillingHelper.monthlyPricePerYear
import com.torverel.billing.MM_BillingHelper.weeklyPricePerMonth
import com.torverel.billing.MM_BillingHelper.weeklyPricePerYear
import com.torverel.billing.MM_MoneyHelper
import com.torverel.billing.R
import com.torverel.billing.config.MM_BillingConfigData
import com.torverel.billing.config.MM_CloseButtonType
import com.torverel.billing.config.MM_PriceBreakdown
import com.torverel.billing.config.MM_ProductBadgeType
import com.torverel.billing.databinding.MmBillingSubscriptionTrayViewBinding
import com.torverel.billing.period.SubscriptionPeriod
import com.torverel.billing.period.subscriptionPeriod
import com.torverel.billing.util.AnimationUtils


/**
 * The JvmOverloads constructor generates the standard View constructor overloads, so the tray can
 * be inflated from XML or built in code with only a Context.
 */
class SubscriptionTrayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Callback interface for subscription tray events.
     * Implement this to handle all user interactions and data loading.
     */
    interface Listener {
        /**
         * Called when user clicks the purchase/subscribe button.
         * Use this to launch the billing flow.
         *
         * @param productId The selected product ID (e.g., "premium_annual")
         */
        fun onPurchaseClicked(productId: String)

        /**
         * Called when user clicks the "Restore Purchases" button.
         * Use this to trigger purchase restoration flow.
         */
        fun onRestoreClicked()

        /**
         * Called when user clicks the "Not now" button.
         * Use this to dismiss the paywall or return to previous screen.
         */
        fun onNotNowClicked()

        /**
         * Called when user selects a different product option.
         * Use this to track user interactions or update UI state.
         *
         * @param productId The newly selected product ID (e.g., "premium_annual")
         */
        fun onProductSelected(productId: String)

        /**
         * Called when close button visibility changes.
         * Use this to show/hide your top navigation bar.
         *
         * @param visible true if close button should be visible, false otherwise
         */
        fun onCloseTopButtonVisibilityChanged(visible: Boolean)

        /**
         * Called when the tray needs to load product details.
         * Use this to trigger fetching of product information.
         * This is triggered whenever initialize is called and includes the configured first product
         * and, if it is shown, the second product.
         * @param productIds List of product IDs to load (e.g., ["premade_product_annual", "premade_product_monthly"])
         */
        fun loadProductDetails(productIds: List<String>)

        /**
         * Called to apply any custom styling to the tray after products are bound.
         * Use this to customize the appearance of product option views.
         *
         * @param view The SubscriptionOptionView UI component to style
         * @param details The product details data for the subscription option being styled
         */
        fun onProductDetailsBind(
            view: SubscriptionOptionView,
            details: ProductDetails)

    }

    /**
     * Stays null until onFinishInflate or inflate() runs, and is set back to null by destroy.
     */
    private var _binding: MmBillingSubscriptionTrayViewBinding? = null

    /**
     * Resolved from _binding on first access, and the value is fixed at that first read; reading
     * it before any inflation throws from the non-null assertion.
     */
    private val binding by lazy { _binding!! }

    /**
     * Set by initialize; every callback goes through a safe call, so events before initialize or
     * after destroy are dropped without error.
     */
    private var listener: Listener? = null
    /**
     * Supplies the product ids, badge type, price breakdown, close-button settings and display
     * flags; a null config turns each of these checks off.
     */
    private var configData: MM_BillingConfigData? = null

    /**
     * When true and the selected product has a free trial, the trial terms move into the CTA
     * button, the price line below it is hidden and the recurring-billing notice is written.
     */
    private var showFreeTrialTermsInCTAButton: Boolean = false

    /**
     * The product the CTA purchases; it is null until onProductsLoaded runs, so taps before that
     * do nothing.
     */
    private var selectedProduct: ProductDetails? = null

    /**
     * Cached after loading so the badge, crossed-out price and claim-offer logic can compare both
     * products without the loaded list.
     */
    private var firstProductDetails: ProductDetails? = null
    /**
     * Stays null when the second option is disabled or the loaded list lacks its id, which makes
     * the discount and crossed-out price helpers return early.
     */
    private var secondProductDetails: ProductDetails? = null

    /**
     * Runs when the tray comes from XML and inflates the tray layout into this FrameLayout, so the
     * binding exists before initialize.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        _binding = MmBillingSubscriptionTrayViewBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Initialize the subscription tray with configuration and callback.
     * This should be called immediately after inflating the view.
     *
     * @param configData The configuration data
     * @param termsOfServiceUrl URL for terms of service
     * @param privacyPolicyUrl URL for privacy policy
     * @param showRestoreButton Whether to show the restore purchases button
     * @param showFreeTrialTermsInCTAButton Whether to show the free trial terms inside the CTA button
     * @param listener Callback for handling user interactions and data loading
     */
    @JvmOverloads
    fun initialize(
        configData: MM_BillingConfigData,
        termsOfServiceUrl: String = "https://vendor.example/terms-of-service/",
        privacyPolicyUrl: String = "https://vendor.example/privacy/",
        showRestoreButton: Boolean = false,
        showFreeTrialTermsInCTAButton: Boolean = false,
        listener: Listener
    ) {
        // These fields must be assigned before the setup calls below, because each setup step
        // reads them.
        this.configData = configData
        this.listener = listener
        this.showFreeTrialTermsInCTAButton = showFreeTrialTermsInCTAButton

        // Product loading is requested here. The other setup steps only wire views and need no
        // product data.
        setupProducts()
        setupCtaButton()
        setupRestoreButton(showRestoreButton)
        setupLinks(termsOfServiceUrl, privacyPolicyUrl)
        setupCloseButton()
    }

    /**
     * Used when the tray is built in code. Besides inflating the tray layout, it calls inflate()
     * on both option views, which the onFinishInflate path does not do.
     */
    fun inflate() {
        val inflatedBinding =
            MmBillingSubscriptionTrayViewBinding.inflate(LayoutInflater.from(context), this)
        inflatedBinding.optionViewFirst.inflate()
        inflatedBinding.optionViewSecond.inflate()
        _binding = inflatedBinding
    }

    /**
     * Nothing is requested unless a first product id is configured. Example: first "a", second "b"
     * with showSecondButton false sends ["a"]; with the flag true it sends ["a", "b"].
     */
    private fun setupProducts() {
        configData?.firstProductId?.let { firstProductId ->
            val productIds = mutableListOf(firstProductId)
            configData?.secondProductId?.let { secondProductId ->
                if (shouldShowSecondProduct()) {
                    productIds.add(secondProductId)
                }
            }

            listener?.loadProductDetails(productIds)

        }

    }

    /**
     * The second option counts as shown only when both the flag and an id are present; a flag
     * without an id, or an id with the flag off, hides it.
     */
    private fun shouldShowSecondProduct(): Boolean {
        return configData?.showSecondButton == true && configData?.secondProductId != null
    }

    /**
     * The single-offer layout applies only when a first product is loaded, its discount price is
     * non-null and non-empty, and no second option is shown.
     */
    private fun shouldShowClaimOfferUI(): Boolean {
        val firstProductDetails = firstProductDetails ?: return false
        val discountPrice = firstProductDetails.discountPrice
        return discountPrice != null && discountPrice.isNotEmpty() && !shouldShowSecondProduct()
    }

    private fun setupCtaButton() {
        // Purchases whatever is selected at tap time, so switching options before tapping changes
        // the id sent to onPurchaseClicked.
        binding.buttonCta.setOnClickListener {
            // Tapped before onProductsLoaded picked a product: there is nothing to buy yet.
            val product = selectedProduct ?: return@setOnClickListener
            listener?.onPurchaseClicked(product.productId)
        }
    }

    /**
     * GONE removes the restore text from the layout entirely, and its click listener is attached
     * only when the text is shown.
     */
    private fun setupRestoreButton(showRestoreButton: Boolean) {
        if (showRestoreButton) {
            binding.textRestore.setOnClickListener {
                listener?.onRestoreClicked()
            }
            binding.textRestore.visibility = View.VISIBLE
        } else {
            binding.textRestore.visibility = View.GONE
        }
    }

    /**
     * Both links open through openUrl, so a device with no app for the URL leaves the tap without
     * effect.
     */
    private fun setupLinks(termsOfServiceUrl: String, privacyPolicyUrl: String) {
        // Setup terms and privacy links with custom URLs
        binding.textTermsOfService.setOnClickListener {
            openUrl(context, termsOfServiceUrl)
        }

        binding.textPrivacyPolicy.setOnClickListener {
            openUrl(context, privacyPolicyUrl)
        }
    }

    private fun setupCloseButton() {
        // Setup underline for "Not now" text (default behavior)
        binding.textNotNow.paintFlags = binding.textNotNow.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
        // The "Not now" listener is attached in every case, even when the top button is the
        // configured close control.
        binding.textNotNow.setOnClickListener {
            listener?.onNotNowClicked()
        }

        // A null config or a zero delay means the close control appears at once. Example: a delay
        // of 3 posts the reveal 3000 ms later; until then the listener hears false and "Not now"
        // is GONE.
        val secondsToAppear = configData?.closeButtonSecondsToAppear ?: 0
        // With the top-button type, only the listener's bar is shown. Any other type shows the
        // inline "Not now" text and tells the listener to keep its top button hidden.
        if (secondsToAppear == 0) {
            // Close button appears immediately
            if (configData?.closeButtonType == MM_CloseButtonType.TOP_BUTTON) {
                listener?.onCloseTopButtonVisibilityChanged(true)
            } else {
                binding.textNotNow.visibility = View.VISIBLE
                listener?.onCloseTopButtonVisibilityChanged(false)
            }
        } else {
            // Close button appears after a delay
            listener?.onCloseTopButtonVisibilityChanged(false)

            binding.textNotNow.visibility = View.GONE
            // The callback reads configData when it runs, not when it is posted, so it uses the
            // config held at the end of the delay.
            postDelayed({
                if (configData?.closeButtonType == MM_CloseButtonType.TOP_BUTTON) {
                    listener?.onCloseTopButtonVisibilityChanged(true)
                } else {
                    // The inline text starts as GONE from the line above, and the fade reveals it
                    // only once the delay has passed.
                    AnimationUtils.fadeInView(binding.textNotNow)
                }
            }, secondsToAppear * 1000L)
        }
    }

    /**
     * Handle loaded subscription products and update the UI accordingly.
     * Call this method after the product data has been fetched.
     *
     * @param productDetailsList List of ProductDetails for the configured products
     */
    fun onProductsLoaded(productDetailsList: List<ProductDetails>) {
        // An empty list, or one without the configured first product, leaves the tray unchanged,
        // because every other part depends on the first product.
        if (productDetailsList.isEmpty()) {
            return
        }

        // This check guarantees that the first() call below finds a match and does not throw
        // NoSuchElementException.
        if (productDetailsList.none { it.productId == configData?.firstProductId }) {
            return
        }

        firstProductDetails = productDetailsList.first { it.productId == configData?.firstProductId }

        firstProductDetails?.let { firstProduct ->

            setupFirstProduct(firstProduct)

            // Setup second product if enabled and available
            if (shouldShowSecondProduct()) {
                // The badge and crossed-out price need both products, so they run only here.
                // Without a loaded second product, no badge setup happens for the first option.
                productDetailsList.firstOrNull { it.productId == configData?.secondProductId }?.let { secondProduct ->

                    secondProductDetails = secondProduct

                    setupSecondProduct(secondProduct)

                    setupFirstProductBadge()

                    setupCrossedOutPrice()
                }
            }
        }

        // Select first product by default
        selectedProduct = firstProductDetails
        // Selecting through onProductClicked fills the CTA text, the text below the CTA and the
        // radio states, then notifies onProductSelected.
        firstProductDetails?.let { product ->
            onProductClicked(product)

            // This must come after onProductClicked, because setupClaimOfferUI overwrites the CTA
            // and below-CTA text that onProductClicked has just set.
            if (shouldShowClaimOfferUI()) {
                setupClaimOfferUI()
            }
        }
    }

    private fun setupFirstProduct(firstProduct: ProductDetails) {
        bindProductToView(binding.optionViewFirst, firstProduct)
    }

    /**
     * A null badge type hides the badge. DISCOUNT_PERCENTAGE falls back to the most-popular label
     * when the computed discount is not positive.
     */
    private fun setupFirstProductBadge() {
        val badgeType = configData?.firstProductBadgeType
        if (badgeType == null) {
            binding.optionViewFirst.hideBadge()
            return
        }

        val badgeText = when (badgeType) {
            MM_ProductBadgeType.DISCOUNT_PERCENTAGE -> getDiscountPercentageBadgeText()
            MM_ProductBadgeType.MOST_POPULAR -> context.getString(R.string.mm_billing_most_popular)
        }

        binding.optionViewFirst.setBadgeText(badgeText)
    }

    private fun getDiscountPercentageBadgeText(): String {
        val discountPercentage = calculateDiscountPercentage()

        return if (discountPercentage > 0)
            context.getString(R.string.mm_billing_discount_off, discountPercentage)
        else
            context.getString(R.string.mm_billing_most_popular)
    }

    /**
     * Returns 0 when either product, or the first product's period, is missing. Otherwise the
     * first product's base micros become a price value, the second product's price is adjusted to
     * the first product's period, and calculatePercentage receives these as total and value.
     */
    private fun calculateDiscountPercentage(): Int {
        val firstProductDetails = firstProductDetails ?: return 0
        val secondProductDetails = secondProductDetails ?: return 0

        // The first product's base price; 0 when it has none.
        val firstProductPrice = MM_MoneyHelper.microToPrice(firstProductDetails.basePriceMicros)
        val firstSubscriptionPeriod = firstProductDetails.subscriptionPeriod ?: return 0
        val secondProductPriceAdjustedForSubscriptionPeriod =  secondProductDetails.getPriceValueAdjustedForSubscriptionPeriod(firstSubscriptionPeriod)
        return MM_MoneyHelper.calculatePercentage(
            value = secondProductPriceAdjustedForSubscriptionPeriod,
            total = firstProductPrice)
    }

    private fun setupCrossedOutPrice() {
        // A null config exits through the elvis operator and a false flag exits explicitly, so the
        // crossed-out price appears only when the flag is true.
        if (!(configData?.showCrossedOutPrice ?: return)) {
            return
        }

        val firstProductDetails = firstProductDetails ?: return
        val secondProductDetails = secondProductDetails ?: return

        val subscriptionPeriod = firstProductDetails.subscriptionPeriod ?: return

        // The second product's price is expressed for the first product's period and formatted in
        // the first product's currency, so both prices on the first option share one period and
        // one currency.
        val crossedOutPriceValue = secondProductDetails.getPriceValueAdjustedForSubscriptionPeriod(subscriptionPeriod)

        val currencyCode = firstProductDetails.currencyCode

        binding.optionViewFirst.setCrossedOutPrice(MM_MoneyHelper.formatPrice(
            value = crossedOutPriceValue,
            currencyCode = currencyCode
        ))

        // The first product's own base price string is shown next to the crossed-out value.
        binding.optionViewFirst.setOriginalPrice(firstProductDetails.basePrice)
    }

    private fun setupSecondProduct(secondProduct: ProductDetails) {
        bindProductToView(binding.optionViewSecond, secondProduct)
    }

    /**
     * Shared by both options. The click listener selects that product, and onProductDetailsBind
     * runs last, so host styling can override the title, price and visibility just set.
     */
    private fun bindProductToView(
        optionView: SubscriptionOptionView,
        product: ProductDetails
    ) {
        optionView.apply {
            setTitle(getTitleForProduct(product))
            setPrice(getPriceForProduct(product))
            setOnClickListener { onProductClicked(product) }
            visibility = View.VISIBLE
            listener?.onProductDetailsBind(this, product)
        }
    }

    /**
     * A null period counts as annual throughout. Example: with a WEEKLY breakdown, a monthly
     * product shows monthlyPricePerWeek in the per-week string, while a weekly product shows its
     * own basePrice. A null breakdown shows the base price for the product's own period.
     */
    private fun getPriceForProduct(product: ProductDetails): String {
        return when (configData?.priceBreakdown) {
            MM_PriceBreakdown.WEEKLY -> {
                val weeklyPrice = when (product.subscriptionPeriod) {
                    SubscriptionPeriod.ANNUAL, null -> product.annualPricePerWeek
                    SubscriptionPeriod.MONTHLY -> product.monthlyPricePerWeek
                    SubscriptionPeriod.WEEKLY -> product.basePrice
                }
                context.getString(R.string.mm_billing_price_per_week, weeklyPrice)
            }
            MM_PriceBreakdown.MONTHLY -> {
                val monthlyPrice = when (product.subscriptionPeriod) {
                    SubscriptionPeriod.ANNUAL, null -> product.annualPricePerMonth
                    SubscriptionPeriod.MONTHLY -> product.basePrice
                    SubscriptionPeriod.WEEKLY -> product.weeklyPricePerMonth
                }
                context.getString(R.string.mm_billing_price_per_month, monthlyPrice)
            }
            MM_PriceBreakdown.ANNUAL -> {
                val yearlyPrice = when (product.subscriptionPeriod) {
                    SubscriptionPeriod.ANNUAL, null -> product.basePrice
                    SubscriptionPeriod.MONTHLY -> product.monthlyPricePerYear
                    SubscriptionPeriod.WEEKLY -> product.weeklyPricePerYear
                }
                context.getString(R.string.mm_billing_price_per_year, yearlyPrice)
            }
            else -> {
                // Show period-specific pricing (default behavior)
                when (product.subscriptionPeriod) {
                    SubscriptionPeriod.ANNUAL, null -> {
                        context.getString(R.string.mm_billing_price_per_year, product.basePrice)
                    }
                    SubscriptionPeriod.MONTHLY -> {
                        context.getString(R.string.mm_billing_price_per_month, product.basePrice)
                    }
                    SubscriptionPeriod.WEEKLY -> {
                        context.getString(R.string.mm_billing_price_per_week, product.basePrice)
                    }
                }
            }
        }
    }

    /**
     * Any period other than monthly or weekly, including null, gets the annual title.
     */
    private fun getTitleForProduct(product: ProductDetails): String {
        return context.getString(
            when (product.subscriptionPeriod) {
                SubscriptionPeriod.MONTHLY -> R.string.mm_billing_monthly
                SubscriptionPeriod.WEEKLY -> R.string.mm_billing_weekly
                else -> R.string.mm_billing_annual
            }
        )
    }

    /**
     * The single selection path, used for the default choice and for taps on either option. The
     * listener is notified last, after the texts and radio states match the new product.
     */
    private fun onProductClicked(product: ProductDetails) {
        selectedProduct = product
        setupCtaText(product)
        setupTextBelowCta(product)
        setupRecurringBillingText(product)
        refreshSelectedProduct()

        listener?.onProductSelected(product.productId)
    }

    /**
     * The second option is checked only when the selected id equals secondProductId; any other
     * selection, including none, checks the first option.
     */
    private fun refreshSelectedProduct() {
        // Update visual selection state
        if (selectedProduct?.productId == configData?.secondProductId) {
            binding.optionViewSecond.setChecked(true)
            binding.optionViewFirst.setChecked(false)
        } else {
            binding.optionViewFirst.setChecked(true)
            binding.optionViewSecond.setChecked(false)
        }
    }

    /**
     * There are three outcomes. With no trial, the subscribe text is shown. With a trial and terms
     * in the button, a two-line text gives the trial days and the base price for the period, where
     * null counts as annual. With a trial otherwise, only the trial days are shown.
     */
    private fun setupCtaText(selectedProduct: ProductDetails) {
        // Update CTA button text
        if (selectedProduct.hasFreeTrial) {
            if (showFreeTrialTermsInCTAButton) {
                binding.buttonCta.text = when (selectedProduct.subscriptionPeriod) {
                    SubscriptionPeriod.WEEKLY -> context.getString(
                        R.string.mm_billing_start_free_trial_then_weekly,
                        selectedProduct.freeTrialPeriodDays,
                        selectedProduct.basePrice
                    )

                    SubscriptionPeriod.MONTHLY -> context.getString(
                        R.string.mm_billing_start_free_trial_then_monthly,
                        selectedProduct.freeTrialPeriodDays,
                        selectedProduct.basePrice
                    )

                    SubscriptionPeriod.ANNUAL, null -> context.getString(
                        R.string.mm_billing_start_free_trial_then_annual,
                        selectedProduct.freeTrialPeriodDays,
                        selectedProduct.basePrice
                    )
                }

                binding.buttonCta.setLines(2)
            } else {
                binding.buttonCta.text = context.getString(
                    R.string.mm_billing_start_free_trial,
                    selectedProduct.freeTrialPeriodDays
                )
            }
        } else {
            binding.buttonCta.text = context.getString(R.string.mm_billing_subscribe_now)
        }
    }

    /**
     * Hidden with GONE when the CTA already carries the trial terms. Otherwise showPriceBelowCta
     * chooses between visible text and INVISIBLE, which keeps the line's space in the layout.
     */
    private fun setupTextBelowCta(selectedProduct: ProductDetails) {
        val trialTermsInCta =
            showFreeTrialTermsInCTAButton &&
                    selectedProduct.hasFreeTrial
        if (trialTermsInCta) {
            binding.textPriceBelowCta.visibility = View.GONE
        } else {
            if (configData?.showPriceBelowCta == true) {
                binding.textPriceBelowCta.text = getTextBelowCta(selectedProduct)
                binding.textPriceBelowCta.visibility = View.VISIBLE
            } else {
                binding.textPriceBelowCta.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Chooses one of six strings by period and trial. With a trial the "then" variant is used,
     * without one the plain billed variant. A null period uses the annual strings.
     */
    private fun getTextBelowCta(selectedProduct: ProductDetails) : String {
        val hasFreeTrial = selectedProduct.hasFreeTrial

        return when (selectedProduct.subscriptionPeriod) {
            SubscriptionPeriod.WEEKLY -> {
                if (hasFreeTrial) {
                    context.getString(
                        R.string.mm_billing_then_price_billed_weekly,
                        selectedProduct.basePrice
                    )
                } else {
                    context.getString(
                        R.string.mm_billing_price_billed_weekly,
                        selectedProduct.basePrice
                    )
                }
            }

            SubscriptionPeriod.MONTHLY -> {
                if (hasFreeTrial) {
                    context.getString(
                        R.string.mm_billing_then_price_billed_monthly,
                        selectedProduct.basePrice
                    )
                } else {
                    context.getString(
                        R.string.mm_billing_price_billed_monthly,
                        selectedProduct.basePrice
                    )
                }
            }

            SubscriptionPeriod.ANNUAL, null -> {
                if (hasFreeTrial) {
                    context.getString(
                        R.string.mm_billing_then_price_billed_annually,
                        selectedProduct.basePrice
                    )
                } else {
                    context.getString(
                        R.string.mm_billing_price_billed_annually,
                        selectedProduct.basePrice
                    )
                }
            }
        }
    }

    /**
     * Text is written only when the trial terms are in the CTA; in every other case the current
     * text is left as it is.
     */
    private fun setupRecurringBillingText(selectedProduct: ProductDetails) {
        val showRecurringBillingText = selectedProduct.hasFreeTrial &&
                showFreeTrialTermsInCTAButton
        if (showRecurringBillingText) {
            binding.textRecurringBilling.text =
                context.getString(R.string.mm_billing_cancel_anytime_before_trial_ends)
        }
    }

    /**
     * Hiding both options leaves the CTA as the only purchase control, and selectedProduct is
     * reset to the first product so the claim button buys it.
     */
    private fun setupClaimOfferUI() {
        // Only show the first product
        selectedProduct = firstProductDetails
        binding.optionViewFirst.visibility = View.GONE
        binding.optionViewSecond.visibility = View.GONE

        binding.buttonCta.text =
            context.getString(R.string.mm_billing_claim_offer)
        binding.textPriceBelowCta.text = getTextBelowCtaForClaimOfferUI()
        binding.textPriceBelowCta.visibility = View.VISIBLE
    }

    /**
     * Fills the discounted-then-full template for the first product's period. Any period other
     * than weekly or monthly, including null, uses the annual template.
     */
    private fun getTextBelowCtaForClaimOfferUI(): String {
        val p1SubscriptionPeriod = firstProductDetails?.subscriptionPeriod
        val p1DiscountPrice = firstProductDetails?.discountPrice
        val p1BasePrice = firstProductDetails?.basePrice

        return when (p1SubscriptionPeriod) {
            SubscriptionPeriod.WEEKLY -> context.getString(
                R.string.mm_billing_price_discounted_then_full_weekly,
                p1DiscountPrice,
                p1BasePrice
            )

            SubscriptionPeriod.MONTHLY -> context.getString(
                R.string.mm_billing_price_discounted_then_full_monthly,
                p1DiscountPrice,
                p1BasePrice
            )

            else -> context.getString(
                R.string.mm_billing_price_discounted_then_full_annual,
                p1DiscountPrice,
                p1BasePrice
            )
        }
    }

    /**
     * Apply custom styling to the subscription tray using a view binding.
     *
     * @param applyStyle Function that receives the view binding and applies your styling
     */
    fun setStyle(applyStyle: (binding: MmBillingSubscriptionTrayViewBinding) -> Unit) {
        // Accessing the binding throws if the tray was never inflated, so call this after
        // onFinishInflate or inflate().
        applyStyle(binding)
    }

    /**
     * Both options receive the same pair of colors, so the checked and unchecked states look alike
     * on either row.
     */
    fun setRadioButtonColors(colorChecked: Int, colorUnchecked: Int) {
        binding.optionViewFirst.setRadioButtonColors(colorChecked, colorUnchecked)
        binding.optionViewSecond.setRadioButtonColors(colorChecked, colorUnchecked)
    }

    /**
     * Dropping the listener stops further callbacks, and clearing the product and config fields
     * lets the loaded data be released.
     */
    fun destroy() {
        // Clear references to prevent memory leaks
        listener = null
        configData = null
        selectedProduct = null
        firstProductDetails = null
        secondProductDetails = null

        // Clear the binding
        _binding = null
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting the viewer from a non-Activity context. When no app
     * can handle the URL, the ActivityNotFoundException is caught and the tap does nothing.
     */
    private fun openUrl(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
        }
    }
}
