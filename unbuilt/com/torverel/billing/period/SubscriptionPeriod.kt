package com.torverel.billing.period

import com.android.billingclient.api.ProductDetails
import com.torverel.billing.MM_BillingHelper
import com.torverel.ivorysdk.core.Ivory_Java

val ProductDetails.subscriptionPeriod: SubscriptionPeriod?
    get() {
        // Checked yearly, then monthly, then weekly; the first match wins, and a plan matching
        // none yields null.
        return when {
            MM_BillingHelper.isBasePlanRenewsYearly(this) -> SubscriptionPeriod.ANNUAL
            MM_BillingHelper.isBasePlanRenewsMonthly(this) -> SubscriptionPeriod.MONTHLY
            MM_BillingHelper.isBasePlanRenewsWeekly(this) -> SubscriptionPeriod.WEEKLY
            else -> null
        }
    }

val Ivory_Java.ProductData.subscriptionPeriod: SubscriptionPeriod?
    get() {
        // Only the first offer's period is read; first() throws NoSuchElementException when
        // offerDatas is empty.
        val offer = offerDatas.first()
        return when (offer.priceData.periodData.periodUnit) {
            // A daily period has no SubscriptionPeriod value, so it maps to null.
            Ivory_Java.Product_Period_Unit.Day -> null
            Ivory_Java.Product_Period_Unit.Week -> SubscriptionPeriod.WEEKLY
            Ivory_Java.Product_Period_Unit.Month -> SubscriptionPeriod.MONTHLY
            Ivory_Java.Product_Period_Unit.Year -> SubscriptionPeriod.ANNUAL
        }
    }
