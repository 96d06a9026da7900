/*
 * Groups the string constants used as JSON keys and fixed values when building or reading server
 * payloads, one nested interface per payload kind. Every field of an interface is implicitly
 * public static final, so callers reach them as JSONMapping.Group.KEY_X without any instance.
 * Several wire strings repeat across groups ("app_id", "dev", "@version", "google_aid",
 * "duration"), so changing one group's value leaves the others as they were.
 */
package com.nornera.android.core.communication;

/**
 * Holds mapping parameters used to communicate with the server.
 */
public interface JSONMapping {

    /**
     * User request parameters used to send data to the servers.
     */
    public interface UserRequestParams {
        /**
         * Only the string values, not the constant names, appear in the payload, so a constant can
         * be renamed freely but changing a string changes what is sent.
         */
        String KEY_TIMESTAMP = "ts";
        String KEY_DEVICE = "device";
        String KEY_OS = "os";
        /**
         * This maps to "sdk_code", whereas the same-named constant in LogCentralAnalytics and
         * LogCentralLogs maps to "sdk_version_code", so take the constant from the group that
         * matches the payload being built.
         */
        String KEY_SDK_VERSION_CODE = "sdk_code";
        String KEY_SDK_VERSION = "sdk_version";
        String KEY_SDK_CODE_VERSION = "sdk_code_version";
        String KEY_APP_PACKAGE_NAME = "app_package_name";
        String KEY_MANUFACTURER = "manufacturer";
        String KEY_MODEL = "model";

        String KEY_OS_VERSION = "os_version";
        /**
         * A value rather than a key, meant to be paired with KEY_OS; Device.VALUE_OS holds the
         * same string as a separate constant.
         */
        String VALUE_OS = "android";

        String KEY_CONNECTION_TYPE = "con";
        String KEY_MOBILE_CONNECTION_TYPE = "mob_con_type";

        String KEY_NETWORK_OPERATOR = "net_operator_list";
        String KEY_SIM_OPERATOR = "sim_operator_list";

        String KEY_NETWORK_COUNTRY_ISO = "net_country_iso_list";
        String KEY_SIM_COUNTRY_ISO = "sim_country_iso_list";

        String KEY_DENSITY_RATIO = "density_ratio";

        /**
         * These three identifier keys reappear with identical strings in LogCentralAnalytics and
         * LogCentralLogs.
         */
        String KEY_IN_LOCO_MEDIA_IDENTIFIER = "ilm_id";
        String KEY_AD_IDENTIFIER = "mad_id";
        String KEY_GOOGLE_AID = "google_aid";

        String KEY_AD_TRACKING_ENABLED = "ad_tracking_enabled";

        String KEY_HOUR = "hour";
        String KEY_TIMEZONE = "tz";

        String KEY_DEVELOPMENT = "dev";
    }

    /**
     * User application parameters used to send applications data to the servers.
     */
    public interface UserApplications {
        String KEY_INSTALLED_PACKAGE_NAMES = "installed_package_names";
        String KEY_APPLICATION_ID = "application_id";
        String KEY_ADVERTISING_ID = "advertising_id";
    }

    /**
     * Locale
     */
    public interface Locale {
        /**
         * Inside JSONMapping the simple name Locale resolves to this nested interface, so code
         * nested here must fully qualify java.util.Locale.
         */
        String KEY_OBJECT = "locale";
    }

    /**
     * Parameters on the server authentication token.
     */
    public static interface AuthenticationToken {

        /**
         * "access_token" and "expires_in" match the standard OAuth 2.0 token response fields;
         * "app_id" is also the value of AuthenticationId.KEY_CLIENT_ID.
         */
        public static final String KEY_TOKEN_KEY = "access_token";
        public static final String KEY_APP_ID = "app_id";
        public static final String KEY_APP_SECRET = "app_secret";
        public static final String KEY_TOKEN_EXPIRATION = "expires_in";

    }

    /**
     * Parameters on the server authentication identifier.
     */
    public static interface AuthenticationId {

        /**
         * Shares the string "app_id" with AuthenticationToken.KEY_APP_ID despite the different
         * constant name.
         */
        public static final String KEY_CLIENT_ID = "app_id";

    }

    /**
     * Device parameters
     */
    public static interface Device {

        public static final String KEY_DEVICE_ID = "zbAsYg5vOUMV3SWbst7A";

        /**
         * OS type.
         */
        public static final String VALUE_OS = "android";

    }

    /**
     * Category Parameters
     */
    public static interface Category {

        public static final String KEY_COLLECTION = "categories";
        public static final String KEY_ID = "id";
        public static final String KEY_NAME = "name";

    }

    /**
     * Amazon credentials parameters
     */
    public static interface AmazonCredentials {

        public static final String KEY_ACCESS_KEY = "aws_access_key_id";
        public static final String KEY_SIGNATURE = "signature";
        public static final String KEY_KEY = "key";
        public static final String KEY_POLICY = "policy";
        public static final String KEY_URL = "url";
        public static final String KEY_UPDATE_URL = "update_url";
        public static final String KEY_UPDATE_TIME = "update_time";

    }

    /**
     * Updatable parameters
     */
    public static interface Configurable {

        public static final String KEY_LAST_UPDATING_TIMESTAMP = "last_updating_timestamp";
        public static final String KEY_SELF_UPDATE_INTERVAL = "self_update_time";

    }

    /**
     * Error parameters
     */
    public static interface Error {

        /**
         * Inside JSONMapping the simple name Error refers to this interface, shadowing
         * java.lang.Error.
         */
        public static final String KEY_ERRORS = "errors";

    }

    /**
     * JobScheduler handled jobs
     */
    public interface JobScheduler {

        public static final String KEY_SET = "key_set";

    }

    public interface Job {

        public static final String KEY_INTERVAL = "interval";
        public static final String KEY_MAX_EXECUTION_DELAY = "max_delay";

        public static final String KEY_DESCRIPTION = "desc";
        public static final String KEY_STATUS = "status";
        public static final String KEY_JOB_CLASS = "job_class";
        public static final String KEY_ID = "id";

        public static final String KEY_LOCATION = "location";
        public static final String KEY_NEXT_ALARM = "next_alarm";

        public static final String KEY_NETWORK_TYPE = "network";
        public static final String KEY_CHARGING = "charging";
        public static final String KEY_MIN_LATENCY = "min_latency";

        public static final String KEY_BACKOFF = "backoff";
        public static final String KEY_NUM_TRIES = "num_tries";
    }

    public interface LogCentralAnalytics {

        String KEY_SDK_VERSION_CODE = "sdk_version_code";
        String KEY_DEVICE_MANUFACTURER = "device_manufacturer";
        String KEY_DEVICE_MODEL = "device_model";
        String KEY_OS_NAME = "os";
        String KEY_OS_VERSION = "os_version";
        String KEY_DATE = "sdt";
        String KEY_DEVELOPMENT_REQUEST = "dev";
        String KEY_SDK_CODE_VERSION = "sdk_code_version";
        String KEY_AD_REQUEST_AGENT = "req_agent";
        String KEY_ANALYTICS_VERSION = "@version";
        String KEY_APP_ID = "app_id";
        String KEY_APP_PACKAGE = "app_package_name";
        String KEY_GOOGLE_ID = "google_aid";
        String KEY_IN_LOCO_MEDIA_ID = "ilm_id";
        String KEY_MAD_ID = "mad_id";
        String KEY_CONNECTION_TYPE = "con";
        String KEY_MOBILE_CONNECTION_TYPE = "mob_con_type";

        String KEY_ERROR_MESSAGE = "error_msg";
        /**
         * KEY_TYPE carries VALUE_TYPE, and "sdk_analytics" is what separates these entries from
         * LogCentralLogs, which puts "sdk_error_log" under the same "type" key.
         */
        String KEY_TYPE = "type";
        String VALUE_TYPE = "sdk_analytics";
        String KEY_CR_ID = "cr_id";
        String KEY_AD_TYPE = "ad_type";
        String KEY_CP_ID = "cp_id";
        String KEY_CLICK_X = "click_x";
        String KEY_CLICK_Y = "click_y";
        String KEY_DURATION = "duration";

        String KEY_TRIGGERED = "fired";
        String KEY_AD_ERROR = "ad_error";
    }

    /**
     * Declared without public, yet as a member of an interface it is still implicitly public and
     * static; its KEY_AD_TYPE repeats LogCentralAnalytics.KEY_AD_TYPE.
     */
    interface LogCentralAnalyticsKeys {

        String KEY_VISUALIZATION = "impression";
        String KEY_CLICK = "click";
        String KEY_BACK_TO_APPLICATION = "back_to_app";
        String KEY_AD_TYPE = "ad_type";
        String KEY_WEBVIEW = "webview";
        String KEY_JSON = "json";
    }

    /**
     * Parameters been send to LogCentral API to report error logs from the SDK itself
      */
    interface LogCentralLogs {

        String KEY_LOG_VERSION = "@version";
        String KEY_SENDER_NAME = "sender_name";
        String KEY_TYPE = "type";
        String KEY_DEVELOPMENT_REQUEST = "dev";
        String KEY_APP_ID = "app_id";
        String KEY_DEVICE_MANUFACTURER = "device_manufacturer";
        String KEY_DEVICE_MODEL = "device_model";
        String KEY_OS_NAME = "os";
        String KEY_OS_VERSION = "os_version";
        String KEY_SDK_CODE_VERSION = "sdk_code_version";
        String KEY_SDK_VERSION_CODE = "sdk_version_code";
        String KEY_DATE = "sdt";
        String KEY_GOOGLE_ID = "google_aid";
        String KEY_MAD_ID = "mad_id";
        String KEY_IN_LOCO_MEDIA_ID = "ilm_id";
        String KEY_APP_PACKAGE = "app_package_name";

        String KEY_MODULE = "module";
        String KEY_TAG = "tag";
        String KEY_ERROR_MESSAGE = "error_msg";
        String KEY_ERROR_SDK_VERSION_CODE = "error_sdk_version_code";
        String KEY_ERROR_STACKTRACE = "stacktrace";

        /**
         * Fixed values to place under KEY_SENDER_NAME and KEY_TYPE respectively.
         */
        String VALUE_SENDER_NAME = "Android-API";
        String VALUE_TYPE = "sdk_error_log";
    }


    /**
     * BackToApplicationRequest parameters
     */
    public interface BackToApplicationRequest {

        /**
         * Uses the same "duration" string as LogCentralAnalytics.KEY_DURATION.
         */
        public static final String KEY_DURATION_OUT_APP = "duration";

    }
}
