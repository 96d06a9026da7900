/*
 * Settings for a billing screen: product ids, close-button style and delay, price display and the
 * first product's badge.
 */
package com.torverel.billing.config

/**
 * Only firstProductId is required; every other setting has a default.
 */
data class MM_BillingConfigData(
    val firstProductId: String,
    val secondProductId: String? = null,
    val showSecondButton: Boolean = true,
    val closeButtonType: MM_CloseButtonType = MM_CloseButtonType.TOP_BUTTON,
    val closeButtonSecondsToAppear: Int = 0,
    val showPriceBelowCta: Boolean = true,
    val priceBreakdown: MM_PriceBreakdown? = null,
    val showCrossedOutPrice: Boolean = false,
    val firstProductBadgeType: MM_ProductBadgeType? = MM_ProductBadgeType.DISCOUNT_PERCENTAGE,
)
