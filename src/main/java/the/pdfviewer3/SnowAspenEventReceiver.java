/*
 * Builds a broadcast PendingIntent aimed at this receiver that carries an app name and a package
 * name as extras. When that broadcast arrives, the receiver reports the app to analytics if the
 * named package is installed. pendingIntent writes the same extra keys that onReceive reads back.
 */
package the.pdfviewer3;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.torverel.commons.android.MM_PendingIntentHelper;

import java.util.List;

import the.pdfviewer3.utils.AnalyticsHelper;

public class SnowAspenEventReceiver extends BroadcastReceiver {
    private static final String EXTRA_APP_NAME = "extraAppName";
    private static final String EXTRA_PACKAGE_NAME = "extraPackageName";

    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600,000.
     */
    public static final long VERIFY_INSTALL_APP_DELAY_IN_MILLIS = 10 * 60 * 1000;

    public static PendingIntent pendingIntent(Context context) {
        String appName = "Snowboard Party: Aspen";
        String packageName = "com.torverel.snowboardpartyaspen";
        Intent intent = new Intent(context, SnowAspenEventReceiver.class);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        int flags = MM_PendingIntentHelper.appendMutabilityFlag(0);
        // The fixed request code and this intent identify the PendingIntent, so repeated calls
        // yield a matching one rather than a distinct new one.
        return PendingIntent.getBroadcast(context, -2140109102, intent, flags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no extras carries no package to check, so it is ignored.
        if (intent.getExtras() == null) {
            return;
        }
        String appName = intent.getStringExtra(EXTRA_APP_NAME);
        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo.packageName.equals(packageName)) {
                AnalyticsHelper.trackSnowAspenInstall(packageName, appName);
                // Stops at the first match, so analytics is reported at most once per broadcast.
                break;
            }
        }
    }
}
