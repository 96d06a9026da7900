/*
 * Connects the OneTrust headless consent SDK to the Ivory core and its native layer. LoadConfig
 * fills the domain, asset-path, signing-key and language fields. Initialize then builds optional
 * SDK parameters from either a persisted debug geo override or a signed profile-sync token. It can
 * also load offline domain and vendor JSON on a worker thread, then starts the SDK and reports
 * success or failure through native callbacks. As an SDK event listener, the class turns banner
 * and preference-center events into analytics events and native consent-change notifications,
 * while RenderDebug draws an ImGui panel for geo simulation and stored IAB values.
 */
package com.torverel.ivorysdk.onetrust;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTCreationException;
import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.Ivory_Java.ConsentCategory;
import com.torverel.ivorysdk.core.Ivory_Java.ConsentStatus;
import com.torverel.ivorysdk.core.Ivory_Java.ConsentUIType;
import com.torverel.ivorysdk.core.PlatformHelper;
import com.onetrust.otpublishers.headless.Public.DataModel.OTProfileSyncParams;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Keys.OTIABTCFKeys;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTEventListener;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending the SDK listener base lets the same object drive the SDK and receive its UI events
 * once InitializeOneTrust registers it.
 */
public final class OneTrustModuleBridgeHelper extends OTEventListener {
  /**
   * Maps Ivory consent categories to the group IDs that GetUserConsentStatus passes to
   * getConsentStatusForGroupId; a category without an entry reports ValueUnavailable.
   */
  private static final Map<ConsentCategory, String> _IvoryToOneTrustConsentCategoryMap = new HashMap<>();

  /**
   * Keyed by the ruleDetails name from the SDK domain info; a name with no entry leaves
   * _consentUIType unchanged and persists nothing.
   */
  private static final Map<String, Ivory_Java.ConsentUIType> _IvoryToOneTrustConsentUITypeMap;
  static {
    _IvoryToOneTrustConsentCategoryMap.put(ConsentCategory.StrictlyNecessary, "C0001");
    _IvoryToOneTrustConsentCategoryMap.put(ConsentCategory.Performance, "C0002");
    _IvoryToOneTrustConsentCategoryMap.put(ConsentCategory.Functional, "C0003");
    _IvoryToOneTrustConsentCategoryMap.put(ConsentCategory.Targeting, "C0004");
    _IvoryToOneTrustConsentCategoryMap.put(ConsentCategory.SocialMedia, "C0005");

    _IvoryToOneTrustConsentUITypeMap = new HashMap<>();
    _IvoryToOneTrustConsentUITypeMap.put("Global", ConsentUIType.Global);
    _IvoryToOneTrustConsentUITypeMap.put("GDPR", ConsentUIType.GDPR);
    _IvoryToOneTrustConsentUITypeMap.put("CPRA", ConsentUIType.CPRA);
    _IvoryToOneTrustConsentUITypeMap.put("ValueUnavailable", ConsentUIType.ValueUnavailable);
  }

  /**
   * Created in Initialize; ShowConsentUI, ShowDetailedConsentUI, TryShowConsentUI and
   * GetConsentJSForWebView dereference it without a null check, so they need Initialize to have
   * run, while RenderDebug and GetUserConsentStatus check for null.
   */
  private OTPublishersHeadlessSDK _sdk = null;
  /**
   * Stays null unless a persisted debug country code or a profile-sync token is available;
   * startSDK receives it as is.
   */
  private OTSdkParams _sdkParams = null;
  private JSONArray _debugLocations = null;
  /**
   * Holds the startSDK response data on success, or the message plus response code on failure, for
   * the debug panel's Init Response section.
   */
  private String _initResponse = "";

  // Consent UI type
  private ConsentUIType _consentUIType = ConsentUIType.ValueUnavailable;

  // Config
  private String _storageLocation;
  private String _prodDomainIdentifier;
  private String _devDomainIdentifier;
  private String _offlineDomainDataPath;
  private String _offlineIABVendorsPath;
  private String _offlineGoogleVendorsPath;
  /**
   * Used as the HMAC secret for the profile-sync JWT; when the config omits it, profile sync is
   * skipped.
   */
  private String _syncProfileAuthPublicKey;
  private String _languageCode;

  /**
   * SetOfflineData calls this on the UI thread, with false for an empty, unreadable or unparsable
   * asset and true after the data has been handed to the SDK.
   */
  private interface OfflineDataListener {
    void onCompleted(boolean success);
  }

  // OneTrust listener
  @Override public void onShowBanner(OTUIDisplayReason reason) {
    // Only the reason's response code becomes the event payload; if the put throws, the trace is
    // printed and an empty object is sent.
    JSONObject data = new JSONObject();
    try {
      data.put("responseCode", reason.getResponseCode());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_UI_Shown, data.toString());
  }
  @Override public void onHideBanner() {
    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_UI_Hidden);
  }
  @Override public void onBannerClickedAcceptAll() {
    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_UI_AcceptAll);
    // Accept-all and reject-all actions, from both the banner and the preference center, log their
    // event first and then notify the native side through OnSdkConsentChanged.
    OnSdkConsentChanged();
  }
  @Override public void onBannerClickedRejectAll() {
    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_UI_RejectAll);
    OnSdkConsentChanged();
  }
  @Override public void onShowPreferenceCenter(OTUIDisplayReason reason) {
    JSONObject data = new JSONObject();
    try {
      data.put("responseCode", reason.getResponseCode());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_Shown, data.toString());
  }
  @Override public void onHidePreferenceCenter() {
    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_Hidden);
  }
  @Override public void onPreferenceCenterAcceptAll() {
    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_AcceptAll);
    OnSdkConsentChanged();
  }
  @Override public void onPreferenceCenterRejectAll() {
    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_RejectAll);
    OnSdkConsentChanged();
  }
  /**
   * Legitimate-interest changes, vendor-list show and hide, and bulk vendor actions are accepted
   * but do nothing here.
   */
  @Override public void onPreferenceCenterPurposeLegitimateInterestChanged(String s, int i) {
  }
  @Override public void onPreferenceCenterPurposeConsentChanged(String groupId, int status) {
    JSONObject data = new JSONObject();
    try {
      data.put("purposeId", groupId);
      data.put("consentStatus", status);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Per-purpose toggles are only logged and do not call OnSdkConsentChanged; the native side is
    // notified when choices are confirmed or accepted or rejected in bulk.
    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_SdkConsentChanged, data.toString());
  }
  @Override public void onPreferenceCenterConfirmChoices() {
    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_ConfirmChoices);
    OnSdkConsentChanged();
  }
  @Override public void allSDKViewsDismissed(String s) {
    // This callback is the only one here that reports OnConsentUIHidden; onHideBanner and
    // onHidePreferenceCenter only log analytics.
    OnConsentUIHidden();
  }
  @Override public void onShowVendorList() {
  }
  @Override public void onHideVendorList() {
  }
  @Override public void onVendorListVendorLegitimateInterestChanged(String s, int i) {
  }
  /**
   * Both vendor-consent overloads log the same analytics event and neither notifies the native
   * side; the three-argument one also records the vendor list mode.
   */
  @Override public void onVendorListVendorConsentChanged(String vendorId, int status) {
    JSONObject data = new JSONObject();
    try {
      data.put("vendorID", vendorId);
      data.put("consentStatus", status);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_VendorConsentChanged, data.toString());
  }
  @Override public void onVendorListVendorConsentChanged(String vendorListMode, String vendorId, int consentStatus) {
    JSONObject data = new JSONObject();
    try {
      data.put("vendorListMode", vendorListMode);
      data.put("vendorId", vendorId);
      data.put("consentStatus", consentStatus);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_VendorConsentChanged, data.toString());
  }
  @Override public void onVendorListAcceptAll() {
  }
  @Override public void onVendorListRejectAll() {
  }
  @Override public void onVendorConfirmChoices() {
  }
  @Override public void onShowSdkList() {
  }
  @Override public void onHideSdkList() {
  }
  /**
   * Unlike purpose and vendor toggles, an SDK-list toggle both logs and calls OnSdkConsentChanged.
   */
  @Override public void onSdkListSdkConsentChanged(String sdkId, int consentStatus) {
    JSONObject data = new JSONObject();
    try {
      data.put("sdkId", sdkId);
      data.put("consentStatus", consentStatus);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_SdkConsentChanged, data.toString());

    OnSdkConsentChanged();
  }
  @Override public void onSDKNoAction(String s) {
  }

  // Config
  private boolean LoadConfig(String configJson) {
    // Seven keys are required, and a missing one throws JSONException, so the method returns false
    // while fields assigned before it keep their new values. For example, a config lacking
    // offline_iab_vendors_path sets the first four fields and then fails.
    try {
      JSONObject config = new JSONObject(configJson);
      _storageLocation = config.getString("storage_location");
      _prodDomainIdentifier = config.getString("prod_domain_identifier");
      _devDomainIdentifier = config.getString("dev_domain_identifier");
      _offlineDomainDataPath = config.getString("offline_domain_data_path");
      _offlineIABVendorsPath = config.getString("offline_iab_vendors_path");
      _offlineGoogleVendorsPath = config.getString("offline_google_vendors_path");

      // The signing key is optional; without it, Initialize never builds profile-sync parameters.
      if (config.has("sync_profile_auth_public_key")) {
        _syncProfileAuthPublicKey = config.getString("sync_profile_auth_public_key");
      }

      if (config.has("language_code")) {
        _languageCode = config.getString("language_code");
      } else {
        // Falls back to the device language when the config does not set one.
        _languageCode = PlatformHelper.Instance.GetDeviceLanguageCode();
      }

      // Read last, so a config without debug_locations fails the load after every other field has
      // been set.
      _debugLocations = config.getJSONArray("debug_locations");
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  // Initialize/Execute
  private boolean Initialize() {
    // Reads the fields set by LoadConfig, so LoadConfig must have succeeded first; with a null
    // offline path, TextUtils.isEmpty is true and the SDK starts without offline data.
    _sdk = new OTPublishersHeadlessSDK(PlatformHelper.Instance.GetApplication());

    // Log levels follow android.util.Log priorities (-1 disables logging)
    switch (PlatformHelper.Instance.GetLogLevel()) {
      case Error:
        OTPublishersHeadlessSDK.enableOTSDKLog(6);
        break;
      case Warning:
        OTPublishersHeadlessSDK.enableOTSDKLog(5);
        break;
      case All:
        OTPublishersHeadlessSDK.enableOTSDKLog(2);
        break;
      case None:
        OTPublishersHeadlessSDK.enableOTSDKLog(-1);
        break;
      // Any other log level leaves the SDK's logging setting untouched.
      default:
        break;
    }

    // Sdk Params
    String userId = Ivory_Java.Instance.UserProfile.GetUserId();
    // A persisted debug country code, written by the Geo Simulation panel, takes precedence over
    // profile sync; the region code may be empty.
    String debugCountryCode = PlatformHelper.Instance.GetPersistentData("debug_ot_country_code", "");

    // Setup country/region code
    if (!debugCountryCode.isEmpty()) {
      String debugRegionCode = PlatformHelper.Instance.GetPersistentData("debug_ot_region_code", "");
      _sdkParams =
              OTSdkParams.SdkParamsBuilder.newInstance()
                      .setOTCountryCode(debugCountryCode)
                      .setOTRegionCode(debugRegionCode)
                      .build();
    } else if (!userId.isEmpty() && _syncProfileAuthPublicKey != null) {
      // Profile sync needs both a non-empty user ID and a signing key; if token creation returns
      // null, _sdkParams keeps its current value and the SDK starts without sync.
      String token = generateToken(userId, _syncProfileAuthPublicKey);

      if (token != null) {
        OTProfileSyncParams profileSyncParams =
                OTProfileSyncParams.OTProfileSyncParamsBuilder.newInstance()
                        .setSyncProfile("true")
                        .setSyncProfileAuth(token)
                        .setIdentifier(userId)
                        .build();

        _sdkParams =
                OTSdkParams.SdkParamsBuilder.newInstance()
                        .setProfileSyncParams(profileSyncParams)
                        .build();
      }
    }

    if (TextUtils.isEmpty(_offlineDomainDataPath)) {
      InitializeOneTrust();
    } else {
      // On failure only a warning is logged, and the SDK is still started, just without the
      // offline data.
      SetOfflineData(PlatformHelper.Instance.GetApplication(), isSuccess -> {
        if (!isSuccess) {
          Ivory_Java.Instance.Debug.AddWarning("OneTrust : Error setting offline data", false);
        }

        InitializeOneTrust();
      });
    }

    // Returns true as soon as startup is under way; the real outcome arrives later through
    // OnInitializedNative or OnInitializeFailedNative.
    return true;
  }

  private void InitializeOneTrust() {
    // The listener is added before startSDK so that UI events raised once the SDK is running reach
    // this object.
    _sdk.addEventListener(OneTrustModuleBridgeHelper.this);

    // The debug flag picks the dev or prod domain identifier; its default of false means prod.
    boolean isDevEnvironment = Ivory_Java.Instance.UserProfile.IsDebugFlagActive("user_consent_dev_environment", false);
    String domainId = isDevEnvironment ? _devDomainIdentifier : _prodDomainIdentifier;

    _sdk.startSDK(_storageLocation, domainId, _languageCode, _sdkParams, new OTCallback() {
      @Override public void onSuccess(OTResponse response) {
        _initResponse = response.getResponseData();

        // Starting at ValueUnavailable means a missing ruleDetails object still maps to
        // ValueUnavailable and gets persisted. ruleDetails is read before countryCode, so a
        // missing countryCode keeps the parsed type but skips the region code. For example, the
        // name GDPR sets ConsentUIType.GDPR and persists its ordinal.
        String consentUIType = "ValueUnavailable";
        try {
          JSONObject ruleDetails = _sdk.getDomainInfo().getJSONObject("ruleDetails");
          consentUIType = ruleDetails.getString("name");

          SetUserProfileCountryCode(_sdk.getDomainInfo().getString("countryCode"));

          if (_sdk.getDomainInfo().has("regionCode")) {
            SetUserProfileRegionCode(_sdk.getDomainInfo().getString("regionCode"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        if (_IvoryToOneTrustConsentUITypeMap.containsKey(consentUIType)) {
          _consentUIType = _IvoryToOneTrustConsentUITypeMap.get(consentUIType);
          PlatformHelper.Instance.SetPersistentData("last_consent_ui_type", _consentUIType.ordinal());
        }

        // Legacy consent is carried over at most once: banner and preference-center Allow All are
        // saved only when the flag is unset and the legacy consent was both set and granted. The
        // flag is written only on that path, so users without legacy consent are checked again on
        // every start.
        boolean checkedConsentTransfer = PlatformHelper.Instance.GetPersistentData("ivory_ot_check_consent_transfer", false);
        if (!checkedConsentTransfer && PlatformHelper.Instance.Legacy_IsGDPRConsentSet() && PlatformHelper.Instance.Legacy_HasGDPRConsent()) {
          // Transfer legacy consent
          _sdk.saveConsent("Banner - Allow All");
          _sdk.saveConsent("Preference Center - Allow All");

          // The zero-delay post runs the flag write and OnInitializedNative as a later message on
          // the main thread instead of inside this callback.
          final Handler handler = new Handler(Looper.getMainLooper());
          handler.postDelayed(() -> {
            PlatformHelper.Instance.SetPersistentData("ivory_ot_check_consent_transfer", true);
            OnInitializedNative();
          }, 0);
        } else {
          OnInitializedNative();
        }
      }

      @Override public void onFailure(OTResponse otResponse) {
        // The failure text joins the message and the response code, so the debug panel and the
        // native error show both.
        _initResponse = otResponse.getResponseMessage() + "\nresponseCode:" + otResponse.getResponseCode();
        Ivory_Java.Instance.Debug.AddError("OneTrust Error:\n" + _initResponse, false);
        OnInitializeFailedNative(_initResponse);
      }
    });
  }

  /**
   * Builds an HMAC-SHA256 JWT whose subject is the user ID; it returns null when signing fails,
   * which makes Initialize skip profile sync.
   */
  private String generateToken(String inputString, String secret) {
    try {
      Algorithm algorithm = Algorithm.HMAC256(secret);
      return JWT.create()
              .withSubject(inputString)
              .sign(algorithm);
    } catch (JWTCreationException exception) {
      PlatformHelper.Instance.LogErrorNative("Error creating JWT token: " + exception.getMessage());
      return null;
    }
  }

  // Disable
  private void Disable() {
  }

  // Debug
  private void RenderDebug() {
    // The stored ordinal indexes ConsentUIType.values(), so it must match the enum order that was
    // in use when InitializeOneTrust persisted it.
    Ivory_Java.Instance.Debug.ImGuiText("last_consent_ui_type:" + ConsentUIType.values()[PlatformHelper.Instance.GetPersistentData("last_consent_ui_type", ConsentUIType.ValueUnavailable.ordinal())].toString());

    if (Ivory_Java.Instance.Debug.ImGuiCollapsingHeader("Geo Simulation")) {
      String debugCountryCode = PlatformHelper.Instance.GetPersistentData("debug_ot_country_code", "");
      String debugRegionCode = PlatformHelper.Instance.GetPersistentData("debug_ot_region_code", "");

      Ivory_Java.Instance.Debug.ImGuiText("Country Code:" + debugCountryCode);
      Ivory_Java.Instance.Debug.ImGuiText("Region Code:" + debugRegionCode);

      // Each configured location becomes a button that persists its country and region codes;
      // Initialize reads them only at startup, hence the restart prompt. A malformed entry shows
      // its error text instead of a button.
      for (int i = 0; i < _debugLocations.length(); i++) {
        try {
          JSONObject locationObj = _debugLocations.getJSONObject(i);
          String name = locationObj.getString("name");
          if (Ivory_Java.Instance.Debug.ImGuiButton(name)) {
            PlatformHelper.Instance.SetPersistentData("debug_ot_country_code", locationObj.getString("country_code"));
            PlatformHelper.Instance.SetPersistentData("debug_ot_region_code", locationObj.getString("region_code"));
            Ivory_Java.Instance.Debug.AddWarning("Please restart app.", true);
          }
        } catch (JSONException e) {
          // Handle the exception if the key is not found or the value is not a JSONObject
          e.printStackTrace();
          String errorMessage = e.getMessage();

          if (errorMessage != null) {
            Ivory_Java.Instance.Debug.ImGuiText(e.getMessage());
          }
        }
      }

      // Clearing both codes turns the override off, because Initialize checks only whether the
      // country code is empty.
      if (Ivory_Java.Instance.Debug.ImGuiButton("Clear")) {
        PlatformHelper.Instance.SetPersistentData("debug_ot_country_code", "");
        PlatformHelper.Instance.SetPersistentData("debug_ot_region_code", "");
        Ivory_Java.Instance.Debug.AddWarning("Please restart app.", true);
      }
    }

    // Everything below needs a created SDK instance, and from the activity check on, an activity
    // as well; without either, the panel stops early.
    if (_sdk == null) {
      return;
    }

    if (Ivory_Java.Instance.Debug.ImGuiCollapsingHeader("Init Response")) {
      if (Ivory_Java.Instance.Debug.ImGuiButton("Copy")) {
        PlatformHelper.Instance.RunOnUiThread(() -> {
          PlatformHelper.Instance.CopyToClipboard(_initResponse);
        });
      }

      Ivory_Java.Instance.Debug.ImGuiRenderJSON(_initResponse);
    }

    final AppCompatActivity activity = (AppCompatActivity) PlatformHelper.Instance.GetActivity();
    if (activity == null) {
      return;
    }

    if (Ivory_Java.Instance.Debug.ImGuiCollapsingHeader("IABUSPrivacy_String")) {
      Ivory_Java.Instance.Debug.ImGuiTextWrapped(PlatformHelper.Instance.GetPersistentData("IABUSPrivacy_String", "MISSING"));
    }

    if (Ivory_Java.Instance.Debug.ImGuiCollapsingHeader("IAB TCF 2.2 Keys")) {
      // Using Java Reflection to retrieve the OTIABTCFKeys keys
      // Get access to the class
      Class<?> otiabtcit = OTIABTCFKeys.class;

      // Get access to the objects (fields) of the class
      Field[] fields = otiabtcit.getDeclaredFields();

      // Iterate over the fields and display their contents
      for (Field field : fields) {
        // Each declared field of the key class is read with get(null) and its String value is used
        // as a persistent-data key, so the panel lists the stored TCF values without hard-coding
        // the keys; this relies on every field being a static String.
        if (Ivory_Java.Instance.Debug.ImGuiCollapsingHeader(field.getName())) {
          try {
            // Make the field accessible (useful for private fields)
            field.setAccessible(true);
            String keyValue = (String)field.get(null);
            Ivory_Java.Instance.Debug.ImGuiTextWrapped(keyValue + ":\n" + PlatformHelper.Instance.GetPersistentData(keyValue, "MISSING"));
          } catch (IllegalAccessException e) {
            e.printStackTrace();
            Ivory_Java.Instance.Debug.ImGuiTextWrapped("Error accessing field: " + e.getMessage());
          }
        }
      }
    }

    if (Ivory_Java.Instance.Debug.ImGuiCollapsingHeader("IAB Global Privacy Protocol (GPP)")) {
      // The version uses an int default of 0 and the others the text MISSING, so absent values
      // show plainly.
      Ivory_Java.Instance.Debug.ImGuiTextWrapped("IABGPP_HDR_Version:\n" + PlatformHelper.Instance.GetPersistentData("IABGPP_HDR_Version", 0));
      Ivory_Java.Instance.Debug.ImGuiTextWrapped("IABGPP_HDR_Sections:\n" + PlatformHelper.Instance.GetPersistentData("IABGPP_HDR_Sections", "MISSING"));
      Ivory_Java.Instance.Debug.ImGuiTextWrapped("IABGPP_HDR_GppString:\n" + PlatformHelper.Instance.GetPersistentData("IABGPP_HDR_GppString", "MISSING"));
      Ivory_Java.Instance.Debug.ImGuiTextWrapped("IABGPP_GppSID:\n" + PlatformHelper.Instance.GetPersistentData("IABGPP_GppSID", "MISSING"));
    }

    if (Ivory_Java.Instance.Debug.ImGuiCollapsingHeader("Consent UI Info")) {
      Ivory_Java.Instance.Debug.ImGuiText("Is Consent UI Shown:" + _sdk.isBannerShown(activity));
      Ivory_Java.Instance.Debug.ImGuiText("Should Show Consent UI:" + _sdk.shouldShowBanner());
      Ivory_Java.Instance.Debug.ImGuiText("Show Consent UI Reason:" + _sdk.showBannerReason());
    }

    // The debug buttons call the SDK directly on the UI thread and, unlike ShowConsentUI, do not
    // call OnConsentUIShown.
    if (Ivory_Java.Instance.Debug.ImGuiButton("Show Consent UI")) {
      PlatformHelper.Instance.RunOnUiThread(() -> {
        _sdk.showBannerUI(activity);
      });
    }

    if (Ivory_Java.Instance.Debug.ImGuiButton("Show Detailed Consent UI")) {
      PlatformHelper.Instance.RunOnUiThread(() -> {
        _sdk.showPreferenceCenterUI(activity);
      });
    }

    if (Ivory_Java.Instance.Debug.ImGuiButton("Show Consent Purposes UI")) {
      PlatformHelper.Instance.RunOnUiThread(() -> {
        _sdk.showConsentPurposesUI(activity);
      });
    }
  }

  /**
   * Shows the banner whether or not it is due and reports OnConsentUIShown at once; it returns
   * false only when there is no activity.
   */
  private boolean ShowConsentUI() {
    final AppCompatActivity activity = (AppCompatActivity) PlatformHelper.Instance.GetActivity();
    if (activity == null) {
      return false;
    }

    _sdk.showBannerUI(activity);

    OnConsentUIShown();
    return true;
  }

  /**
   * Works like ShowConsentUI but opens the preference center instead of the banner.
   */
  private boolean ShowDetailedConsentUI() {
    final AppCompatActivity activity = (AppCompatActivity) PlatformHelper.Instance.GetActivity();
    if (activity == null) {
      return false;
    }

    _sdk.showPreferenceCenterUI(activity);

    OnConsentUIShown();
    return true;
  }

  /**
   * Builds the UI through setupUI only when the SDK says the banner is due; false means either
   * nothing was due or there was no activity.
   */
  private boolean TryShowConsentUI() {
    if (_sdk.shouldShowBanner()) {
      final AppCompatActivity activity = (AppCompatActivity) PlatformHelper.Instance.GetActivity();
      if (activity == null) {
        return false;
      }

      _sdk.setupUI(activity, 0);

      OnConsentUIShown();
      return true;
    }

    return false;
  }

  private String GetConsentJSForWebView() {
    return _sdk.getOTConsentJSForWebView();
  }

  /**
   * category is a ConsentCategory ordinal and must be in range, or values()[category] throws.
   * Example: Performance maps to C0002, and an SDK status of 1 returns ConsentGiven's ordinal. An
   * SDK that has not been created, or an unmapped category, returns ValueUnavailable's ordinal.
   */
  private int GetUserConsentStatus(int category) {
    ConsentCategory consentCategory = ConsentCategory.values()[category];

    if (_sdk != null && _IvoryToOneTrustConsentCategoryMap.containsKey(consentCategory)) {
      // Get the consent group ID for the current consent category
      String consentGroupId = _IvoryToOneTrustConsentCategoryMap.get(consentCategory);

      // Retrieve the consent status for the specified consent group ID
      int status = _sdk.getConsentStatusForGroupId(consentGroupId);

      // 1 = consent given, 0 = consent not given, anything else = not set
      if (status == 1) {
        return ConsentStatus.ConsentGiven.ordinal();
      } else if (status == 0) {
        return ConsentStatus.ConsentNotGiven.ordinal();
      } else {
        return ConsentStatus.NotSet.ordinal();
      }
    }

    return ConsentStatus.ValueUnavailable.ordinal();
  }

  /**
   * Prefers the type parsed in this session; before a successful start, or when that type is
   * ValueUnavailable, it falls back to the last persisted ordinal, which itself defaults to
   * ValueUnavailable.
   */
  private int GetConsentUIType() {
    if (_consentUIType != ConsentUIType.ValueUnavailable) {
      return _consentUIType.ordinal();
    }

    return PlatformHelper.Instance.GetPersistentData("last_consent_ui_type", ConsentUIType.ValueUnavailable.ordinal());
  }

  // Native event bridge
  private native void OnInitializedNative();
  private native void OnInitializeFailedNative(String error);
  /**
   * The country and region codes come from the SDK domain info after a successful start.
   */
  private native void SetUserProfileCountryCode(String countryCode);
  private native void SetUserProfileRegionCode(String regionCode);
  private native void OnConsentUIShown();
  private native void OnConsentUIHidden();
  private native void OnSdkConsentChanged();

  // Offline Mode
  private void SetOfflineData(final Context context, final OfflineDataListener listener) {
    // A new single-thread executor reads and parses the three assets off the calling thread, and
    // each must be non-empty. Results go back through RunOnUiThread, so setOTOfflineData and the
    // listener both run on the UI thread.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.execute(() -> {
      try {
        JSONObject offlineTemplateData = new JSONObject();

        // All technical data of OT will be kept inside otData
        String otJson = ReadAssetFile(context, _offlineDomainDataPath);
        // A missing or empty asset aborts with false before any later file is read; ReadAssetFile
        // returns null when reading fails.
        if (TextUtils.isEmpty(otJson)) {
          PlatformHelper.Instance.RunOnUiThread(() -> listener.onCompleted(false));
          return;
        }
        JSONObject otData = new JSONObject(otJson);
        offlineTemplateData.put("otData", otData);

        // All Vendor list data should be inside vendorListData object
        JSONObject vendorListData = new JSONObject();

        // IAB vendors are inside VendorListData.iabData
        String iabJson = ReadAssetFile(context, _offlineIABVendorsPath);
        if (TextUtils.isEmpty(iabJson)) {
          PlatformHelper.Instance.RunOnUiThread(() -> listener.onCompleted(false));
          return;
        }
        JSONObject iabData = new JSONObject(iabJson);
        vendorListData.put("iabData", iabData);

        // Google vendors are inside vendorListData.googleData
        String googleJson = ReadAssetFile(context, _offlineGoogleVendorsPath);
        if (TextUtils.isEmpty(googleJson)) {
          PlatformHelper.Instance.RunOnUiThread(() -> listener.onCompleted(false));
          return;
        }
        JSONObject googleData = new JSONObject(googleJson);
        vendorListData.put("googleData", googleData);

        if (vendorListData.length() > 0) {
          offlineTemplateData.put("vendorListData", vendorListData);
        }

        PlatformHelper.Instance.RunOnUiThread(() -> {
          // The data is given to the SDK before the listener fires, and Initialize's listener then
          // calls startSDK, so the offline data is in place before the SDK starts.
          _sdk.setOTOfflineData(offlineTemplateData);

          listener.onCompleted(true);
        });
      } catch (JSONException e) {
        // Invalid JSON in any of the three files also reports false to the listener.
        PlatformHelper.Instance.LogErrorNative("Error setting offline data: " + e.getMessage());
        PlatformHelper.Instance.RunOnUiThread(() -> listener.onCompleted(false));
      }
    });
    // The queued task still runs; the worker thread ends after it.
    executor.shutdown();
  }

  /**
   * Returns the whole asset decoded with the platform default charset, or null when opening or
   * reading throws; available() sizes the buffer and a single read fills it.
   */
  private String ReadAssetFile(Context context, String path) {
    String content = null;

    InputStream is = null;
    try {
      is = context.getAssets().open(path);
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      content = new String(buffer);
    } catch(IOException ex) {
      PlatformHelper.Instance.LogErrorNative("Error reading file: " + path + ", " + ex.getMessage());
    } finally {
      // Close errors are ignored here, so the content or null is still returned.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          // Ignore errors on close
        }
      }
    }

    return content;
  }
}
