package com.nornera.android.core.communication;

/**
 * Holds static string keys for SharedPreferences.
 */
public interface SharedPreferencesMapping {

    /**
     * Permission Manager shared preferences keys
     */
    public interface PermissionsManager {

        public static final String KEY_SHARED_PREFERENCES = "com.nornera.android.core.permissions.PermissionsManager";

    }

    /**
     * Device shared preferences keys
     */
    public interface Device {

        /**
         * Used as the preferences name as it stands. Changing it leaves values stored under the
         * old name unread.
         */
        public static final String KEY_SHARED_PREFERENCES = "7OLmdmz8vjKtQQKjEuy0";

    }

}
