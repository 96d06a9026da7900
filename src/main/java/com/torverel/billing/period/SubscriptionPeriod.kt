/*
 * Maps a subscription product from either the Play Billing library or the Ivory SDK to one shared
 * annual, monthly or weekly period, giving null where none fits.
 */
package com.torverel.billing.period

import com.android.billingclient.api.ProductDetails
import com.torverel.billing.MM_BillingHelper.isBasePlanRenewsMonthly
import com.torverel.billing.MM_BillingHelper.isBasePlanRenewsWeekly
import com.torverel.billing.MM_BillingHelper.isBasePlanRenewsYearly
import com.torverel.ivorysdk.core.Ivory_Java

enum class SubscriptionPeriod {
    ANNUAL,
    MONTHLY,
    WEEKLY,
}

val ProductDetails.subscriptionPeriod: SubscriptionPeriod?
    get() {
        // Yearly is checked first, so a base plan matching several checks resolves to ANNUAL.
        return when {
            isBasePlanRenewsYearly -> SubscriptionPeriod.ANNUAL
            isBasePlanRenewsMonthly -> SubscriptionPeriod.MONTHLY
            isBasePlanRenewsWeekly -> SubscriptionPeriod.WEEKLY
            else -> null
        }
    }

val Ivory_Java.ProductData.subscriptionPeriod: SubscriptionPeriod?
    get() {
        // Reads only the first offer; first() throws if offerDatas is empty.
        val offer = offerDatas.first()
        return when (offer.priceData.periodData.periodUnit) {
            // Daily periods have no matching SubscriptionPeriod, so they map to null.
            Ivory_Java.Product_Period_Unit.Day -> null
            Ivory_Java.Product_Period_Unit.Week -> SubscriptionPeriod.WEEKLY
            Ivory_Java.Product_Period_Unit.Month -> SubscriptionPeriod.MONTHLY
            Ivory_Java.Product_Period_Unit.Year -> SubscriptionPeriod.ANNUAL
        }
    }
