/*
 * Checks once whether Google Play services is usable, caches that answer in a static field and
 * gates every other helper on it. Class presence is checked through DependencyHelper before the
 * availability and advertising-ID calls, so without the library these return false or null. The
 * advertising-ID helpers query AdvertisingIdClient on each call, and errorCodeToString turns
 * status codes into labels for the warning log.
 */
package com.nornera.android.core.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nornera.android.core.log.DevLogger;

public final class GooglePlayServicesHelper {

    /**
     * Null until the first check; afterwards it holds the result, true or false, for the life of
     * the process, with no way to recompute it.
     */
    private static Boolean available;

    @SuppressWarnings("deprecation")
    public static synchronized boolean isGooglePlayServicesAvailable(Context context) {
        if(available == null) {
            Integer result = null;
            try {
                // Set to false first so that any exception in the try, including one from the
                // thread check, leaves false cached.
                available = false;
                Validator.notMainThread("GooglePlayServices isAvailable");
                if(DependencyHelper.isClassAvailable(
                        "com.google.android.gms.common.GoogleApiAvailability")) {
                    result =
                            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                                    context);
                    if(result != null) {
                        // Any status other than SUCCESS counts as unavailable, and its code is
                        // logged below.
                        available = result == ConnectionResult.SUCCESS;
                    }
                }
            } catch (Exception e) {
                available = false;
            } finally {
                // The warning is logged only during the first call, since later calls skip this
                // block. A null result means the class was missing or the call threw before
                // returning.
                if(!available) {
                    if(result != null) {
                        String errorString = errorCodeToString(result);
                        DevLogger.w("GooglePlayServices access error. GooglePlayServices " +
                                    "isAvailable returned error code: " + result + " " +
                                    "(" + errorString + ")");
                    } else {
                        DevLogger.w("GooglePlayServices access error. Did you add the " +
                                    "'com.google.android.gms:play-services' dependency?");
                    }
                }
            }
        }
        return available;
    }

    public static int getGooglePlayServicesVersion(Context context) {
        // Returns -1 when services are unavailable; otherwise it returns the client library's
        // version constant, not the version installed on the device.
        return isGooglePlayServicesAvailable(context) ?
               GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE :
               -1;
    }

    public static boolean isAdvertisingIdClientClassAvailable(Context context) {
        return isGooglePlayServicesAvailable(context) &&
               DependencyHelper.isClassAvailable("com.google.android.gms.ads.identifier" +
                                                 ".AdvertisingIdClient");
    }

    public static synchronized String getAdvertisingId(Context context) {
        String id = null;
        // getAdvertisingIdInfo is a blocking call. null is returned when services or the class are
        // missing, when the info is null, or when the call throws.
        if(isAdvertisingIdClientClassAvailable(context)) {
            try {
                AdvertisingIdClient.Info
                        adInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(
                                context);
                if(adInfo != null) {
                    id = adInfo.getId();
                }
            } catch (Exception e) {
                DevLogger.w("GooglePlayServices access error: Unable to obtain AdvertisingIdClient" +
                            ".getAdvertisingIdInfo()");
            }
        }

        return id;
    }

    public static synchronized boolean isLimitAdTrackingEnabled(Context context) {
        // Any failure yields false, the same value as when tracking is not limited, so callers
        // cannot tell the two cases apart.
        boolean enabled = false;
        if(isAdvertisingIdClientClassAvailable(context)) {
            try {
                AdvertisingIdClient.Info
                        adInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(
                                context);
                if(adInfo != null) {
                    enabled = adInfo.isLimitAdTrackingEnabled();
                }
            } catch (Exception e) {
                DevLogger.w("GooglePlayServices access error: Unable to obtain AdvertisingIdClient" +
                            ".getAdvertisingIdInfo()");
            }
        }
        return enabled;
    }

    public static boolean isActivityRecognitionClassAvailable(Context context) {
        return isGooglePlayServicesAvailable(context) &&
               DependencyHelper.isClassAvailable(
                       "com.google.android.gms.location.ActivityRecognition");
    }

    public static boolean isGeofenceClassAvailable(Context context) {
        return isGooglePlayServicesAvailable(context) &&
               DependencyHelper.isClassAvailable("com.google.android.gms.location.Geofence");
    }

    public static String errorCodeToString(int errorCode) {

        String errorString;
        // Codes not listed here, such as 0 or 12, give "Unknown Code".
        switch (errorCode) {
            case 1:
                errorString = "Service Missing";
                break;
            case 2:
                errorString = "Service Version Update Required";
                break;
            case 3:
                errorString = "Service Disabled";
                break;
            case 4:
                errorString = "Sign in Required";
                break;
            case 5:
                errorString = "Invalid Account";
                break;
            case 6:
                errorString = "Resolution Required";
                break;
            case 7:
                errorString = "Network Error";
                break;
            case 8:
                errorString = "Internal Error";
                break;
            case 9:
                errorString = "Service Invalid";
                break;
            case 10:
                errorString = "Developer error";
                break;
            case 11:
                errorString = "License check failed";
                break;
            case 13:
                errorString = "Canceled";
                break;
            case 14:
                errorString = "Timeout";
                break;
            case 15:
                errorString = "Interrupted";
                break;
            case 16:
                errorString = "API Unavailable";
                break;
            case 17:
                errorString = "Sign in Failed";
                break;
            case 18:
                errorString = "Service Updating";
                break;
            default:
                errorString = "Unknown Code";
        }
        return errorString;
    }
}
