/*
 * Asks the Android media scanner to index one file and reports the outcome. scan builds a
 * MediaScannerConnection whose client starts scanning mPath with mMimeType as soon as the
 * connection is up. When the scan completes, the client disconnects before it calls the listener.
 * The connection field is set once and never cleared, so each instance scans at most once.
 */
package com.nornera.android.core.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

public class MediaScanner
{

  @VisibleForTesting
  protected final Context mContext;

  @VisibleForTesting
  protected final String mPath;

  @VisibleForTesting
  protected final String mMimeType;

  private MediaScannerConnection scannerConnection;

  public MediaScanner(@NonNull Context context, @NonNull String path)
  {
    this(context, path, null);
  }

  public MediaScanner(@NonNull Context context, @NonNull String path, @Nullable String mimeType)
  {
    mContext = context;
    mPath = path;
    mMimeType = mimeType;
  }

  /**
   * Returns true only on the first call, when it creates and connects the connection. Later calls
   * return false and do not scan again, even after the earlier scan has finished.
   */
  public boolean scan(@Nullable final OnMediaScanListener listener)
  {
    boolean result = false;

    if(scannerConnection == null)
    {
      scannerConnection = new MediaScannerConnection(mContext,
              new MediaScannerConnection.MediaScannerConnectionClient()
              {
                @Override
                public void onMediaScannerConnected()
                {
                  scannerConnection.scanFile(mPath, mMimeType);
                }

                @Override
                public void onScanCompleted(String path, Uri uri)
                {
                  scannerConnection.disconnect();

                  if(listener != null)
                  {
                    // A null Uri from the scanner means the file was not added, so it is reported
                    // as a failure.
                    if(uri == null)
                    {
                      listener.onFailure();
                    }
                    else
                    {
                      listener.onMediaScanned(path);
                    }
                  }
                }
              }
      );

      scannerConnection.connect();

      result = true;
    }

    return result;
  }

  public interface OnMediaScanListener
  {
    void onMediaScanned(String path);

    void onFailure();
  }

}
