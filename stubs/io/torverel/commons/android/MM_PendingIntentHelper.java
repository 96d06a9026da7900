/*
 * Replacement for io.torverel.commons.android.MM_PendingIntentHelper, the maker's library that is
 * not in the tree.
 */
package io.torverel.commons.android;

import android.app.PendingIntent;
import android.os.Build;

public final class MM_PendingIntentHelper {
    private MM_PendingIntentHelper() {
    }

    /** Adds FLAG_IMMUTABLE where Android knows it (API 23 on; required from API 31). */
    public static int appendMutabilityFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
