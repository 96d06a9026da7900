/*
 * Gives typed access to the browseritem layout: an icon plus info, text and file size labels
 * inside a RelativeLayout. Inflation passes the new root to bind, which requires all four
 * children. bind checks them in a fixed order and stops at the first one absent with a
 * NullPointerException naming its resource. Each instance keeps fixed references, so showing other
 * content means updating these same views.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class BrowseritemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView browserItemIcon;

  @NonNull
  public final TextView browserItemInfo;

  @NonNull
  public final TextView browserItemText;

  @NonNull
  public final TextView browserItemfileSize;

  private BrowseritemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView browserItemIcon, @NonNull TextView browserItemInfo,
      @NonNull TextView browserItemText, @NonNull TextView browserItemfileSize) {
    this.rootView = rootView;
    this.browserItemIcon = browserItemIcon;
    this.browserItemInfo = browserItemInfo;
    this.browserItemText = browserItemText;
    this.browserItemfileSize = browserItemfileSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowseritemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowseritemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root. A parent passed with attachToParent
    // false still supplies layout parameters without adding the view, while attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.browseritem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowseritemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    // The order of checks decides the reported ID: a layout lacking both browserItemInfo and
    // browserItemText reports browserItemInfo.
    missingId: {
      id = R.id.browserItemIcon;
      ImageView browserItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (browserItemIcon == null) {
        break missingId;
      }

      id = R.id.browserItemInfo;
      TextView browserItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (browserItemInfo == null) {
        break missingId;
      }

      id = R.id.browserItemText;
      TextView browserItemText = ViewBindings.findChildViewById(rootView, id);
      if (browserItemText == null) {
        break missingId;
      }

      id = R.id.browserItemfileSize;
      TextView browserItemfileSize = ViewBindings.findChildViewById(rootView, id);
      if (browserItemfileSize == null) {
        break missingId;
      }

      // Casting assumes a RelativeLayout root; another root type raises ClassCastException.
      return new BrowseritemBinding((RelativeLayout) rootView, browserItemIcon, browserItemInfo,
          browserItemText, browserItemfileSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
