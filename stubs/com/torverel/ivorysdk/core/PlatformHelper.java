/*
 * Stand-in for the Ivory SDK's PlatformHelper (the maker's SDK, whose native core is not part of
 * this project): it knows the application and the activity in front, and runs a consent process
 * that completes at once, with no consent screen.
 */
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class PlatformHelper {
    public static final PlatformHelper Instance = new PlatformHelper();

    private Application application;
    private Activity activity;

    public interface ConsentListener {
        void onConsentCompleted(String consentData);
    }

    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle state) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { activity = a; }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        @Override public void onActivityDestroyed(Activity a) {
            if (activity == a) {
                activity = null;
            }
        }
    };

    /** Binds to the running application (a new one at each start) and follows its activities. */
    Application attach() {
        Application current;
        try {
            current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (current != application) {
            application = current;
            activity = null;
            application.registerActivityLifecycleCallbacks(tracker);
        }
        return application;
    }

    public Application GetApplication() {
        return application != null ? application : attach();
    }

    /** The activity in front, or null when none is. */
    public Activity GetActivity() {
        return activity;
    }

    public void StartConsentProcess(ConsentListener listener) {
        listener.onConsentCompleted("{}");
    }
}
