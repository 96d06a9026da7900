package io.torverel.app.review.ui

import androidx.annotation.DrawableRes

/** The look of the pre-prompt: the rate button's background, or the library's pill when null. */
data class RatingPromptStyle(
    @DrawableRes val positiveButtonBackground: Int? = null,
)
