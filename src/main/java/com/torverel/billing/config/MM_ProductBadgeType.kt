package com.torverel.billing.config

/** What the first plan's badge says: its saving against the second plan, or "most popular". */
enum class MM_ProductBadgeType {
    DISCOUNT_PERCENTAGE,
    MOST_POPULAR,
}
