/*
 * Replaces a direct FileInputStream construction with one that logs the path, opens the stream and
 * hands the open stream and its path to CreativeInfoManager.a under the "jcifs" label before
 * returning that same stream to the caller.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

// FileInputStream constructor instrumentation
public class JCIFSFilesBridge {

    public static FileInputStream fileInputStreamCtor(String name) throws FileNotFoundException {
        Logger.d("JCIFSFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JCIFSFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        Logger.d("SafeDKFiles", "fileInputStreamCtor started, path = " + name);
        // If the file cannot be opened, FileNotFoundException propagates here and nothing reaches
        // CreativeInfoManager.a.
        FileInputStream fis = new FileInputStream(name);
        CreativeInfoManager.a("jcifs", fis, name);
        return fis;
    }
}
