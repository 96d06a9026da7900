package com.torverel.billing.config

/** The period every plan's price is shown for. */
enum class MM_PriceBreakdown {
    WEEKLY,
    MONTHLY,
    ANNUAL,
}
