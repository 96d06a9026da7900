/*
 * Turns a JSON config string into MM_BillingConfigData, using a separate default for each optional
 * key that is absent. Enum keys are matched by uppercasing the string before valueOf. An unmatched
 * name prints a stack trace and falls back, so the whole parse does not fail.
 */
package com.torverel.billing

import com.torverel.billing.config.MM_BillingConfigData
import com.torverel.billing.config.MM_CloseButtonType
import com.torverel.billing.config.MM_PriceBreakdown
import com.torverel.billing.config.MM_ProductBadgeType
import org.json.JSONException
import org.json.JSONObject

object MM_BillingConfigParser {

    @Throws(JSONException::class)
    fun parse(jsonConfig: String): MM_BillingConfigData {
        val json = JSONObject(jsonConfig)

        // Both product ids are required, because org.json's getString throws JSONException when a
        // key is absent, and parsing stops there.
        val firstProductId = json.getString("firstProductId") ?: throw IllegalArgumentException("Invalid JSON - missing firstProductId: $jsonConfig")
        val secondProductId = json.getString("secondProductId")
        val showSecondButton = if (json.has("showSecondButton")) json.getBoolean("showSecondButton") else true

        // Defaults to TOP_BUTTON both when the key is absent and when its value names no constant.
        var closeButtonType: MM_CloseButtonType = MM_CloseButtonType.TOP_BUTTON
        if (json.has("closeButtonType")) {
            val closeButtonTypeString = json.getString("closeButtonType")
            closeButtonType = kotlin.runCatching {
                // For example, "top_button" becomes TOP_BUTTON. A string with no matching constant
                // makes valueOf throw IllegalArgumentException, which runCatching turns into the
                // default.
                MM_CloseButtonType.valueOf(closeButtonTypeString.uppercase())
            }.onFailure(Throwable::printStackTrace).getOrDefault(MM_CloseButtonType.TOP_BUTTON)
        }

        val closeButtonSecondsToAppear = if (json.has("closeButtonSecondsToAppear")) json.getInt("closeButtonSecondsToAppear") else 0

        val showPriceBelowCta = if (json.has("showPriceBelowCta")) {
            json.getBoolean("showPriceBelowCta")
        } else {
            true
        }

        // A missing or unmatched breakdown yields null rather than a default value.
        val priceBreakdown = if (json.has("priceBreakdown")) {
            val priceBreakdownString = json.getString("priceBreakdown")
            kotlin.runCatching {
                MM_PriceBreakdown.valueOf(priceBreakdownString.uppercase())
            }.onFailure(Throwable::printStackTrace).getOrNull()
        } else {
            null
        }

        val showCrossedOutPrice = if (json.has("showCrossedOutPrice")) json.getBoolean("showCrossedOutPrice") else false

        // An absent key gives DISCOUNT_PERCENTAGE, but a key that is present with an unmatched
        // value gives null.
        val firstProductBadgeType: MM_ProductBadgeType? = if (json.has("firstProductBadgeType")) {
            val badgeString = json.getString("firstProductBadgeType")
            kotlin.runCatching {
                MM_ProductBadgeType.valueOf(badgeString.uppercase())
            }.onFailure(Throwable::printStackTrace).getOrNull()
        } else {
            MM_ProductBadgeType.DISCOUNT_PERCENTAGE
        }

        // Arguments are positional, so their order must match the MM_BillingConfigData
        // constructor.
        return MM_BillingConfigData(
            firstProductId,
            secondProductId,
            showSecondButton,
            closeButtonType,
            closeButtonSecondsToAppear,
            showPriceBelowCta,
            priceBreakdown,
            showCrossedOutPrice,
            firstProductBadgeType
        )
    }
}
