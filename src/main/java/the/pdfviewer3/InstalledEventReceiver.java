/*
 * Reports to analytics that an app shown in the apps tab was installed, once a delayed check
 * confirms it. pendingIntent() packs the app and package names into a broadcast aimed at this
 * receiver. When it is delivered, onReceive() reads the names back and asks the package manager.
 * It tracks the install only if the package is found.
 */
package the.pdfviewer3;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.torverel.commons.android.MM_PendingIntentHelper;

import the.pdfviewer3.utils.AnalyticsHelper;

public class InstalledEventReceiver extends BroadcastReceiver {

    /**
     * 10 * 60 * 1000 = 600,000 ms, or ten minutes; the product fits in an int before it is widened
     * to long.
     */
    public static final long VERIFY_INSTALL_APP_DELAY_IN_MILLIS = 10 * 60 * 1000;

    private static final String EXTRA_PACKAGE_NAME = "extraPackageName";
    private static final String EXTRA_APP_NAME = "extraAppName";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        // An intent with no extras is ignored outright, with no lookup and no tracking.
        if (extras != null) {
            final String extraAppName = intent.getStringExtra(EXTRA_APP_NAME);
            final String extraPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);

            // A package that is not installed when the broadcast arrives ends the method without
            // reporting anything.
            if (!isPackageInstalled(context, extraPackageName)) {
                return;
            }

            AnalyticsHelper.trackInstallationFromAppsTab(extraPackageName, extraAppName);
        }
    }

    public static PendingIntent pendingIntent(Context context, String appName, String packageName) {
        final Intent intent = new Intent(context, InstalledEventReceiver.class);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);

        // Deriving the request code from the package name gives each package its own PendingIntent
        // unless two names share a hash.
        int requestCode = packageName.hashCode();
        return PendingIntent.getBroadcast(context, requestCode, intent,
                MM_PendingIntentHelper.appendMutabilityFlag(0));
    }

    public static boolean isPackageInstalled(final Context context, final String packageName) {
        boolean found = true;
        try {
            // Flags 0 ask for no extra package details, because only whether the package exists
            // matters.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            found = packageInfo != null;
        } catch (final PackageManager.NameNotFoundException e) {
            // The initial true is always replaced: false here, otherwise whether the returned info
            // is non-null.
            found = false;
        }
        return found;
    }


}
