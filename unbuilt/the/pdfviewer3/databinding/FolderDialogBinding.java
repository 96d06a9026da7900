/*
 * Gives typed access to the folder_dialog layout: home and up-folder icons, a text label and a
 * ListView, all under a RelativeLayout root that is also exposed as mainscreen. bind requires the
 * four children, checked in a fixed order, and fails with a NullPointerException naming the first
 * absent one. The root is never searched for, so only those four children can be reported missing.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class FolderDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView browserhome;

  @NonNull
  public final TextView browsertext;

  @NonNull
  public final ImageView browserupfolder;

  @NonNull
  public final ListView browserview;

  /**
   * Same object as rootView: bind stores the root here rather than a separate child.
   */
  @NonNull
  public final RelativeLayout mainscreen;

  private FolderDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView browserhome,
      @NonNull TextView browsertext, @NonNull ImageView browserupfolder,
      @NonNull ListView browserview, @NonNull RelativeLayout mainscreen) {
    this.rootView = rootView;
    this.browserhome = browserhome;
    this.browsertext = browsertext;
    this.browserupfolder = browserupfolder;
    this.browserview = browserview;
    this.mainscreen = mainscreen;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root rather than the parent; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.folder_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.browserhome;
      ImageView browserhome = ViewBindings.findChildViewById(rootView, id);
      if (browserhome == null) {
        break missingId;
      }

      id = R.id.browsertext;
      TextView browsertext = ViewBindings.findChildViewById(rootView, id);
      if (browsertext == null) {
        break missingId;
      }

      id = R.id.browserupfolder;
      ImageView browserupfolder = ViewBindings.findChildViewById(rootView, id);
      if (browserupfolder == null) {
        break missingId;
      }

      id = R.id.browserview;
      ListView browserview = ViewBindings.findChildViewById(rootView, id);
      if (browserview == null) {
        break missingId;
      }

      // The same root is cast twice, once here for mainscreen and once for rootView. A root that
      // is not a RelativeLayout throws ClassCastException here, before construction.
      RelativeLayout mainscreen = (RelativeLayout) rootView;

      return new FolderDialogBinding((RelativeLayout) rootView, browserhome, browsertext,
          browserupfolder, browserview, mainscreen);
    }
    // id holds the failed lookup, so a layout missing browserview reports
    // the.pdfviewer3:id/browserview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
