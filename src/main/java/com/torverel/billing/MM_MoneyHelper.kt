package com.torverel.billing

import java.text.NumberFormat
import java.util.Currency
import kotlin.math.roundToInt

object MM_MoneyHelper {

    /** Play Billing gives prices in micros: 59_990_000 is 59.99. */
    @JvmStatic
    fun microToPrice(micros: Long): Double = micros / 1_000_000.0

    /**
     * Formats the value in the given currency for the device's locale; with an unknown or empty
     * currency code, as a plain number with two decimals.
     */
    @JvmStatic
    fun formatPrice(value: Double, currencyCode: String): String {
        val format = NumberFormat.getCurrencyInstance()
        try {
            format.currency = Currency.getInstance(currencyCode)
        } catch (e: IllegalArgumentException) {
            return String.format("%.2f", value)
        }
        return format.format(value)
    }

    /**
     * The saving of paying total instead of value, in whole percent: 59.99 against 119.88 saves
     * 50. Zero when value is not positive.
     */
    @JvmStatic
    fun calculatePercentage(value: Double, total: Double): Int {
        if (value <= 0.0) {
            return 0
        }
        return ((value - total) / value * 100).roundToInt()
    }
}
