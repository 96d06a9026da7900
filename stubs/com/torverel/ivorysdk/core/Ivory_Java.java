/*
 * Stand-in for the Ivory SDK (com.torverel.ivorysdk), the maker's SDK whose native core is not part
 * of this project. It has only the members this app calls and does their plain work in-process:
 * events reach their listeners, ads give a placeholder banner, analytics goes to the log, metrics
 * and profile values are kept on the device, and remote configs hold only what a local file gives.
 * LoadSecureConfig, which the app calls first at every start, starts the SDK's session.
 */
package com.torverel.ivorysdk.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ivory_Java {
    private static final String TAG = "Ivory";
    /** System property naming a JSON file whose keys and values the remote configs serve. */
    public static final String REMOTE_CONFIG_FILE_PROPERTY = "ivory.remote_config";

    public static final Ivory_Java Instance = new Ivory_Java();

    public final EventsModule Events = new EventsModule();
    public final AdsModule Ads = new AdsModule();
    public final Module Analytics = new Module("Analytics");
    public final Module Profilers = new Module("Profilers");
    public final Module Notifications = new Module("Notifications");
    public final MetricsModule Metrics = new MetricsModule();
    public final KeystoreModule Keystore = new KeystoreModule();
    public final RemoteConfigsModule RemoteConfigs = new RemoteConfigsModule();
    public final InAppMessagesModule InAppMessages = new InAppMessagesModule();
    public final UserProfileModule UserProfile = new UserProfileModule();

    private JSONObject secureConfig = new JSONObject();

    public interface EventListener {
        void invoke(String eventName, String eventData);
    }

    public static final class SystemEvents {
        public static final String ADS_BANNER_Loaded = "sys_ads_banner_loaded";
        public static final String ADS_APP_OPEN_Loaded = "sys_ads_app_open_loaded";
        public static final String IN_APP_MESSAGES_ShowCustomMessage = "sys_in_app_messages_show_custom_message";
        public static final String NOTIFICATIONS_MESSAGE_Received = "sys_notifications_message_received";
        public static final String REMOTE_CONFIGS_Initialized = "sys_remote_configs_initialized";
        public static final String REMOTE_CONFIGS_Applied = "sys_remote_configs_applied";

        private SystemEvents() {
        }
    }

    public enum SystemMetrics {
        APPLICATION_LaunchCount
    }

    public enum PurchaseStatus {
        Free, IAP, Subscriber
    }

    public enum SubscriptionStatus {
        Subscriber, NonSubscriber
    }

    public enum Product_Period_Unit {
        Day, Week, Month, Year
    }

    /** A store product as the SDK's store module describes it (this app buys through Play Billing). */
    public static class ProductData {
        public String productId;
        public List<OfferData> offerDatas = new ArrayList<>();

        public static class OfferData {
            public String offerIdToken;
            public PriceData priceData;
            public List<DiscountData> discountDatas = new ArrayList<>();

            public static class PriceData {
                public double price;
                public String formattedPrice;
                public String currencyCode;
                public PeriodData periodData;
            }

            public static class PeriodData {
                public Product_Period_Unit periodUnit;
                public long periodUnitCount;
            }

            public static class DiscountData {
                public String discountOfferIdToken;
                public List<PriceData> priceDatas = new ArrayList<>();
            }
        }
    }

    /**
     * Keeps the secure config as given (it is not decoded) and starts a new session: listeners,
     * ads and remote values of an earlier session are dropped, and the launch count rises by one.
     */
    public void LoadSecureConfig(String json) {
        try {
            secureConfig = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "LoadSecureConfig: " + e.getMessage());
            secureConfig = new JSONObject();
        }
        Application application = PlatformHelper.Instance.attach();
        Events.clear();
        Ads.clear();
        RemoteConfigs.values = new JSONObject();
        Metrics.increase(application, SystemMetrics.APPLICATION_LaunchCount);
    }

    public final class EventsModule {
        private final Map<String, List<EventListener>> listeners = new HashMap<>();
        private final Map<String, List<EventListener>> oneTimeListeners = new HashMap<>();

        public void AddSystemEventListener(String eventName, EventListener listener) {
            listenersOf(listeners, eventName).add(listener);
        }

        public void AddOneTimeListener(String eventName, EventListener listener) {
            listenersOf(oneTimeListeners, eventName).add(listener);
        }

        public void Emit(String eventName) {
            Emit(eventName, "");
        }

        /** Delivers the event to its listeners; one-time listeners are removed first. */
        public void Emit(String eventName, String eventData) {
            List<EventListener> targets = new ArrayList<>(listenersOf(listeners, eventName));
            List<EventListener> once = oneTimeListeners.remove(eventName);
            if (once != null) {
                targets.addAll(once);
            }
            for (EventListener listener : targets) {
                listener.invoke(eventName, eventData);
            }
        }

        /**
         * Delivers the event, then answers the callback. Nothing here shows an ad for an event, so
         * the answer comes at once.
         */
        public void Emit(String eventName, EventListener callback) {
            Emit(eventName, "");
            callback.invoke(eventName, "");
        }

        private List<EventListener> listenersOf(Map<String, List<EventListener>> map, String eventName) {
            List<EventListener> list = map.get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                map.put(eventName, list);
            }
            return list;
        }

        void clear() {
            listeners.clear();
            oneTimeListeners.clear();
        }
    }

    public final class AdsModule {
        private boolean initialized;
        private boolean disabled;
        private final Map<String, View> banners = new HashMap<>();

        /** Once initialized (and unless disabled) a banner is ready, and its loaded event fires. */
        public void Initialize() {
            initialized = true;
            if (!disabled) {
                Events.Emit(SystemEvents.ADS_BANNER_Loaded);
            }
        }

        public void Disable() {
            disabled = true;
            for (View banner : banners.values()) {
                if (banner.getParent() instanceof ViewGroup) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }
            }
            banners.clear();
        }

        /** A plain placeholder view stands for the banner; null before Initialize or once disabled. */
        public View GetBannerView(String name) {
            if (!initialized || disabled) {
                return null;
            }
            View banner = banners.get(name);
            if (banner == null) {
                Context context = PlatformHelper.Instance.GetApplication();
                TextView placeholder = new TextView(context);
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setBackgroundColor(Color.LTGRAY);
                int height = (int) (50 * context.getResources().getDisplayMetrics().density);
                placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                placeholder.setVisibility(View.INVISIBLE);
                banners.put(name, placeholder);
                banner = placeholder;
            }
            return banner;
        }

        public void ShowBanner(String name) {
            View banner = GetBannerView(name);
            if (banner != null) {
                banner.setVisibility(View.VISIBLE);
            }
        }

        void clear() {
            initialized = false;
            disabled = false;
            banners.clear();
        }
    }

    public static class Module {
        private final String name;

        Module(String name) {
            this.name = name;
        }

        public void Initialize() {
            Log.i(TAG, name + " initialized");
        }
    }

    public static final class MetricsModule {
        private static final String PREFS = "ivory_metrics";

        public long GetValueLong(SystemMetrics metric) {
            return prefs(PlatformHelper.Instance.GetApplication()).getLong(metric.name(), 0);
        }

        void increase(Context context, SystemMetrics metric) {
            SharedPreferences prefs = prefs(context);
            prefs.edit().putLong(metric.name(), prefs.getLong(metric.name(), 0) + 1).apply();
        }

        private SharedPreferences prefs(Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    public final class KeystoreModule {
        /** Answers only what the secure config holds, else null. */
        public String Get(String key) {
            return secureConfig.optString(key, null);
        }
    }

    public final class RemoteConfigsModule {
        private JSONObject values = new JSONObject();

        public void Initialize() {
            Events.Emit(SystemEvents.REMOTE_CONFIGS_Initialized);
        }

        /** Nothing is downloaded: the values come from the file the system property names, if any. */
        public void DownloadAndApplyRemoteConfig() {
            String path = System.getProperty(REMOTE_CONFIG_FILE_PROPERTY, "");
            values = new JSONObject();
            if (!path.isEmpty()) {
                try {
                    values = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "remote config " + path + ": " + e.getMessage());
                }
            }
            Events.Emit(SystemEvents.REMOTE_CONFIGS_Applied);
        }

        public String GetStringValue(String key) {
            return values.optString(key, "");
        }

        public boolean GetBooleanValue(String key, boolean defaultValue) {
            return values.optBoolean(key, defaultValue);
        }

        public long GetLongValue(String key, long defaultValue) {
            return values.optLong(key, defaultValue);
        }
    }

    public interface QueueCompletionListener {
        void invoke();
    }

    public interface CustomMessageListener {
        void invoke(String messageData, String eventId);
    }

    public static final class InAppMessagesModule {
        /** No in-app messages are queued here, so the queue completes at once. */
        public void StartModuleProcess(SubscriptionStatus status, String userData,
                                       QueueCompletionListener onQueueCompleted,
                                       CustomMessageListener onCustomMessage, String config) {
            Log.i(TAG, "InAppMessages started for " + status);
            onQueueCompleted.invoke();
        }
    }

    public static final class UserProfileModule {
        public void SetAppSubscriptionStatus(SubscriptionStatus status) {
            Log.i(TAG, "UserProfile subscription status: " + status);
        }
    }

    public static final class AnalyticsHelper {
        private AnalyticsHelper() {
        }

        public static void LogEvent(String name) {
            Log.i(TAG, "LogEvent " + name);
        }

        public static void LogEvent(String name, Bundle params) {
            StringBuilder text = new StringBuilder();
            for (String key : params.keySet()) {
                text.append(text.length() == 0 ? "" : ", ").append(key).append('=').append(params.get(key));
            }
            Log.i(TAG, "LogEvent " + name + " {" + text + "}");
        }

        public static void SetPurchaseStatusUserProperty(PurchaseStatus status) {
            Log.i(TAG, "User property purchase_status=" + status);
        }
    }

    public static final class ConsentHelper {
        private ConsentHelper() {
        }

        public static String GetPrivacyPolicyURL() {
            return "https://company.example/privacy-policy/";
        }
    }
}
