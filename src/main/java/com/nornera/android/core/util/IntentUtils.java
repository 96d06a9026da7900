/*
 * Builds ACTION_VIEW intents for a URI string, a video URL or an image URI. For media it adds a
 * MIME type built from the file extension, and it adds the new-task flag whenever the caller's
 * context is not an Activity.
 */
package com.nornera.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public final class IntentUtils {
    private IntentUtils() {}

    @NonNull
    public static Intent getIntentForUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if(!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as an Application or Service,
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @NonNull
    public static Intent getIntentForVideo(Context context, String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = buildMimeType("video/*", MimeTypeMap.getFileExtensionFromUrl(videoUrl));
        // setDataAndType is used because setData alone would clear the type and setType alone
        // would clear the data.
        intent.setDataAndType(Uri.parse(videoUrl), type);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @NonNull
    public static Intent getIntentForImage(Context context, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String
                type =
                buildMimeType("image/*", MimeTypeMap.getFileExtensionFromUrl(imageUri.toString()));
        intent.setDataAndType(imageUri, type);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static String buildMimeType(@NonNull String base, @Nullable String extension) {
        String mimeType;
        if(!TextUtils.isEmpty(extension)) {
            mimeType = base.replace("*", extension).toLowerCase();
        } else {
            mimeType = base;
        }

        return mimeType;
    }
}
