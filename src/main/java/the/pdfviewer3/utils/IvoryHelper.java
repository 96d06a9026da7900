package the.pdfviewer3.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.PlatformHelper;

import io.torverel.commons.android.MM_IvoryNotificationsHelper;

import java.io.InputStream;

import the.pdfviewer3.R;
import the.pdfviewer3.RecentActivity;

public class IvoryHelper {
    private static final String TAG = "IvoryHelper";
    private static volatile boolean isConsentProcessRunning = false;
    private static volatile boolean isConsentProcessCompleted = false;

    /**
     * A failure is logged and not rethrown, so startup continues without the secure config.
     */
    public static void initializeIvory(Context context) {
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.ic);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            String jsonSecure = new String(buffer, "UTF-8");
            Ivory_Java.Instance.LoadSecureConfig(jsonSecure);
        } catch (Exception e) {
            Log.e(TAG, "-IvoryError: " + e.getMessage());
        }
    }

    /**
     * Once consent completes, later calls post the listener to the main thread, behind the module
     * setup. A call made while the process is running returns without ever invoking its listener.
     */
    public static void requestConsentAndInitializeModules(Context context, ConsentCompletionListener listener) {
        if (isConsentProcessCompleted) {
            new Handler(Looper.getMainLooper()).post(listener::onConsentCompleted);
            return;
        }
        if (isConsentProcessRunning) {
            return;
        }
        isConsentProcessRunning = true;
        // Consent management
        PlatformHelper.Instance.StartConsentProcess(consent -> {
            // The SDK callback is posted to the main thread, so module setup and the listener run
            // there. The flags are set after posting, so a later call's listener runs after it.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Initialize analytics, ads, profilers and push notifications

                Application app = PlatformHelper.Instance.GetApplication();
                if (AdsHelper.getInstance(app).canShowAds()) {
                    AdsHelper.getInstance(app).initializeAds();
                }

                Ivory_Java.Instance.Analytics.Initialize();
                Ivory_Java.Instance.Ads.Initialize();
                Ivory_Java.Instance.Profilers.Initialize();
                Ivory_Java.Instance.Notifications.Initialize();
                Ivory_Java.Instance.Events.AddSystemEventListener(Ivory_Java.SystemEvents.NOTIFICATIONS_MESSAGE_Received, (name, message) -> {
                    // Uses the context from the call that started the consent process.
                    MM_IvoryNotificationsHelper.showIvoryNotificationMessage(
                            context,
                            message,
                            R.drawable.ic_status_bar_icon,
                            ContextCompat.getColor(context, R.color.app_red),
                            new Intent(PlatformHelper.Instance.GetActivity(), RecentActivity.class)
                    );
                });
                // Called only after every module has been initialized.
                listener.onConsentCompleted();
            });
            isConsentProcessCompleted = true;
            isConsentProcessRunning = false;
        });
    }

    public static boolean isConsentProcessCompleted() {
        return isConsentProcessCompleted;
    }

    public static void emitEvent(String event) {
        Ivory_Java.Instance.Events.Emit(event);
    }

    public interface ConsentCompletionListener {
        void onConsentCompleted();
    }
}
