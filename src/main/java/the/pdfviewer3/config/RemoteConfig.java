/*
 * Wraps the remote-config SDK as a lazily created singleton that offers typed lookups, each with a
 * fallback. init registers two one-time listeners and then starts the SDK. The first listener
 * answers the initialized event by downloading and applying the remote values. The second answers
 * the applied event by marking the config ready, refreshing the review helper and starting the
 * app-open flow with its JSON config. Getters read the store on every call, and the JSON getters
 * return built-in JSON whenever the remote string is null or empty.
 */
package the.pdfviewer3.config;

import android.content.Context;
import android.text.TextUtils;

import com.torverel.ivorysdk.core.Ivory_Java;

import the.pdfviewer3.utils.AppOpenFlowHelper;
import the.pdfviewer3.utils.AppReviewsHelper;

public class RemoteConfig {

    private static final String TAG = RemoteConfig.class.getSimpleName();
    /**
     * Built-in review prompt JSON, returned when app_reviews_config is empty. It holds separate
     * power-user and casual-user settings, whose trigger lists both name open_document and whose
     * action counters are 25 and 2.
     */
    private static final String APP_REVIEWS_DEFAULT_CONFIG = "{\n" +
            "  \"power_user_config\": {\n" +
            "    \"core_action_triggers\": [\"open_document\"],\n" +
            "    \"core_actions_counter\": 25,\n" +
            "    \"show_pre_prompt\": false,\n" +
            "    \"use_in_app_reviews_library\": true\n" +
            "  },\n" +
            "  \"casual_user_config\": {\n" +
            "    \"core_action_triggers\": [\"open_document\"],\n" +
            "    \"core_actions_counter\": 2,\n" +
            "    \"show_pre_prompt\": true,\n" +
            "    \"use_in_app_reviews_library\": false,\t\n" +
            "    \"pre_prompt_style\": \"1\",\n" +
            "    \"pre_prompt_sessions_cooldown\": 2, \n" +
            "    \"pre_prompt_core_actions_cooldown\": 2,\n" +
            "    \"pre_prompt_show_cap\": 2,\n" +
            "    \"pre_prompt_rate_cta\": \"rate\"\n" +
            "  }\n" +
            "}";

    /**
     * Built-in app-open flow JSON, returned by getAppOpenFlowConfig when the remote value is
     * empty.
     */
    private static final String APP_OPEN_FLOW_DEFAULT_CONFIG = "{\n" +
            "    \"app_open_show_subscription_frequency\": 1,\n" +
            "    \"app_open_interstitial_after_subscription_frequency\": 1,\n" +
            "    \"app_resume_show_subscription_frequency\": 2,\n" +
            "    \"app_resume_interstitial_after_subscription_frequency\": 2,\n" +
            "    \"app_displays_cap\": 10\n" +
            "}";

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static RemoteConfig sInstance;

    /**
     * False until the applied event arrives and never reset afterwards.
     */
    private boolean isReady;

    public static RemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteConfig();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Both listeners are registered before Initialize is called, so they are in place however
        // soon the SDK raises these events.
        Ivory_Java.Instance.Events.AddOneTimeListener(Ivory_Java.SystemEvents.REMOTE_CONFIGS_Initialized, (eventName, eventData) -> {
            Ivory_Java.Instance.RemoteConfigs.DownloadAndApplyRemoteConfig();
        });

        Ivory_Java.Instance.Events.AddOneTimeListener(Ivory_Java.SystemEvents.REMOTE_CONFIGS_Applied, (eventName, eventData) -> {
            // The flag is set before the helpers run. getAppOpenFlowConfig then reads the freshly
            // applied value, falling back to the built-in JSON if that value is empty.
            isReady = true;

            AppReviewsHelper.updateConfig();
            AppOpenFlowHelper.INSTANCE.initialize(getAppOpenFlowConfig());
        });

        Ivory_Java.Instance.RemoteConfigs.Initialize();
    }

    public boolean isReady() {
        return isReady;
    }

    public boolean isInterstitialOpenFileEnabled() {
        // Passes false as the fallback, so this interstitial stays off unless the remote config
        // turns it on.
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("interstitial_file", false);
    }

    public String getCrossPromoApps() {
        // These string getters give no fallback of their own, so a missing key yields whatever the
        // SDK returns.
        return Ivory_Java.Instance.RemoteConfigs.GetStringValue("rootapps");
    }

    public String getSnowAspenPlayButtonLink() {
        return Ivory_Java.Instance.RemoteConfigs.GetStringValue("snow_aspen_play_button_link");
    }

    public String getSnowAspenTitle() {
        return Ivory_Java.Instance.RemoteConfigs.GetStringValue("snow_aspen_title");
    }

    public String getSnowAspenDescription() {
        return Ivory_Java.Instance.RemoteConfigs.GetStringValue("snow_aspen_description");
    }

    public String getSnowAspenPlayButtonText() {
        return Ivory_Java.Instance.RemoteConfigs.GetStringValue("snow_aspen_play_button_title");
    }

    /**
     * Returned as raw text and not parsed here.
     */
    public String getSnowAspenFrequency() {
        return Ivory_Java.Instance.RemoteConfigs.GetStringValue("snow_aspen_frequency");
    }

    public boolean isSnowAspenActive() {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("snow_aspen_active", false);
    }

    public static boolean emailCollectionAppSessionsEnabled() {
        // Email collection at sessions falls back to enabled, with a frequency of 5.
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("session_email_enabled", true);
    }

    public static long emailCollectionAppSessionsFrequency() {
        return Ivory_Java.Instance.RemoteConfigs.GetLongValue("email_collection_app_sessions", 5L);
    }

    public static boolean emailCollectionAppSessionsShowKeyboard() {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("session_email_keyboard_open", false);
    }

    public static boolean emailCollectionAppSessionsShowAsDialog() {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("session_popup_ui", false);
    }

    public static boolean emailCollectionOnboardingEnabled() {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("email_collection_onboarding_enabled", false);
    }

    /**
     * The built-in JSON names an annual premium product first and a monthly one second, with the
     * second button shown and monthly price breakdown.
     */
    public static String subscriptionConfig() {
        String subscriptionConfig = Ivory_Java.Instance.RemoteConfigs.GetStringValue("subscription_config");
        // Fall back to the built-in paywall config when the remote one is missing
        if (TextUtils.isEmpty(subscriptionConfig)) {
            subscriptionConfig = "{\n" +
                    "  \"firstProductId\": \"the.pdfviewer3.premiumannually\",\n" +
                    "  \"secondProductId\": \"the.pdfviewer3.premiummonthly\",\n" +
                    "  \"showSecondButton\": true,\n" +
                    "  \"closeButtonType\": \"top_button\",\n" +
                    "  \"closeButtonSecondsToAppear\": 0,\n" +
                    "  \"showPriceBelowCta\": true,\n" +
                    "  \"priceBreakdown\": \"monthly\",\n" +
                    "  \"showCrossedOutPrice\": true\n" +
                    "}";
        }
        return subscriptionConfig;
    }

    /**
     * Same shape as subscriptionConfig, but it reads its own key and falls back to the
     * first-time-user annual and monthly product IDs.
     */
    public static String subscriptionConfigFtu() {
        String subscriptionConfig = Ivory_Java.Instance.RemoteConfigs.GetStringValue("subscription_config_ftu");
        if (TextUtils.isEmpty(subscriptionConfig)) {
            subscriptionConfig = "{\n" +
                    "  \"firstProductId\": \"the.pdfviewer3.ftuannual\",\n" +
                    "  \"secondProductId\": \"the.pdfviewer3.ftumonthly\",\n" +
                    "  \"showSecondButton\": true,\n" +
                    "  \"closeButtonType\": \"top_button\",\n" +
                    "  \"closeButtonSecondsToAppear\": 0,\n" +
                    "  \"showPriceBelowCta\": true,\n" +
                    "  \"priceBreakdown\": \"monthly\",\n" +
                    "  \"showCrossedOutPrice\": true\n" +
                    "}";
        }
        return subscriptionConfig;
    }

    public static boolean interstitialUpgradeCancelledEnabled() {
        // These interstitial toggles fall back to true, unlike interstitial_file, which falls back
        // to false.
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("interstitial_on_upgrade_cancelled_enabled", true);
    }

    public static boolean interstitialClearRecentsEnabled() {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("interstitial_on_clear_recents_clicked_enabled", true);
    }

    public static boolean interstitialDocumentClosedEnabled() {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("interstitial_on_document_closed_enabled", true);
    }

    /**
     * TextUtils.isEmpty treats null the same as an empty string, so either one gives the default.
     */
    public static String getAppReviewsConfig() {
        String appReviewsConfig = Ivory_Java.Instance.RemoteConfigs.GetStringValue("app_reviews_config");
        if (TextUtils.isEmpty(appReviewsConfig)) {
            return APP_REVIEWS_DEFAULT_CONFIG;
        }
        return appReviewsConfig;
    }

    public static String getAppOpenFlowConfig() {
        String appOpenFlowConfig = Ivory_Java.Instance.RemoteConfigs.GetStringValue("app_open_flow_config");
        if (TextUtils.isEmpty(appOpenFlowConfig)) {
            return APP_OPEN_FLOW_DEFAULT_CONFIG;
        }
        return appOpenFlowConfig;
    }
}
