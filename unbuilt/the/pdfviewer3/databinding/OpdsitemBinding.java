/*
 * Binds the opdsitem layout, a RelativeLayout root holding an icon, a title text, and a
 * description shown by TextViewMultilineEllipse. inflate builds the tree and optionally attaches
 * it before passing the root to bind. bind looks up the description, icon and text in that order.
 * It returns an instance only when all three are found; otherwise it throws a NullPointerException
 * naming the first missing one.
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

import org.emdev.ui.widget.TextViewMultilineEllipse;

import the.pdfviewer3.R;

public final class OpdsitemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextViewMultilineEllipse, so the view found under opdsDescription must be of that
   * class.
   */
  @NonNull
  public final TextViewMultilineEllipse opdsDescription;

  @NonNull
  public final ImageView opdsItemIcon;

  @NonNull
  public final TextView opdsItemText;

  private OpdsitemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextViewMultilineEllipse opdsDescription, @NonNull ImageView opdsItemIcon,
      @NonNull TextView opdsItemText) {
    this.rootView = rootView;
    this.opdsDescription = opdsDescription;
    this.opdsItemIcon = opdsItemIcon;
    this.opdsItemText = opdsItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpdsitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpdsitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout params only. The root is attached below, and
    // only when attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.opdsitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpdsitemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss. For example, if opdsItemIcon is absent, id stays
    // R.id.opdsItemIcon and opdsItemText is never searched.
    missingId: {
      id = R.id.opdsDescription;
      TextViewMultilineEllipse opdsDescription = ViewBindings.findChildViewById(rootView, id);
      if (opdsDescription == null) {
        break missingId;
      }

      id = R.id.opdsItemIcon;
      ImageView opdsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (opdsItemIcon == null) {
        break missingId;
      }

      id = R.id.opdsItemText;
      TextView opdsItemText = ViewBindings.findChildViewById(rootView, id);
      if (opdsItemText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new OpdsitemBinding((RelativeLayout) rootView, opdsDescription, opdsItemIcon,
          opdsItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
