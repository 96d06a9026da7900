package com.nornera.android.core.profile;

import java.util.List;

/**
 * Plain object holding default information about the user and device.
 * Use the {@link UserRequestParamsFactory} to create an instance of the UserRequestParams already populated with basic information.
 */
public class UserRequestParams
{

  /**
   * Fields are protected so the factory in this package can fill them and subclasses can read
   * them. All are boxed, so any value not set stays null.
   */
  protected String mOsName;

  protected Integer mOsVersionCode;

  protected String mSdkVersionName;

  protected Integer mSdkVersionCode;

  protected String mDeviceModel;

  protected String mDeviceManufacturer;

  protected String mDeviceDesignName;

  protected String mNorneRaId;

  protected String mAdIdentifier;

  protected Boolean mAdTrackingEnabled;

  protected String mPackageName;

  protected List<String> mSimOperator;

  protected List<String> mSimCountryISO;

  protected List<String> mNetworkOperator;

  protected List<String> mNetworkCountryISO;

  protected Float mScreenDensityRatio;

  protected String mTimezone;

  protected Long mTimestamp;

  protected Integer mHour;

  protected String mConnectionType;

  /**
   * Only set when the active network is mobile.
   */
  protected String mMobileConnectionType;

  protected String mGoogleAId;

}
