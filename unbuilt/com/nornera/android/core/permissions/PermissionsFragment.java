/*
 * Runs the system runtime-permission dialog for a list of permissions and turns each answer into
 * two flags that PermissionsManager reads. start builds an intent for NorneRaActivity carrying the
 * permission array and a builder for this fragment. onCreate reads the array, onActivityCreated
 * shows the dialog, and onRequestPermissionsResult reports back before finishing. Exceptions from
 * requesting or handling the answer go to uncaughtException, which reports them to
 * CriticalErrorManager.
 */
package com.nornera.android.core.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.nornera.android.core.Environment;
import com.nornera.android.core.NorneRaActivity;
import com.nornera.android.core.NorneRaFragment;
import com.nornera.android.core.log.CriticalErrorManager;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.FragmentBuilder;

/**
 * Hosts the runtime permission dialog inside NorneRaActivity and reports each answer to
 * PermissionsManager. Every path, failures included, ends by finishing the host activity.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PermissionsFragment extends NorneRaFragment implements Thread.UncaughtExceptionHandler
{

  private static final String TAG = Logger.makeTag(PermissionsFragment.class);

  /**
   * Bundle key under which start stores the permission array and onCreate reads it back, so both
   * sides must use this same constant.
   */
  public static final String EXTRA_PERMISSIONS = "DSAHJKFGSLIKJFGKUJ";

  public static final int REQUEST_PERMISSIONS_CODE = 1;

  /**
   * Stays null when the fragment has no arguments, which makes onActivityCreated skip the dialog
   * while the activity finishes.
   */
  private String[] requestedPermissions;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = this.getArguments();
    if (args != null) {
      requestedPermissions = args.getStringArray(EXTRA_PERMISSIONS);
    }
    else {
      finishActivity();
    }
  }


  /**
   * Calling requestPermissions on the fragment routes the answer back to this fragment's
   * onRequestPermissionsResult with REQUEST_PERMISSIONS_CODE.
   */
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (requestedPermissions != null) {
      try {
        requestPermissions(requestedPermissions, REQUEST_PERMISSIONS_CODE);
      }
      catch (Throwable throwable) {
        uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                         @NonNull int[] grantResults) {
    try {
      switch (requestCode) {
        case REQUEST_PERMISSIONS_CODE: {
          // Both arrays line up index for index with permissions. A granted entry is true in both,
          // but the manager reads deniedToggleable only for entries that were not granted.
          boolean[] authorized = new boolean[permissions.length];
          boolean[] deniedToggleable = new boolean[permissions.length];
          PermissionsManager permissionsManager = PermissionsManager.getInstance();
          for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              authorized[i] = true;
              deniedToggleable[i] = true;
            }
            else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              authorized[i] = false;

              // After the user chooses not to be asked again, the rationale check returns false,
              // and the manager records that denial as denied forever. A plain denial returns true
              // and can be asked again later.
              if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                deniedToggleable[i] = true;
              }
              else {
                deniedToggleable[i] = false;
              }
            }
          }
          permissionsManager.onPermissionRequestCompleted(permissions, authorized, deniedToggleable);
          break;
        }
        default: {
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
          break;
        }
      }
      // Reached for every request code, so the host activity closes once the answer has been
      // handled.
      finishActivity();
    }
    catch (Throwable throwable) {
      uncaughtException(Thread.currentThread(), throwable);
    }
  }


  static void start(Context context, String[] permissions)
  {
    Intent intent = new Intent(context, NorneRaActivity.class);
    // Starting an activity from a context that is not an Activity, such as an application or
    // service context, requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)){
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    Bundle args = new Bundle();
    args.putStringArray(EXTRA_PERMISSIONS, permissions);
    intent.putExtras(args);
    // The builder stored under this key creates the fragment and gives it the bundle it receives,
    // which is how EXTRA_PERMISSIONS reaches onCreate.
    intent.putExtra("Y2Y500DEYHIFAYWWFDWC", new FragmentBuilder()
    {
      @Override
      public NorneRaFragment buildFragment(Activity activity, Bundle bundle) {
        PermissionsFragment fragment = new PermissionsFragment();
        fragment.setArguments(bundle);
        return fragment;
      }
    });
    context.startActivity(intent);
  }

  /**
   * Called directly from the catch blocks above rather than installed on a thread.
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    CriticalErrorManager.notifyError(TAG, ex, Environment.CoreModulesManager.PERMISSIONS);
    finishActivity();
  }

  @Override
  public void notifyCriticalError(String source, Throwable throwable) {
    CriticalErrorManager.notifyError(TAG, throwable, Environment.CoreModulesManager.PERMISSIONS, true);
    finishActivity();
  }


}
