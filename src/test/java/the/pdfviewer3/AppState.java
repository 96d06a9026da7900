package the.pdfviewer3;

import java.lang.reflect.Field;

import the.pdfviewer3.billing.InAppBilling;
import the.pdfviewer3.config.RemoteConfig;
import the.pdfviewer3.utils.AdsHelper;
import the.pdfviewer3.utils.IvoryHelper;

/**
 * Robolectric keeps one class loader for all tests, so the app's process-wide state is cleared
 * after each test, as a new process would have it.
 */
final class AppState {
    private AppState() {
    }

    static void reset() {
        set(IvoryHelper.class, "isConsentProcessRunning", false);
        set(IvoryHelper.class, "isConsentProcessCompleted", false);
        set(AdsHelper.class, "sInstance", null);
        set(InAppBilling.class, "INSTANCE", null);
        set(RemoteConfig.class, "sInstance", null);
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
