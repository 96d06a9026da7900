package io.torverel.app.review.config

/** The app whose review is asked for: its name for the prompt, its package for the store page. */
data class App(
    val name: String,
    val packageName: String,
)
