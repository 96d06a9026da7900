/*
 * Builds prefixed preference names and resets the shared preferences entry used for persisted
 * models. init is synchronized on the class: it clears the entry and, only when clear reports
 * success, writes the version under sdk_version and commits.
 */
package com.nornera.android.core.serialization.json;

import android.annotation.SuppressLint;
import android.content.Context;

import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.SharedPreferencesManager;

/**
 * Manages the shared preferences entry used for persisted models.
 */
final public class PersistentJsonableManager
{

    private static final String logTag                      =
            Logger.makeTag(PersistentJsonableManager.class);

    private static final int    prefixLength                = "com.nornera."
            .length();

    /**
     * This resolves to "com.nornera.persistentModel".
     */
    private static final String prefsName                   =
            makePrefsName("persistentModel");

    /**
     * Prepends the com.nornera. prefix. The prefsName field calls this during static
     * initialization, which works because addPrefix uses only a literal and no other static field.
     */
    public static String makePrefsName(String name)
    {
        return addPrefix(name);
    }

    // Clears the stored entry and records the given SDK version.
    @SuppressLint("CommitPrefEdits")
    public static synchronized void init(Context context, int versionCode)
    {
        // If clear returns false, nothing is written, so no sdk_version is recorded for that call.
        if (clearPrefs(context))
        {
            getPrefsEntry(context)
                    .put("sdk_version", versionCode)
                    .commit();
        }
    }

    // PRIVATE METHODS

    private static boolean clearPrefs(Context context)
    {
        return getPrefsEntry(context)
                .clear();
    }

    private static String addPrefix(String name)
    {
        return "com.nornera." + name;
    }

    private static SharedPreferencesManager.Entry getPrefsEntry(Context context)
    {
        // The entry is always the one named prefsName, looked up through the
        // SharedPreferencesManager instance for the given context.
        return SharedPreferencesManager
                .getInstance(context)
                .getEntry(prefsName);
    }
}
