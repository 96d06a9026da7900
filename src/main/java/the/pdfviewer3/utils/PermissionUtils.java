/*
 * Checks and requests the POST_NOTIFICATIONS runtime permission, which exists only from Android 13
 * (TIRAMISU); on older versions the check always reports the permission as granted.
 */
package the.pdfviewer3.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

public class PermissionUtils {

    public static boolean hasNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }

        return true; // Notification permission not defined for this android version so system is allowed
    }

    public static void requestNotificationPermission(FragmentActivity activity) {
        // The grant result comes back to the activity's onRequestPermissionsResult with request
        // code 1001, which that handler must match.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
    }

}
