package io.torverel.app.review.analytics

import android.os.Bundle

/** Where the review flow reports its events. */
interface AnalyticsProvider {
    fun trackEvent(event: String, params: Bundle?)
}
