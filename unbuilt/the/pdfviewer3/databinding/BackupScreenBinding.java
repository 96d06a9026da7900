/*
 * Holds the backup screen's three Buttons, its ListView and the EditText for a new backup name,
 * under a RelativeLayout root. inflate builds the tree and passes the root to bind. bind resolves
 * the five ids in the order backupButton, backupsList, newBackupNameEdit, removeBackupButton,
 * restoreBackupButton. It either returns a populated holder or throws a NullPointerException
 * naming the first id not found.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class BackupScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backupButton;

  /**
   * A plain ListView reference; the binding sets no adapter, so the list shows no rows until an
   * adapter is assigned.
   */
  @NonNull
  public final ListView backupsList;

  @NonNull
  public final EditText newBackupNameEdit;

  @NonNull
  public final Button removeBackupButton;

  @NonNull
  public final Button restoreBackupButton;

  private BackupScreenBinding(@NonNull RelativeLayout rootView, @NonNull Button backupButton,
      @NonNull ListView backupsList, @NonNull EditText newBackupNameEdit,
      @NonNull Button removeBackupButton, @NonNull Button restoreBackupButton) {
    this.rootView = rootView;
    this.backupButton = backupButton;
    this.backupsList = backupsList;
    this.newBackupNameEdit = newBackupNameEdit;
    this.removeBackupButton = removeBackupButton;
    this.restoreBackupButton = restoreBackupButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackupScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackupScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root directly; parent only supplies layout params, and addView
    // below attaches when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.backup_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackupScreenBinding bind(@NonNull View rootView) {
    int id;
    // If removeBackupButton and restoreBackupButton are both missing, the block exits at
    // removeBackupButton, the fourth lookup, so only that name appears in the error.
    missingId: {
      id = R.id.backupButton;
      Button backupButton = ViewBindings.findChildViewById(rootView, id);
      if (backupButton == null) {
        break missingId;
      }

      id = R.id.backupsList;
      ListView backupsList = ViewBindings.findChildViewById(rootView, id);
      if (backupsList == null) {
        break missingId;
      }

      id = R.id.newBackupNameEdit;
      EditText newBackupNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (newBackupNameEdit == null) {
        break missingId;
      }

      id = R.id.removeBackupButton;
      Button removeBackupButton = ViewBindings.findChildViewById(rootView, id);
      if (removeBackupButton == null) {
        break missingId;
      }

      id = R.id.restoreBackupButton;
      Button restoreBackupButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreBackupButton == null) {
        break missingId;
      }

      // Casting last means a root of the wrong type is reported only once all five children were
      // found.
      return new BackupScreenBinding((RelativeLayout) rootView, backupButton, backupsList,
          newBackupNameEdit, removeBackupButton, restoreBackupButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
