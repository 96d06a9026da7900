/*
 * Checks whether external storage can be written and saves a Bitmap there as a new file.
 * isAvailable requires mounted storage. Below Android M it also requires the write permission;
 * from M on it requires a manifest storage entry and a write permission that has not been denied
 * forever. storeBitmap does its work on a ThreadPool background thread, calls the listener on that
 * thread, and never overwrites an existing file.
 */
package com.nornera.android.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.permissions.PermissionsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MediaStorageHelper
{

  public static boolean isAvailable(@NonNull Context context)
  {
    boolean result = false;

    if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
    {
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
      {
        result = Validator.writeExternalStoragePermission(context);
      }
      else
      {
        if(!PermissionsManager.permissionDeniedForever(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Validator.hasStoragePermissionOnManifest(context))
        {
          result = true;
        }
      }
    }

    return result;
  }

  public static void storeBitmap(
          @NonNull final Bitmap bmp,
          @NonNull final String relativeFolder,
          @NonNull final String filename,
          @NonNull final Bitmap.CompressFormat compressFormat,
          @Nullable final MediaStorageListener listener
  )
  {
    ThreadPool.executeInBackground(new Runnable()
    {
      @Override
      public void run()
      {
        FileOutputStream output = null;
        ByteArrayInputStream input = null;

        try
        {
          File path = new File(Environment.getExternalStorageDirectory(), relativeFolder);

          // mkdirs returns false when the folder already exists, so the isDirectory check tells an
          // existing folder apart from a real failure.
          if(!path.mkdirs() && !path.isDirectory())
          {
            reportFailure("Picture directory can not be created.");
          }
          else
          {
            File imageFile = new File(path, filename);

            if(imageFile.isDirectory() || imageFile.exists())
            {
              reportFailure("Path already exists.");
            }
            else
            {
              ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

              // The whole image is compressed into memory at quality 100 before any file is
              // created, and then copied to the file stream.
              bmp.compress(compressFormat, 100, byteArrayOutputStream);

              byte[] BITMAPDATA = byteArrayOutputStream.toByteArray();

              input = new ByteArrayInputStream(BITMAPDATA);

              output = new FileOutputStream(imageFile);

              StreamHelper.copy(input, output);

              // onSuccess runs inside the try, so an exception it throws is caught and reported to
              // the same listener through onFailure.
              if(listener != null)
              {
                listener.onSuccess(imageFile.getPath());
              }
            }
          }
        }
        catch(Exception e)
        {
          reportFailure("Bitmap storage has failed. " + e.getMessage());
        }
        finally
        {
          // Both streams are closed whether the store succeeded or failed.
          StreamHelper.close(input);

          StreamHelper.close(output);
        }
      }

      private void reportFailure(String message)
      {
        if(listener != null)
        {
          listener.onFailure(new NorneRaException(message));
        }
      }

    });

  }

  public interface MediaStorageListener
  {
    void onSuccess(String path);

    void onFailure(NorneRaException e);
  }

}
