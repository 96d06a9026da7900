/*
 * Queues permission requests, asks the system only about permissions that are neither granted nor
 * recorded as refused forever, stores each answer in shared preferences, and hands each caller's
 * listener a map of per-permission results. requestPermissions enqueues on the main thread.
 * processPendingRequests then works on the head of the queue while requestInProgress keeps a
 * second dialog from starting. The head stays queued until its results are complete, either at
 * once or through onPermissionRequestCompleted. Then dispatchNextRequest removes it, passes its
 * results to the listener and moves to the next request.
 */
package com.nornera.android.core.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.Environment;
import com.nornera.android.core.communication.SharedPreferencesMapping;
import com.nornera.android.core.log.CriticalErrorManager;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.SharedPreferencesManager;
import com.nornera.android.core.util.ThreadPool;
import com.nornera.android.core.util.Validator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PermissionsManager
{

  /**
   * Created lazily. getInstance is synchronized, so concurrent first calls share one instance.
   */
  private static PermissionsManager instance;

  private final String tag = Logger.makeTag(PermissionsManager.class);

  private ArrayDeque<PermissionRequest> pendingRequests;

  /**
   * True from the moment the head request is taken up until dispatchNextRequest runs, so new
   * requests only queue up in between.
   */
  private boolean requestInProgress;

  /**
   * Stored per permission as its integer value. A permission with no stored entry reads as
   * NOT_ASKED (-2).
   */
  private enum PermissionState
  {
    NOT_ASKED(-2),
    DENIED_FOREVER(-1),
    DENIED(0),
    GRANTED(1);

    private final Integer value;

    PermissionState(int value) {
      this.value = value;
    }

    public Integer getValue() {
      return value;
    }

    public String toString() {
      return value.toString();
    }

  }

  public synchronized static PermissionsManager getInstance()
  {
    if (instance == null) {
      instance = new PermissionsManager();
    }
    return instance;
  }

  private PermissionsManager()
  {
    this.pendingRequests = new ArrayDeque<>();
    this.requestInProgress = false;
  }

  public void requestPermissions(final Context context, final String[] permissions,
                                 final boolean askIfDenied, final PermissionsListener listener)
  {
    // make sure the request only starts on the main thread
    ThreadPool.executeInMain(new Runnable()
    {
      @Override
      public void run() {
        try {
          // When neither check passes, the request is never queued and its listener is never
          // called.
          if (Validator.isValidSDKVersion() || Environment.CoreModulesManager.PERMISSIONS.isValid()) {
            // Kept globally because processPendingRequests and onPermissionRequestCompleted read
            // the context back from AppContext instead of taking it as a parameter.
            AppContext.set(context);
            PermissionRequest permissionRequest = new PermissionRequest(permissions, listener, askIfDenied);
            pendingRequests.add(permissionRequest);
            if (!requestInProgress) {
              processPendingRequests();
            }
          }
        }
        catch (Throwable e) {
          CriticalErrorManager.notifyError(tag, e, Environment.CoreModulesManager.PERMISSIONS);
        }
      }
    });
  }

  /**
   * Reads only the stored state, so it is true only after an earlier dialog answer recorded
   * DENIED_FOREVER.
   */
  public static boolean permissionDeniedForever(Context context, String permission)
  {
    return loadPermissionState(context, permission) == PermissionState.DENIED_FOREVER.getValue();
  }

  private void processPendingRequests()
  {
    if ((Validator.isValidSDKVersion() || Environment.CoreModulesManager.PERMISSIONS.isValid())
        && !pendingRequests.isEmpty()) {
      // peek leaves the request queued so onPermissionRequestCompleted finds it at the head;
      // dispatchNextRequest removes it later.
      PermissionRequest request = pendingRequests.peek();
      requestInProgress = true;
      List<String> requestOnlyPermissions = new ArrayList<>(request.permissions.length);
      Context context = AppContext.get();

      for (String permission : request.permissions) {
        int permissionState = loadPermissionState(context, permission);
        // Example: asking for two permissions where the first is granted and the second has stored
        // state -2, on API 23 or higher with askIfDenied true, gives results (true, false) and
        // (false, false), and only the second goes into the dialog.
        if (isPermissionEnabled(context, permission)) {
          if (permissionState != PermissionState.GRANTED.getValue()) {
            storePermissionState(context, permission, PermissionState.GRANTED);
          }
          request.results.put(permission, new PermissionResult(true, false));
        }
        else {
          // Below API 23 a missing permission cannot be requested at runtime, so it is reported as
          // not authorized without a dialog. A stored DENIED_FOREVER or askIfDenied false also
          // skips the dialog.
          if (permissionRequiresUserAuthorization()
              && permissionState != PermissionState.DENIED_FOREVER.getValue()
              && request.askIfDenied) {
            requestOnlyPermissions.add(permission);
          }
          request.results.put(permission, new PermissionResult(false, false));
        }
      }

      // With nothing to ask, the results are dispatched right away and no activity is started.
      if (requestOnlyPermissions.isEmpty()) {
        dispatchNextRequest();
      }
      else {
        PermissionsFragment.start(context, requestOnlyPermissions.toArray(new String[requestOnlyPermissions.size()]));
      }
    }
  }

  public boolean isPermissionEnabled(Context context, String permission)
  {
    return (ContextCompat.checkSelfPermission(context, permission)
            == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Each answer's second result flag is true when the answer differs from the result recorded
   * before the dialog. Only ungranted permissions reach the dialog, so a grant gives (true, true)
   * and a denial gives (false, false).
   */
  public void onPermissionRequestCompleted(String[] permissions, boolean[] authorized, boolean[] deniedToggleable)
  {
    try {
      PermissionRequest request = pendingRequests.peek();
      Context context = AppContext.get();
      if (request != null) {

        for (int i = 0; i < permissions.length; i++) {
          boolean wasAuthorized = request.results.get(permissions[i]).isAuthorized();
          // Grants are stored as GRANTED (1), denials that can be asked again as DENIED (0), and
          // all other denials as DENIED_FOREVER (-1), which makes later requests skip the dialog.
          if (authorized[i]) {
            storePermissionState(context, permissions[i], PermissionState.GRANTED);
            PermissionResult result = new PermissionResult(true, !wasAuthorized);
            request.results.put(permissions[i], result);
          }
          else {
            if (deniedToggleable[i]) {
              storePermissionState(context, permissions[i], PermissionState.DENIED);
              PermissionResult result = new PermissionResult(false, wasAuthorized);
              request.results.put(permissions[i], result);
            }
            else {
              storePermissionState(context, permissions[i], PermissionState.DENIED_FOREVER);
              PermissionResult result = new PermissionResult(false, wasAuthorized);
              request.results.put(permissions[i], result);
            }
          }
        }

      }
      // Runs even when no request is queued, so requestInProgress is still cleared.
      dispatchNextRequest();
    }
    catch (Throwable e) {
      CriticalErrorManager.notifyError(tag, e, Environment.CoreModulesManager.PERMISSIONS);
    }
  }

  public static boolean permissionRequiresUserAuthorization()
  {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
  }

  private void dispatchNextRequest()
  {
    // Removes the finished head request and passes its completed result map to the listener
    // through ThreadPool.postOnMain.
    final PermissionRequest request = pendingRequests.poll();
    if (request != null) {
      ThreadPool.postOnMain(new Runnable()
      {
        @Override
        public void run() {
          request.listener.onPermissionRequestCompleted(request.results);
        }
      });
    }
    // Cleared before moving on, so an empty queue leaves the manager idle and the next
    // requestPermissions call starts processing. processPendingRequests sets it again when another
    // request is waiting.
    requestInProgress = false;
    processPendingRequests();
  }

  private static SharedPreferencesManager.Entry getPreferences(Context context)
  {
    return SharedPreferencesManager.getInstance(context)
        .getEntry(SharedPreferencesMapping.PermissionsManager.KEY_SHARED_PREFERENCES);
  }

  private static void storePermissionState(Context context, String permission, PermissionState state)
  {
    getPreferences(context).put(permission, state.getValue()).commit();
  }

  private static int loadPermissionState(Context context, String permission)
  {
    return getPreferences(context)
        .getInt(permission, PermissionState.NOT_ASKED.getValue());
  }

  /**
   * results is filled by processPendingRequests and updated by onPermissionRequestCompleted before
   * it is handed to the listener.
   */
  private class PermissionRequest
  {

    private String[] permissions;

    private PermissionsListener listener;

    private HashMap<String, PermissionResult> results;

    private boolean askIfDenied;

    public PermissionRequest(String[] permissions, PermissionsListener listener, boolean askIfDenied)
    {
      this.permissions = permissions;
      this.listener = listener;
      this.results = new HashMap<>();
      this.askIfDenied = askIfDenied;
    }
  }

}
