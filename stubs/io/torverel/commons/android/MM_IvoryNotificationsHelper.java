/*
 * Replacement for io.torverel.commons.android.MM_IvoryNotificationsHelper, the maker's library
 * that is not in the tree: it posts a pushed message as a notification whose tap opens the intent.
 */
package io.torverel.commons.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public final class MM_IvoryNotificationsHelper {
    static final String CHANNEL_ID = "ivory_notifications";

    private MM_IvoryNotificationsHelper() {
    }

    /**
     * The message is the SDK's JSON ({"title": ..., "body": ...}); text that is not JSON is taken
     * as the body.
     */
    public static void showIvoryNotificationMessage(Context context, String message, int smallIcon,
                                                    int color, Intent intent) {
        String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String body = message;
        try {
            JSONObject json = new JSONObject(message);
            title = json.optString("title", title);
            body = json.optString("body", "");
        } catch (JSONException e) {
            // plain text message
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                MM_PendingIntentHelper.appendMutabilityFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setColor(color)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
