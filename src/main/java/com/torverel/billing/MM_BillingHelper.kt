/*
 * Derives display prices, billing-period flags, discount and free-trial facts, per-period price
 * conversions and purchase offer tokens from two product models: Play Billing ProductDetails and
 * Ivory_Java.ProductData. For ProductDetails, most getters go through three private selectors over
 * the pricing phases of the first subscription offer. The base phase is the highest non-zero
 * price, the discount phase is the lowest non-zero price below it, and the free trial is the first
 * zero-priced phase. For ProductData, the first offer's priceData is the base, and its
 * discountDatas are scanned in the same way. Nothing is cached, so every getter recomputes from
 * the product it is called on. Period conversions use fixed factors of 12 months, 52 weeks and 4
 * weeks per month, and day counts use 365, 30 and 7 days per unit.
 */
package com.torverel.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.torverel.billing.MM_MoneyHelper.formatPrice
import com.torverel.billing.MM_MoneyHelper.microToPrice
import com.torverel.billing.period.SubscriptionPeriod
import com.torverel.billing.period.subscriptionPeriod
import com.torverel.ivorysdk.core.Ivory_Java
import org.json.JSONObject
import java.util.regex.Pattern

@Suppress("unused")
object MM_BillingHelper {

    /**
     * Whole weeks per year, used for conversions between annual and weekly prices. Conversions
     * between monthly and weekly prices use 4 instead, so 4 × 12 = 48 does not agree with this
     * value.
     */
    private const val WEEKS_IN_A_YEAR = 52
    /**
     * Must match at the start of the text: a P, then optional year, month, week and day parts in
     * that order. Odd groups capture a whole part such as "2M", and even groups capture just its
     * digits. There is no time section and no end anchor, so any trailing text is ignored.
     */
    private const val REGEX_ISO8601 =
        "^P((\\d+)Y)?((\\d+)M)?((\\d+)W)?((\\d+)D)?"

    /**
     * Only the first subscription offer is scanned. Zero-priced phases are skipped, and the phase
     * with the highest priceAmountMicros wins, with ties keeping the earlier phase because the
     * comparison is strict. For example, phases [0, 1990000, 4990000] give the 4990000 phase. The
     * result is null when there are no offers or every phase is free.
     */
    private fun ProductDetails.getBasePricingPhase(): ProductDetails.PricingPhase? {
        var result: ProductDetails.PricingPhase? = null
        var basePrice = Long.MIN_VALUE
        // The emptiness check guards get(0), which would throw on an empty offer list.
        if (!subscriptionOfferDetails.isNullOrEmpty()){
            subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.let { phases ->
                for (phase in phases){
                    if (phase.priceAmountMicros != 0L){//not free
                        if (phase.priceAmountMicros > basePrice){
                            basePrice = phase.priceAmountMicros
                            result = phase
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Picks the cheapest non-zero phase that is strictly below the base price from
     * getBasePricingPhase. For example, phases [0, 990000, 4990000] give 990000. With a single
     * paid phase the result is null, because that phase is itself the base. The Long.MAX_VALUE
     * fallback only applies when no paid phase exists, and then the loop finds nothing anyway.
     */
    private fun ProductDetails.getDiscountPricingPhase(): ProductDetails.PricingPhase? {
        val basePrice = this.getBasePricingPhase()?.priceAmountMicros ?: Long.MAX_VALUE
        var result: ProductDetails.PricingPhase? = null
        var discountPrice = Long.MAX_VALUE
        if (!subscriptionOfferDetails.isNullOrEmpty()){
            subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.let { phases ->
                for (phase in phases){
                    if (phase.priceAmountMicros != 0L){ //not free
                        if (phase.priceAmountMicros < discountPrice && phase.priceAmountMicros < basePrice){
                            discountPrice = phase.priceAmountMicros
                            result = phase
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Takes the base price from the first offer's priceData, then searches every priceData in
     * every discountData of that offer. It keeps the lowest non-zero price below the base. first()
     * throws when offerDatas is empty, so callers need at least one offer.
     */
    private fun Ivory_Java.ProductData.getDiscountData(): Ivory_Java.ProductData.OfferData.PriceData? {
        var result: Ivory_Java.ProductData.OfferData.PriceData? = null
        var discountPrice = Double.MAX_VALUE

        val basePrice = offerDatas.first().priceData.price

        if (!offerDatas.first().discountDatas.isNullOrEmpty()){
            offerDatas.first().discountDatas?.let{ discounts ->
                for (discount in discounts){
                    if (!discount.priceDatas.isNullOrEmpty()){
                        discount.priceDatas?.let{ discountPricings ->
                            for (discountPricing in discountPricings){
                                // An exact 0.0 price is treated as free and is left to
                                // getFreeTrialData.
                                if (discountPricing.price != 0.0){//not free
                                    if (discountPricing.price < discountPrice && discountPricing.price < basePrice){
                                        discountPrice = discountPricing.price
                                        result = discountPricing
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * The return inside let exits the whole function, because let is inline. The first zero-priced
     * phase of the first offer is therefore returned, and later phases are never inspected.
     */
    private fun ProductDetails.getFreeTrialPricingPhase(): ProductDetails.PricingPhase? {
        if (!subscriptionOfferDetails.isNullOrEmpty())
            subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.let { phases ->
                for (phase in phases) {
                    if (phase.priceAmountMicros == 0L)
                        return phase
                }
            }

        return null
    }

    /**
     * Scans discountDatas in order and returns the first priceData priced at exactly 0.0. The
     * result is null when no discount or no free price exists.
     */
    private fun Ivory_Java.ProductData.getFreeTrialData(): Ivory_Java.ProductData.OfferData.PriceData? {
        if (!offerDatas.first().discountDatas.isNullOrEmpty())
            offerDatas.first().discountDatas?.let { discounts ->
                for (discount in discounts) {

                    if (!discount.priceDatas.isNullOrEmpty())
                        discount.priceDatas?.let { discountPricings ->

                            for (discountPricing in discountPricings) {
                                if (discountPricing.price == 0.0)
                                    return discountPricing
                            }
                        }

                }
            }
        return null
    }

    // SKU Details

    @JvmStatic
    val ProductDetails.basePrice: String
        get() {
            // One-time products carry their price in oneTimePurchaseOfferDetails rather than in
            // pricing phases. Every other type falls through to the base phase. An empty string
            // means no price was found.
            if (BillingClient.ProductType.INAPP == this.productType) {
                return this.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            }
            return getBasePricingPhase()?.formattedPrice ?: ""
        }

    /**
     * Unlike the ProductDetails form, this reads the first offer's priceData directly without
     * choosing among phases.
     */
    @JvmStatic
    val Ivory_Java.ProductData.basePrice: String
        get() = offerDatas.first().priceData.formattedPrice

    @JvmStatic
    val Ivory_Java.ProductData.basePriceDouble: Double
        get() = offerDatas.first().priceData.price

    @JvmStatic
    val ProductDetails.basePriceMicros: Long
        get() {
            // Zero is the fallback, so the conversion getters below format a zero price when no
            // base phase exists.
            if (BillingClient.ProductType.INAPP == this.productType) {
                return this.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0
            }

            return getBasePricingPhase()?.priceAmountMicros ?: 0
        }

    @JvmStatic
    val ProductDetails.currencyCode: String
        get() {
            if (BillingClient.ProductType.INAPP == this.productType) {
                return this.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
            }

            return getBasePricingPhase()?.priceCurrencyCode ?: ""
        }

    @JvmStatic
    val Ivory_Java.ProductData.currencyCode: String
        get() = offerDatas.first().priceData.currencyCode

    /**
     * The raw ISO 8601 text of the base phase, for example "P1M". It is empty when there is no
     * base phase, and it is also empty for one-time products, which have no pricing phases.
     */
    @JvmStatic
    val ProductDetails.billingPeriod: String
        get() = getBasePricingPhase()?.billingPeriod ?: ""

    @JvmStatic
    val Ivory_Java.ProductData.billingPeriod: Ivory_Java.Product_Period_Unit?
        get() {
            // Returns null when periodData or its unit is missing. offerDatas.first() still throws
            // when the list is empty.
            offerDatas?.first()?.priceData?.periodData?.let {
                return it.periodUnit ?: return null
            } ?: return null
        }

    /**
     * A case-insensitive text comparison, so an equivalent period written differently, such as
     * "P12M", yields false.
     */
    @JvmStatic
    val ProductDetails.isBasePlanRenewsYearly: Boolean
        get() = "P1Y".equals(getBasePricingPhase()?.billingPeriod, true)

    @JvmStatic
    val Ivory_Java.ProductData.isBasePlanRenewsYearly: Boolean
        get() {
            // Only the unit is compared and periodUnitCount is ignored, so a two-year period also
            // reads as yearly.
            return offerDatas.first().priceData.periodData.periodUnit == Ivory_Java.Product_Period_Unit.Year
        }

    @JvmStatic
    val ProductDetails.isBasePlanRenewsMonthly: Boolean
        get() = "P1M".equals(getBasePricingPhase()?.billingPeriod, true)

    @JvmStatic
    val Ivory_Java.ProductData.isBasePlanRenewsMonthly: Boolean
        get() {
            return offerDatas.first().priceData.periodData.periodUnit == Ivory_Java.Product_Period_Unit.Month
        }

    @JvmStatic
    val ProductDetails.isBasePlanRenewsWeekly: Boolean
        get() = "P1W".equals(getBasePricingPhase()?.billingPeriod, true)

    @JvmStatic
    val Ivory_Java.ProductData.isBasePlanRenewsWeekly: Boolean
        get() {
            return offerDatas.first().priceData.periodData.periodUnit == Ivory_Java.Product_Period_Unit.Week
        }

    /**
     * Empty when the first offer has no paid phase cheaper than the base.
     */
    @JvmStatic
    val ProductDetails.discountPrice: String
        get() = getDiscountPricingPhase()?.formattedPrice ?: ""

    @JvmStatic
    val Ivory_Java.ProductData.discountPrice: String
        get() = getDiscountData()?.formattedPrice ?: ""

    @JvmStatic
    val Ivory_Java.ProductData.discountPriceDouble: Double
        get() = getDiscountData()?.price ?: 0.00

    @JvmStatic
    val ProductDetails.discountPriceMicros: Long
        get() = getDiscountPricingPhase()?.priceAmountMicros ?: 0

    /**
     * The number of billing cycles charged at the discount price, taken from the discount phase.
     * It is 0 when no discount phase exists.
     */
    @JvmStatic
    val ProductDetails.discountPriceCycles: Int
        get() = getDiscountPricingPhase()?.billingCycleCount ?: 0

    @JvmStatic
    val ProductDetails.discountPriceBillingPeriod: String
        get() = getDiscountPricingPhase()?.billingPeriod ?: ""

    @JvmStatic
    val Ivory_Java.ProductData.discountPriceBillingPeriod: Ivory_Java.Product_Period_Unit?
        get() = getDiscountData()?.periodData?.periodUnit

    @JvmStatic
    val ProductDetails.isDiscountPlanRenewsYearly: Boolean
        get() = "P1Y".equals(getDiscountPricingPhase()?.billingPeriod, true)

    @JvmStatic
    val Ivory_Java.ProductData.isDiscountPlanRenewsYearly: Boolean
        get() = getDiscountData()?.periodData?.periodUnit == Ivory_Java.Product_Period_Unit.Year

    @JvmStatic
    val ProductDetails.isDiscountPlanRenewsMonthly: Boolean
        get() = "P1M".equals(getDiscountPricingPhase()?.billingPeriod, true)

    @JvmStatic
    val Ivory_Java.ProductData.isDiscountPlanRenewsMonthly: Boolean
        get() = getDiscountData()?.periodData?.periodUnit == Ivory_Java.Product_Period_Unit.Month

    @JvmStatic
    val ProductDetails.isDiscountPlanRenewsWeekly: Boolean
        get() = "P1W".equals(getDiscountPricingPhase()?.billingPeriod, true)

    @JvmStatic
    val Ivory_Java.ProductData.isDiscountPlanRenewsWeekly: Boolean
        get() = getDiscountData()?.periodData?.periodUnit == Ivory_Java.Product_Period_Unit.Week

    /**
     * True as soon as the first offer has any zero-priced phase, whatever its length.
     */
    @JvmStatic
    val ProductDetails.isFreeTrialEnabledForUser: Boolean
        get() = getFreeTrialPricingPhase() != null

    @JvmStatic
    val Ivory_Java.ProductData.isFreeTrialEnabledForUser: Boolean
        get() = getFreeTrialData() != null


    @JvmStatic
    val ProductDetails.freeTrialPeriod: String?
        get() = getFreeTrialPricingPhase()?.billingPeriod

    /**
     * Convert the string representing duration in ISO8601 format to the number of days
     */
    @JvmStatic
    val ProductDetails.freeTrialPeriodDays: Int
        get() = parsePeriodDaysISO8601(freeTrialPeriod)

    /**
     * Converts the unit and count of the first free priceData into days through
     * parsePeriodDaysIvory.
     */
    @JvmStatic
    val Ivory_Java.ProductData.freeTrialPeriodDays: Int
        get() = parsePeriodDaysIvory(getFreeTrialData())

    /**
     * A zero-priced phase whose period parses to 0 days, such as blank text, does not count as a
     * free trial here.
     */
    @JvmStatic
    val ProductDetails.hasFreeTrial: Boolean
        get() = isFreeTrialEnabledForUser && freeTrialPeriodDays > 0

    @JvmStatic
    val Ivory_Java.ProductData.hasFreeTrial: Boolean
        get() = isFreeTrialEnabledForUser && freeTrialPeriodDays > 0

    /**
     * Returns the price per month for the annual plan.
     */
    @JvmStatic
    val ProductDetails.annualPricePerMonth: String
        get() = formatPrice(microToPrice(basePriceMicros / 12), currencyCode)

    /**
     * Returns the price per month for the annual plan.
     */
    @JvmStatic
    val Ivory_Java.ProductData.annualPricePerMonth: String
        get() = formatPrice(basePriceDouble / 12, currencyCode)

    /**
     * Returns the price per month for the annual plan with any fixed-price period discount.
     */
    @JvmStatic
    val ProductDetails.annualDiscountedPricePerMonth: String
        get() = formatPrice(microToPrice(discountPriceMicros / 12), currencyCode)

    /**
     * Returns the price per week for the annual plan.
     */
    @JvmStatic
    val ProductDetails.annualPricePerWeek: String
        get() = formatPrice(microToPrice(basePriceMicros / WEEKS_IN_A_YEAR), currencyCode)

    /**
     * Returns the price per week for the annual plan.
     */
    @JvmStatic
    val Ivory_Java.ProductData.annualPricePerWeek: String
        get() = formatPrice(basePriceDouble / WEEKS_IN_A_YEAR, currencyCode)

    /**
     * Returns the price per week for the annual plan with any fixed-price period discount.
     */
    @JvmStatic
    val ProductDetails.annualDiscountedPricePerWeek: String
        get() = formatPrice(microToPrice(discountPriceMicros / WEEKS_IN_A_YEAR), currencyCode)

    /**
     * Returns the price per year for the monthly plan.
     */
    @JvmStatic
    val ProductDetails.monthlyPricePerYear: String
        get() = formatPrice(microToPrice(basePriceMicros * 12), currencyCode)

    /**
     * Returns the price per year for the monthly plan.
     */
    @JvmStatic
    val Ivory_Java.ProductData.monthlyPricePerYear: String
        get() = formatPrice(basePriceDouble * 12, currencyCode)

    /**
     * Returns the price per year for the monthly plan with any fixed-price period discount.
     */
    @JvmStatic
    val ProductDetails.monthlyDiscountedPricePerYear: String
        get() = formatPrice(microToPrice(discountPriceMicros * 12), currencyCode)

    /**
     * Returns the price per week for the monthly plan.
     */
    @JvmStatic
    val ProductDetails.monthlyPricePerWeek: String
        get() = formatPrice(microToPrice(basePriceMicros / 4), currencyCode)

    /**
     * Returns the price per week for the monthly plan.
     */
    @JvmStatic
    val Ivory_Java.ProductData.monthlyPricePerWeek: String
        get() = formatPrice((basePriceDouble / 4), currencyCode)

    /**
     * Returns the price per week for the monthly plan with any fixed-price period discount.
     */
    @JvmStatic
    val ProductDetails.monthlyDiscountedPricePerWeek: String
        get() = formatPrice(microToPrice(discountPriceMicros / 4), currencyCode)

    /**
     * Returns the price per year for the weekly plan.
     */
    @JvmStatic
    val ProductDetails.weeklyPricePerYear: String
        get() = formatPrice(microToPrice(basePriceMicros * WEEKS_IN_A_YEAR), currencyCode)

    /**
     * Returns the price per year for the weekly plan.
     */
    @JvmStatic
    val Ivory_Java.ProductData.weeklyPricePerYear: String
        get() = formatPrice(basePriceDouble * WEEKS_IN_A_YEAR, currencyCode)

    /**
     * Returns the price per year for the weekly plan with any fixed-price period discount.
     */
    @JvmStatic
    val ProductDetails.weeklyDiscountedPricePerYear: String
        get() = formatPrice(microToPrice(discountPriceMicros * WEEKS_IN_A_YEAR), currencyCode)

    /**
     * Returns the price per month for the weekly plan.
     */
    @JvmStatic
    val ProductDetails.weeklyPricePerMonth: String
        get() = formatPrice(microToPrice(basePriceMicros * 4), currencyCode)

    /**
     * Returns the price per month for the weekly plan.
     */
    @JvmStatic
    val Ivory_Java.ProductData.weeklyPricePerMonth: String
        get() = formatPrice(basePriceDouble * 4, currencyCode)

    /**
     * Returns the price per month for the weekly plan with any fixed-price period discount.
     */
    @JvmStatic
    val ProductDetails.weeklyDiscountedPricePerMonth: String
        get() = formatPrice(microToPrice(discountPriceMicros * 4), currencyCode)

    /**
     * Returns the base price converted to the given subscription period.
     */
    @JvmStatic
    fun ProductDetails.getPriceValueAdjustedForSubscriptionPeriod(subscriptionPeriod: SubscriptionPeriod): Double {
        // The outer when picks the target period and the inner when picks the product's own
        // period; any other period gives 0.0. Division happens on Long micros before conversion,
        // so sub-micro remainders are dropped. For example, 49,990,000 / 12 = 4,165,833.
        return when (subscriptionPeriod) {
            SubscriptionPeriod.ANNUAL -> {
                when (this.subscriptionPeriod) {
                    SubscriptionPeriod.ANNUAL -> microToPrice(basePriceMicros)
                    // Monthly to annual multiplies by 12. For example, 4,990,000 micros becomes
                    // 59,880,000.
                    SubscriptionPeriod.MONTHLY -> microToPrice(basePriceMicros * 12)
                    // Weekly to annual multiplies by 52, not by 4 × 12.
                    SubscriptionPeriod.WEEKLY -> microToPrice(basePriceMicros * WEEKS_IN_A_YEAR)
                    else -> 0.0
                }
            }

            SubscriptionPeriod.MONTHLY -> {
                when (this.subscriptionPeriod) {
                    // Annual to monthly divides by 12 in whole micros.
                    SubscriptionPeriod.ANNUAL -> microToPrice(basePriceMicros / 12)
                    SubscriptionPeriod.MONTHLY -> microToPrice(basePriceMicros)
                    // Weekly to monthly uses a flat 4 weeks per month.
                    SubscriptionPeriod.WEEKLY -> microToPrice(basePriceMicros * 4)
                    else -> 0.0
                }
            }

            SubscriptionPeriod.WEEKLY -> {
                when (this.subscriptionPeriod) {
                    // Annual to weekly divides by 52. For example, 52,000,000 micros becomes
                    // 1,000,000 per week.
                    SubscriptionPeriod.ANNUAL -> microToPrice(basePriceMicros / WEEKS_IN_A_YEAR)
                    SubscriptionPeriod.MONTHLY -> microToPrice(basePriceMicros / 4)
                    SubscriptionPeriod.WEEKLY -> microToPrice(basePriceMicros)
                    else -> 0.0
                }
            }
        }
    }

    /**
     * The same conversion table as the ProductDetails form, applied to the Double base price.
     * Division is therefore not truncated: 49.99 / 12 ≈ 4.1658.
     */
    @JvmStatic
    fun Ivory_Java.ProductData.getPriceValueAdjustedForSubscriptionPeriod(subscriptionPeriod: SubscriptionPeriod): Double {
        return when (subscriptionPeriod) {
            SubscriptionPeriod.ANNUAL -> {
                when (this.subscriptionPeriod) {
                    SubscriptionPeriod.ANNUAL -> basePriceDouble
                    SubscriptionPeriod.MONTHLY -> basePriceDouble * 12
                    SubscriptionPeriod.WEEKLY -> basePriceDouble * WEEKS_IN_A_YEAR
                    else -> 0.0
                }
            }

            SubscriptionPeriod.MONTHLY -> {
                when (this.subscriptionPeriod) {
                    SubscriptionPeriod.ANNUAL -> basePriceDouble / 12
                    SubscriptionPeriod.MONTHLY -> basePriceDouble
                    SubscriptionPeriod.WEEKLY -> basePriceDouble * 4
                    else -> 0.0
                }
            }

            SubscriptionPeriod.WEEKLY -> {
                when (this.subscriptionPeriod) {
                    SubscriptionPeriod.ANNUAL -> basePriceDouble / WEEKS_IN_A_YEAR
                    SubscriptionPeriod.MONTHLY -> basePriceDouble / 4
                    SubscriptionPeriod.WEEKLY -> basePriceDouble
                    else -> 0.0
                }
            }
        }
    }

    /**
     * Turns an ISO 8601 period into approximate days, using 365 per year, 30 per month and 7 per
     * week. For example, "P1M2W" gives 30 + 14 = 44, and "P3D" gives 3. Null or blank text gives
     * 0. Text that does not begin with an upper-case P also gives 0, because the pattern has no
     * case-insensitive flag.
     */
    private fun parsePeriodDaysISO8601(periodText: String?): Int {

        if (periodText.isNullOrBlank()) {
            return 0
        }

        // The pattern is compiled on every call.
        val pattern = Pattern.compile(REGEX_ISO8601)
        val matcher = pattern.matcher(periodText)
        var days = 0
        // Because ^ anchors to the input start, find() can succeed only once, so this loop body
        // runs at most one time.
        while (matcher.find()) {
            // A non-null outer group always has non-null digits, so the safe call on group(2) is
            // only a guard.
            if (matcher.group(1) != null) {
                //years
                matcher.group(2)?.toInt()?.let { days += 365 * it }
            }
            if (matcher.group(3) != null) {
                //months
                matcher.group(4)?.toInt()?.let { days += 30 * it }
            }
            if (matcher.group(5) != null) {
                //weeks
                matcher.group(6)?.toInt()?.let { days += 7 * it }
            }
            if (matcher.group(7) != null) {
                //days
                matcher.group(8)?.toInt()?.let { days += it }
            }
        }
        return days
    }

    /**
     * Returns 0 when data, periodData or the unit is missing. A missing count also yields 0 days.
     * For example, Week with a count of 2 gives 14 days.
     */
    private fun parsePeriodDaysIvory(data: Ivory_Java.ProductData.OfferData.PriceData?): Int {
        val unit = data?.periodData?.periodUnit ?: return 0
        val count = data?.periodData?.periodUnitCount?.toInt() ?: 0
        return when(unit){
            Ivory_Java.Product_Period_Unit.Day ->  { 1 * count }
            Ivory_Java.Product_Period_Unit.Week->  { 7 * count }
            Ivory_Java.Product_Period_Unit.Month->  { 30 * count }
            Ivory_Java.Product_Period_Unit.Year->  { 365 * count }
        }
    }

    /**
     * Prefers the first discount's discountOfferIdToken over the base offerIdToken. That first
     * discount is not necessarily the one chosen by getDiscountData. Returns null when there are
     * no offers.
     */
    fun Ivory_Java.ProductData.getFirstAvailableOfferToken() : String?{
        if (offerDatas.isNullOrEmpty())
            return null

        if (offerDatas?.first()?.discountDatas.isNullOrEmpty())
            return offerDatas?.first()?.offerIdToken

        return offerDatas?.first()?.discountDatas?.first()?.discountOfferIdToken
    }

    /**
     * org.json removes a key that is put with a null value, so with no token the result is an
     * empty JSONObject.
     */
    fun Ivory_Java.ProductData.getFirstOfferPurchaseParameters() : JSONObject{
        val offerToken = getFirstAvailableOfferToken()
        return JSONObject().apply { put("offerToken", offerToken) }
    }
}
