package com.torverel.billing.util

import android.view.View

object AnimationUtils {

    private const val FADE_IN_DURATION_MS = 300L

    /** Shows the view, fading it in from transparent. */
    @JvmStatic
    fun fadeInView(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(FADE_IN_DURATION_MS)
    }
}
