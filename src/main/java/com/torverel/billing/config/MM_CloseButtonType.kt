package com.torverel.billing.config

/** How the paywall can be closed: the host's top close button, or the tray's "Not now" text. */
enum class MM_CloseButtonType {
    TOP_BUTTON,
    NOT_NOW,
}
