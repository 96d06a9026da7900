/*
 * Creates an instance of a UserRequestParams subclass through its public no-argument constructor
 * and fills its protected fields with time, package, SDK, OS, device, advertising, telephony and
 * connection data. populateParams runs the setters in a fixed sequence. Each setter assigns fields
 * directly, which works because the factory shares the params package. Any failure, whether in
 * construction or in a setter, makes getUserRequestParams return null instead of a partly filled
 * object.
 */
package com.nornera.android.core.profile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.nornera.android.core.Environment;
import com.nornera.android.core.communication.JSONMapping;
import com.nornera.android.core.communication.util.NetworkAccessTools;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.ScreenHelper;
import com.nornera.android.core.util.TimeUtils;

import java.util.TimeZone;

/**
 * Factory class used to create and populate an instance of {@link UserRequestParams} with basic information about the user,
 * like OS version, manufacturer, package name, timezone, etc.
 */
public class UserRequestParamsFactory<T extends UserRequestParams>
{

  private static final String TAG = Logger.makeTag(UserRequestParamsFactory.class);

  /**
   * The subclass to instantiate. Without a public no-argument constructor, getConstructor throws
   * and the result is null.
   */
  private Class<T> paramsClass;

  /**
   * Builds a one-off factory for the given class and returns its result, which may be null.
   */
  public static <T extends UserRequestParams> T newUserRequestParams(final Class<T> pluginParamsClazz,
                                                                          final Context context)
  {
    return new UserRequestParamsFactory<T>(pluginParamsClazz).getUserRequestParams(context);
  }

  public UserRequestParamsFactory(Class<T> clazz)
  {
    paramsClass = clazz;
  }

  public T getUserRequestParams(final Context context)
  {
    UserRequestParams params = null;
    try {
      params = paramsClass.getConstructor().newInstance();
      populateParams((T) params, context);
    }
    catch (Throwable throwable) {
      params = null;
    }
    return (T) params;
  }

  private void populateParams(T params, Context context)
  {
    setTimezone(params);
    setTimestamp(params);
    setHour(params);
    setPackageName(params, context);
    setSdkVersion(params);
    setOsInfo(params);
    setDeviceInfo(params, context);
    setAdInfo(params, context);
    setTelephonyInfo(params, context);
    setConnectionInfo(params, context);
  }

  private void setTimezone(T params)
  {
    // Stores the ID of the device's default time zone, not an offset.
    params.mTimezone = TimeZone.getDefault().getID();
  }

  private void setTimestamp(T params)
  {
    // Milliseconds since the Unix epoch, taken at population time.
    params.mTimestamp = System.currentTimeMillis();
  }

  private void setHour(T params)
  {
    params.mHour = TimeUtils.getCurrentHour();
  }

  private void setPackageName(T params, Context context)
  {
    params.mPackageName = context.getPackageName();
  }

  private void setSdkVersion(T params)
  {
    params.mSdkVersionName = Environment.VERSION_NAME;
    params.mSdkVersionCode = Environment.VERSION_CODE;
  }

  private void setOsInfo(T params)
  {
    params.mOsName = JSONMapping.UserRequestParams.VALUE_OS;
    params.mOsVersionCode = Device.ANDROID_VERSION_CODE;
  }

  private void setDeviceInfo(T params, Context context)
  {
    params.mDeviceModel = Device.MODEL;
    params.mDeviceManufacturer = Device.MANUFACTURER;
    params.mDeviceDesignName = Device.INDUSTRIAL_DESIGN_NAME;
    params.mScreenDensityRatio = ScreenHelper.getDensity(context);
  }

  private void setAdInfo(T params, Context context)
  {
    params.mGoogleAId = Device.getGoogleAdvertisingId(context);
    params.mAdIdentifier = Device.getAdOrDeviceId(context);
    params.mAdTrackingEnabled = Device.isAdTrackingEnabled(context);
    params.mNorneRaId = Device.getDeviceId(context);
  }

  private void setTelephonyInfo(T params, Context context)
  {
    // The same TelephonyManager is passed to all four lookups, each of which yields a list of
    // strings.
    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    params.mSimCountryISO = Device.getSimCountryIso(tm);
    params.mNetworkCountryISO = Device.getNetworkCountryIso(tm);
    params.mSimOperator = Device.getSimCarrierName(tm);
    params.mNetworkOperator = Device.getNetworkCarrierName(tm);
  }

  private void setConnectionInfo(T params, Context context)
  {
    NetworkInfo networkInfo = NetworkAccessTools.getActiveNetworkInfo(context);
    // Without an active network that is connected or connecting, both connection fields stay null.
    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
      // The ConnectivityManager type constant is stored as a decimal string, so Wi-Fi becomes "1"
      // and mobile becomes "0".
      params.mConnectionType = String.valueOf(networkInfo.getType());
      if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        // Only mobile networks get a subtype, for example "13" for LTE. On any other type this
        // field stays null.
        params.mMobileConnectionType = String.valueOf(networkInfo.getSubtype());
      }
    }
  }
}
