package com.nornera.android.core.communication.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.nornera.android.core.communication.exception.NetworkUnavailableException;
import com.nornera.android.core.util.Validator;

/**
 * Utility class to deal with the status of network connectivity.
 */
public final class NetworkAccessTools
{

  /**
   * This class is meant to be used statically only.
   */
  private NetworkAccessTools()
  {
    //Private Constructor
  }

  /**
   * Determines if network connectivity is enabled for some connection.
   *
   * @param context A valid Android Context
   * @return true if some network connectivity is available, false otherwise
   */
  public static boolean isNetworkAvailable( Context context )
  {
    Validator.notNull( context, "Context" );

    // Null when the device has no active network.
    NetworkInfo activeNetwork = getActiveNetworkInfo( context );
    // Counts a network that is still connecting as available, unlike isConnected, which needs a
    // finished connection.
    return ( activeNetwork != null && activeNetwork.isConnectedOrConnecting() );
  }

  /**
   * Determines if there is a network connection available via WiFi
   *
   * @param context A valid Android Context
   * @return true if connection available over WiFi false otherwise
   */
  public static boolean isConnectedViaWifi( Context context )
  {
    Validator.notNull( context, "Context" );

    NetworkInfo activeNetwork = getActiveNetworkInfo( context );
    // True only when WiFi is the active network; a WiFi link that is not the active network does
    // not count.
    return ( activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI &&
        activeNetwork.isConnectedOrConnecting() );
  }

  /**
   * Obtains information about the current active network connection. The active network connection
   * is determined automatically by Android.
   *
   * @param context A valid Android Context
   * @return related connection information currently active
   */
  public static NetworkInfo getActiveNetworkInfo( Context context )
  {
    Validator.notNull( context, "Context" );
    // ConnectivityManager.getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
    ConnectivityManager connectivityManager =
        ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
    return connectivityManager.getActiveNetworkInfo();
  }

  /**
   * Validates if there is at least one network. If there are no networks will throw an exception.
   *
   * @param context
   * @throws NetworkUnavailableException if no network is available
   */
  public static void validateNetworkAvailable( Context context )
      throws NetworkUnavailableException
  {
    Validator.notNull( context, "Context" );
    if ( !isNetworkAvailable( context ) )
    {
      throw new NetworkUnavailableException();
    }
  }

  /**
   * Returns whether device is connected.
   *
   * @param context
   * @return true if device is connected, otherwise false
   */
  public static boolean isConnected( Context context )
  {
    // No context check here; getActiveNetworkInfo performs it.
    NetworkInfo networkInfo = getActiveNetworkInfo( context );
    return networkInfo != null && networkInfo.isConnected();
  }

  /**
   * Returns whether device is connected through mobile network.
   *
   * @param context
   * @return true if device is connected through mobile network, otherwise false
   */
  public static boolean isConnectedMobile( Context context )
  {
    NetworkInfo networkInfo = getActiveNetworkInfo( context );
    return networkInfo != null && networkInfo.isConnected()
        && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
  }

  /**
   * Returns whether device is connected to fast network
   *
   * @param context
   * @return true if device is connected to fast network, otherwise false
   */
  public static boolean isConnectedFast( Context context )
  {
    NetworkInfo networkInfo = getActiveNetworkInfo( context );
    // Only connected networks are rated. The subtype matters only for mobile.
    return networkInfo != null && networkInfo.isConnected() && isConnectionFast(
        networkInfo.getType(), networkInfo.getSubtype() );
  }

  /**
   * Returns whether connection is fast.
   *
   * @param type Current network type ({@link android.net.ConnectivityManager})
   * @param subType Current network subtype ({@link android.telephony.TelephonyManager})
   * @return true if current connection is fast, otherwise false
   */
  public static boolean isConnectionFast( int type, int subType )
  {
    // WiFi is always rated fast, regardless of subType.
    if ( type == ConnectivityManager.TYPE_WIFI )
    {
      return true;
    }
    else if ( type == ConnectivityManager.TYPE_MOBILE )
    {
      // Each listed subtype is rated by rough throughput. Unlisted or newer subtypes fall to
      // default and count as slow.
      switch ( subType )
      {
        case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
          return false;
        case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
          return false;
        case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
          return false;
        case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
          return true;
        case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
          return true;
        case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
          return false;
        case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
          return true;
        case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
          return true;
        case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
          return true;
        case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
          return true;
        case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
          return true;
        case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
          return true;
        case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
          return true;
        case TelephonyManager.NETWORK_TYPE_IDEN: // ~25 kbps
          return false;
        case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
          return true;
        default:
          return false;
      }
    }
    else
    {
      // Any other network type, such as ethernet or bluetooth, counts as slow.
      return false;
    }
  }
}
